/*
 * Lists the stores passed in the "stores" argument and opens the next screen for the tapped store.
 * A store with children opens another InventoryActivity with its id as "parent_id", which gives
 * one level per screen. A store without children opens InventoryCountingActivity for that store.
 * The fragment is retained, so the list survives activity recreation.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.StoreListItemAdapter;
import bririlor.com.bririlor.models.Store;
import bririlor.com.bririlor.ui.InventoryActivity;
import bririlor.com.bririlor.ui.InventoryCountingActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class InventoryListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SessionManager mSession;
    private ArrayList<Store> mStores;
    private ListView mInventoryListView;
    private View mStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance is reused when the activity is recreated, so onCreate and the
        // argument read below are not repeated.
        setRetainInstance(true);
        // The fragment must be created with arguments holding a "stores" list, because
        // getArguments() is dereferenced here.
        mStores = getArguments().getParcelableArrayList("stores");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSession = SessionManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_inventory_list, container, false);
        mStatusView = v.findViewById(R.id.status);

        mInventoryListView = (ListView) v.findViewById(R.id.listViewStores);

        StoreListItemAdapter storeAdapter = new StoreListItemAdapter(getActivity(), R.layout.list_item_store, mStores);
        mInventoryListView.setAdapter(storeAdapter);
        mInventoryListView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> lv, View v, int pos, long id) {
        // The adapter is built on this same list, so the clicked position indexes mStores
        // directly.
        Store s = mStores.get(pos);
        // hasChild decides between going one level deeper and opening the counting screen.
        if (s.hasChild) {
            Intent intent = new Intent(getActivity(), InventoryActivity.class);
            intent.putExtra("parent_id", s.id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), InventoryCountingActivity.class);
            // The whole Store object goes along as an extra for the counting screen.
            intent.putExtra("store", s);
            startActivity(intent);
        }
    }
}
