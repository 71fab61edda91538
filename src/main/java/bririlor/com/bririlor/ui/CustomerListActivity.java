/*
 * Lists customers fetched from OCHttp and filtered by the search box. Each load goes through
 * executeCustomerTask, which cancels the running CustomerListTask before starting a new one, so
 * mCustomerListTask tracks only the latest load. onPause cancels that task, and onResume reloads
 * page 1 with the query saved in PrefUtils. Typing in the SearchView saves the text and reloads
 * the list. A failed load replaces the content with an ErrorFragment that can build a retry task,
 * and a later success removes it. With no intent action a tap opens the customer, and with an
 * action the tapped customer is returned to the caller.
 */
package bririlor.com.bririlor.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.Swipes.SwipeListView;
import bririlor.com.bririlor.adapters.CustomerListItemAdapter;
import bririlor.com.bririlor.api.CustomerListResponse;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.ErrorFragment;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Shows a list of all customers associated to this account
 */
public class CustomerListActivity extends BaseActivity implements
        SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener {

    /**
     * The load in flight, or null once it finishes. onPostExecute clears it only if it still
     * refers to that same task.
     */
    private CustomerListTask mCustomerListTask;
    private SwipeListView mCustomersListView;
    /**
     * Kept in the same order as the rows shown, so onItemClick can index it by adapter position.
     */
    private ArrayList<Customer> mCustomers;
    private CustomerListItemAdapter mAdapter;
    private ErrorView mErrorView;
    private SearchView mSearchView;

    private View mStatusView;
    /**
     * Intent action. When it is non-empty, the screen acts as a picker that returns the chosen
     * customer.
     */
    private String mAction;
    private String CustomerType;
    /**
     * Passed back unchanged as iscredit together with a picked customer.
     */
    private Boolean isCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        final Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(getString(R.string.customers));

            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerListActivity.this.finish();
            }
        });


        mCustomersListView = (SwipeListView) findViewById(R.id.listView_customers);
        mCustomersListView.setTextFilterEnabled(true);
        mCustomersListView.setOnItemClickListener(this);
        mStatusView = findViewById(R.id.status);

        mErrorView = UIUtils.getErrorView(this);
        // The error view's tag must be a two-element String array of page and query, and tapping
        // the view reruns that load.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] params = (String[]) view.getTag();
                executeCustomerTask(params[0], params[1]);
            }
        });

        mAction = getIntent().getAction();
        isCredit = getIntent().getBooleanExtra("credit", false);

        mCustomers = new ArrayList<Customer>();
        // This first adapter starts empty. Each successful load installs a new adapter rather than
        // refilling this one.
        mAdapter = new CustomerListItemAdapter(this, R.layout.list_item_customer, mCustomers);
        mCustomersListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //retrieve previous search query
        final String lastSearchQuery = PrefUtils.getLastCustomerSearch(getApplicationContext());
        // Page "1" is requested in both branches, each passing the saved query, so an empty saved
        // query is sent as "".
        if (!lastSearchQuery.isEmpty()) {
            executeCustomerTask("1", lastSearchQuery);
        } else {
            executeCustomerTask("1", "");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts a fresh load, so the running one is cancelled here.
        if (mCustomerListTask != null) { mCustomerListTask.cancel(true); }
    }

    /**
     * Single entry point for loads. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so only the newest task's result reaches the list. The new task runs on
     * THREAD_POOL_EXECUTOR with params {page, query} instead of the default serial executor.
     */
    private void executeCustomerTask(String page, String query) {
        if (mCustomerListTask != null) { mCustomerListTask.cancel(true); }
        mCustomerListTask = new CustomerListTask(this);
        mCustomerListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{page, query});
    }

    /**
     * Initialise the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_list, menu);

        final MenuItem searchItem = menu.findItem(R.id.search_customer);
        final MenuItem addCustomer = menu.findItem(R.id.add_customer);

        addCustomer.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startAddCustomerActivity();
                return true;
            }
        });

        final String lastSearchQuery = PrefUtils.getLastCustomerSearch(getApplicationContext());
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Restores the saved query into the box without submitting it and without keeping focus.
        if (lastSearchQuery != null) {
            mSearchView.setQuery(lastSearchQuery, false);
            mSearchView.clearFocus();
        }
        mSearchView.setQueryHint(getString(R.string.hint_search));
        // The listener is set after setQuery, so restoring the saved text does not call
        // onQueryTextChange and start a second load.
        mSearchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 2 opens the add screen, then breaks out to the superclass call instead of
            // returning true.
            case 2:
                startAddCustomerActivity();
                break;
            case android.R.id.home:
                // Up returns RESULT_CANCELED, so a caller waiting for a picked customer receives
                // no selection.
                Intent result = new Intent();
                setResult(RESULT_CANCELED, result);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startAddCustomerActivity() {
        Intent intent = new Intent(this, AddCustomerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Helper method for configuring a SearchView.
     */
    private void setupSearchView(SearchView searchView) {
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);

        final String lastSearchQuery = PrefUtils.getLastCustomerSearch(getApplicationContext());
        searchView.setQuery(lastSearchQuery, false);
        searchView.clearFocus();
    }


    /**
     * Called when the SearchView's query text has changed. Cancels any running
     * search, stores the query and starts a new customer search with it.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if(mCustomerListTask != null) { mCustomerListTask.cancel(true); }
        // The query is saved before loading so that onResume and onCreateOptionsMenu can restore
        // it later.
        PrefUtils.setLastCustomerSearch(getApplicationContext(), newText);
        executeCustomerTask("1", newText);
        return true;
    }

    /**
     * Called when the SearchView's query has been submitted.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, since a search
        // already runs on each text change.
        return false;
    }

    /**
     * AsynchTask that retrieves a Customer list from the Server
     */
    private class CustomerListTask extends AsyncTask<String, Void, CustomerListResponse> {

        private Context mContext;

        public CustomerListTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mStatusView, mCustomersListView, getAnimationTime());
        }

        @Override
        protected CustomerListResponse doInBackground(String... params) {
            try {
                if (isCancelled())
                    return null;
                CustomerListResponse response = OCHttp.getCustomerList(params[0], params[1], SessionManager.getInstance().getToken());
                return response;
            } catch (Exception e) {
                Log.e("BririLor", String.valueOf(e.getMessage()), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(CustomerListResponse result) {
            // Clears the field only if it still holds this task, so a newer task started meanwhile
            // stays tracked.
            if (mCustomerListTask == this) { mCustomerListTask = null; }
            UIUtils.showProgress(false, mStatusView, mCustomersListView, getAnimationTime());
            // A null response and a response with a null customer list both put the error screen
            // over the whole content area.
            if (result == null || result.getCustomers() == null) {
                // The ErrorFragment receives a factory that builds a fresh task bound to the same
                // context, for a retry.
                ErrorFragment fragment = ErrorFragment.getInstance(
                        new Callable<AsyncTask<String, Void, CustomerListResponse>>() {
                            @Override
                            public AsyncTask<String, Void, CustomerListResponse> call() throws Exception {
                                // Kept in the field so onPause cancels the retry as well.
                                mCustomerListTask = new CustomerListTask(mContext);
                                return mCustomerListTask;
                            }
                        });
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(android.R.id.content, fragment);
                transaction.commit();
            } else {
                // A load that succeeds after a retry takes the error screen away again.
                android.app.Fragment error = getFragmentManager().findFragmentById(android.R.id.content);
                if (error != null) getFragmentManager().beginTransaction().remove(error).commit();
                mCustomers = result.getCustomers();
                ArrayList<Customer> customers = new ArrayList<>();
                // Unless PrefUtils.getCustomerPotential returns true, customers whose customerType
                // is "0" are removed from mCustomers through the iterator and kept out of the
                // adapter list. This keeps both lists aligned for onItemClick: types "1","0","2"
                // leave two rows, at positions 0 and 1 in each list.
                for(Iterator<Customer> iterator = mCustomers.iterator(); iterator.hasNext(); ) {
                    Customer customer = iterator.next();
                    if (!PrefUtils.getCustomerPotential(getApplicationContext())) {
                        if (customer.customerType.equals("0")) {
                            iterator.remove();
                        } else {
                            customers.add(customer);
                        }
                    } else {
                        customers.add(customer);
                    }
                }
                // Each successful load replaces the adapter that onCreate set up.
                CustomerListItemAdapter adapter = new CustomerListItemAdapter(mContext, R.layout.list_item_customer, customers);
                mCustomersListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
        // An empty action means normal browsing, so the tap opens the customer screen.
        if (TextUtils.isEmpty(mAction)) { // view customer activity
            Intent intent = new Intent(CustomerListActivity.this, CustomerActivity.class);
            intent.putExtra("customer", mCustomers.get(position));
            startActivity(intent);
        } else { // return selected result
            // In picker mode, the tapped customer and the credit flag go back to the caller as
            // RESULT_OK and the screen closes.
            Intent intent = new Intent();
            intent.putExtra("customer", mCustomers.get(position));
            intent.putExtra("iscredit", isCredit);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
