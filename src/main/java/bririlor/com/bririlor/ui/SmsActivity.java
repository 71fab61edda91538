/*
 * Lists customer groups fetched from the server. onCreate binds an adapter over an empty list, so
 * nothing shows until the fetch returns. onStart runs the fetch whenever a session exists. On
 * success the result replaces the group list and gets a new adapter. A failed fetch leaves the
 * current list unchanged.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CustomerGroupAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.CustomerGroup;
import bririlor.com.bririlor.utils.ExceptionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SmsActivity extends BaseActivity {
    private CustomerGroupAdapter mAdapter;
    private ArrayList<CustomerGroup> mGroup;
    private ListView listview;
    private WeakReference<CustomerGroupTaskList>mAsyncTaskWeakRef;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);


        // The support action bar can be null, so up navigation and the title are set only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.customer_group);
        }

        listview = (ListView) findViewById(R.id.customer_list);
        mGroup = new ArrayList<CustomerGroup>();
        mAdapter = new CustomerGroupAdapter(this, R.layout.list_item_customergroup, mGroup);
        listview.setAdapter(mAdapter);
    }
    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);

        // Runs on every start, so each return to the screen reloads the groups.
        if (mSession != null) {
            CustomerGroupTaskList mAsyncTask = new CustomerGroupTaskList(SmsActivity.this);
            mAsyncTaskWeakRef = new WeakReference<CustomerGroupTaskList>(mAsyncTask);
            mAsyncTask.execute();
        }
    }

    private class CustomerGroupTaskList extends AsyncTask<String, Void, ArrayList<CustomerGroup>> {

        private WeakReference<SmsActivity> mWeakRef;

        /**
         * onPostExecute checks this reference before it touches the list.
         */
        private CustomerGroupTaskList(SmsActivity cardFaceActivity) {
            mWeakRef = new WeakReference<SmsActivity>(cardFaceActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<CustomerGroup> doInBackground(String... strings) {

            try {
                if (isCancelled()) return null;
                // Uses the mSession that onStart checked before starting this task.
                return OCHttp.getCustomerGroup(mSession.getToken());
            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
                return null;
            }
        }
        @Override
        protected void onPostExecute(final ArrayList<CustomerGroup> results) {
            // A null result comes from a caught exception or a cancellation; in either case the
            // old list and adapter are kept.
            if (mWeakRef.get() != null && results != null) {
                mGroup = results;

                // A new adapter is built because mGroup now refers to the new list, while the old
                // adapter still holds the previous one.
                mAdapter = new CustomerGroupAdapter(SmsActivity.this, R.layout.list_item_customergroup, mGroup);
                listview.setAdapter(mAdapter);

                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
