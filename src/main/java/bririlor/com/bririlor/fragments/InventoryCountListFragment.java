/*
 * Adds a product to the host's inventory count by picking it from a product list instead of
 * scanning. The button checks that a quantity is entered and then starts StoreActivityNew with the
 * GET_INVENTORY_STOCK_COUNTING action. onActivityResult takes the picked product from the
 * "product" extra, gives it the entered quantity and passes it to
 * InventoryCountingActivity.newProduct. The list shows the activity's static adapter, which the
 * barcode fragment also uses.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.InventoryCountingActivity;
import bririlor.com.bririlor.ui.StoreActivityNew;
import bririlor.com.bririlor.utils.InputFilterMinMax;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.Validation;

public class InventoryCountListFragment extends Fragment {
    private SessionManager mSession;
    private static final String ARG_POSITION = "position";
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int PRODUCT_REQUEST = 0;
    private int mShortAnimTime;
    private EditText mQuantityView;
    private Button mButtonView;
    private ListView mListView;

    public static InventoryCountListFragment newInstance(int position) {
        InventoryCountListFragment f = new InventoryCountListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSession = new SessionManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_inventory_count_list, container, false);

        mListView = (ListView) v.findViewById(R.id.listview_stocks);
        // Same static adapter as the barcode screen, so both show one shared count list.
        mListView.setAdapter(InventoryCountingActivity.getAdapter());

        mButtonView = (Button) v.findViewById(R.id.button_pick_list);
        mQuantityView = (EditText) v.findViewById(R.id.edittext_quantity);
        mQuantityView.setText("1");
        // Keeps the quantity between 1 and 100000, starting at 1.
        mQuantityView.setFilters(new InputFilter[]{new InputFilterMinMax(1, 100000)});
        ((BaseActivity) getActivity()).setEditTextColour(mQuantityView);
        ((BaseActivity) getActivity()).setButtonColour(mButtonView);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates before the picker opens, so that an empty field cannot block a product
                // that has already been chosen.
                if (!new Validation(getActivity()).validateRequired(mQuantityView)) return;
                Intent intent = new Intent(getActivity(), StoreActivityNew.class);
                // ProductListFragment answers this action by returning the tapped product under
                // "product" with RESULT_OK.
                intent.setAction("GET_INVENTORY_STOCK_COUNTING");
                startActivityForResult(intent, PRODUCT_REQUEST);
            }
        });

        // Swaps the onAttach session for the shared instance bound to the current activity.
        mSession = SessionManager.getInstance();
        mSession.setContext(getActivity());
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BririLor", "onActivityResult");
        if (requestCode == PRODUCT_REQUEST) {
            // A cancelled pick, or a reply without data, adds nothing.
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    Product p = data.getParcelableExtra("product");
                    // The quantity is read when the pick returns, so a change made while the
                    // picker was open is what gets counted.
                    p.quantity = Integer.valueOf(mQuantityView.getText().toString()).intValue();
                    ((InventoryCountingActivity) getActivity()).newProduct(p);
                    // Resets the quantity to 1 for the next product.
                    mQuantityView.setText("1");
                }
            }
        }
    }
}
