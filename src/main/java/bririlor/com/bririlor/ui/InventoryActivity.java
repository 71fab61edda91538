/*
 * Loads the store list for a parent id taken from the intent and shows it in an
 * InventoryListFragment. onCreate sets up the toolbar, reads parent_id and starts StoreTask.
 * StoreTask fetches the stores on a background thread. Back on the main thread, it either shows
 * the error view with OCHttp's message or hands the stores to the fragment through its arguments.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.InventoryListFragment;
import bririlor.com.bririlor.models.Store;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class InventoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ArrayList<Store> mStores;
    /**
     * Parent id sent with the store request; it is "0" when the intent gives none.
     */
    private String parentId = "0";
    private View mProgressView;
    private ErrorView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        final Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.store);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // An absent extra and an empty one both fall back to "0".
        parentId = TextUtils.isEmpty(intent.getStringExtra("parent_id")) ? "0" : intent.getStringExtra("parent_id");

        mProgressView = findViewById(R.id.status);
        mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);

        new StoreTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of the activity, not only the first.
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Store itemsCard = mStores.get(i);
    }


    private class StoreTask extends AsyncTask<Void, Void, ArrayList<Store>> {
        @Override
        protected void onPreExecute() {
            mErrorView.setVisibility(View.GONE);
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<Store> doInBackground(Void... params) {
            // The token comes from the session manager provided by BaseActivity.
            return OCHttp.getStoreList(parentId ,getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(ArrayList<Store> list) {
            super.onPostExecute(list);
            UIUtils.showProgress(false, mProgressView, null, 200);
            // An empty list is handled like a failed request: the error view is shown and
            // OCHttp.getMessage() is passed to CT.Builder with fixed colors, radius and a duration
            // of 2000.
            if (list == null || list.size() == 0) {
                mErrorView.setVisibility(View.VISIBLE);
                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
            } else {
                mStores = list;
                Bundle mArgs = new Bundle();
                // The fragment receives the stores only through its arguments, under the key
                // "stores".
                mArgs.putParcelableArrayList("stores", mStores);
                InventoryListFragment f = new InventoryListFragment();
                f.setArguments(mArgs);
                // The activity may already have saved its state, for example when it was stopped
                // while loading, so the transaction is committed allowing state loss.
                try {
                    getFragmentManager().beginTransaction().replace(R.id.container, f).commitAllowingStateLoss();
                } catch (Exception e) {
                    // An exception from the transaction is only printed, and the screen is left
                    // without a list.
                    e.printStackTrace();
                }
            }
        }
    }
}
