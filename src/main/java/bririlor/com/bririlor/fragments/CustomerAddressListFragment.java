/*
 * Lists a customer's addresses, reloading them from the server each time the fragment resumes. The
 * customer comes in as a Parcelable argument. onResume starts CustomerAddressTask, which shows a
 * progress view, fetches the list on a background thread, and installs a fresh
 * CustomerAddressAdapter. Tapping a row opens CustomerAddressActivity with that address id and the
 * customer id; the add action opens it with a null address id. On Android M and later, onCreate
 * also requests CALL_PHONE when it has not been granted.
 */
package bririlor.com.bririlor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CustomerAddressAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Address;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.ui.CustomerAddressActivity;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomerAddressListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_POSITION = "position";
    private ListView mAddressListView;
    private WeakReference<CustomerAddressTask> mAsyncTaskWeakRef;
    private Customer mCustomer;
    /**
     * Holds the last list that loaded; onItemClick indexes into it by row position. It is null
     * until the first successful load.
     */
    private ArrayList<Address> mAddressList;
    private View mAddressStatusView;
    private int mShortAnimTime;
    private SessionManager mSession;

    /**
     * onCreate reads "customer" back from these arguments, so the fragment has to be created with
     * them; the position is stored but not read here.
     */
    public static CustomerAddressListFragment newInstance(int position, Customer customer) {
        CustomerAddressListFragment frag = new CustomerAddressListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelable("customer", customer);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The retained instance keeps mCustomer and the loaded list across configuration changes.
        setRetainInstance(true);

        // onResume and startAddressActivity both dereference mCustomer.id, so the argument has to
        // be present.
        mCustomer = getArguments().getParcelable("customer");

        // Runtime permission checks exist only from API 23; below that, CALL_PHONE is granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // CALL_PERMISSION is declared further down, but as an instance field initializer
                // it already holds 1 when onCreate runs; onRequestPermissionsResult matches on the
                // same code.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mSession = new SessionManager(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running on every resume means that coming back from CustomerAddressActivity refetches
        // the list and shows any added or edited address.
        startCustomerAddressTask(mCustomer.id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the layout, so no view is created.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_customer_address, container, false);
        mAddressListView = view.findViewById(R.id.listViewAddresses);
        mAddressListView.setOnItemClickListener(this);
        mAddressStatusView = view.findViewById(R.id.customerAddressStatus);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        return view;
    }

    // Adds the new address action
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Icon-only item with a null title; id 1 is the id that onOptionsItemSelected handles.
        MenuItem addAddress = menu.add(Menu.NONE, 1, Menu.FIRST, null);
        addAddress.setIcon(R.drawable.ic_action_place_new);
        addAddress.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // A null address_id is passed here, while a row click passes the id of an existing
                // address under the same extra.
                startAddressActivity(null);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight into mAddressList, because the adapter was built from
        // that same list.
        Address address = mAddressList.get(position);
        startAddressActivity(address.id);
    }

    private void startCustomerAddressTask(String data) {
        CustomerAddressTask asyncTask = new CustomerAddressTask(this);
        // Each call replaces the weak reference without cancelling an earlier task, so two loads
        // that overlap can both finish and set the adapter.
        mAsyncTaskWeakRef = new WeakReference<>(asyncTask);
        asyncTask.execute(data);
    }

    private void startAddressActivity(String address_id) {
        Intent intent = new Intent(getActivity(), CustomerAddressActivity.class);
        intent.putExtra("address_id", address_id);
        intent.putExtra("customer_id", mCustomer.id);
        startActivity(intent);
        // Swaps the default transition for the slide-up animations once the activity has been
        // started.
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private final int CALL_PERMISSION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CALL_PERMISSION: {
                // The result is not acted upon either way
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    private class CustomerAddressTask extends AsyncTask<String, Void, ArrayList<Address>> {

        /**
         * A weak reference, so a pending task does not keep a destroyed fragment reachable;
         * onPostExecute checks it before storing the list.
         */
        private WeakReference<CustomerAddressListFragment> mFragmentWeakRef;

        private CustomerAddressTask(CustomerAddressListFragment frag) {
            mFragmentWeakRef = new WeakReference<>(frag);
        }

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mAddressStatusView, mAddressListView, mShortAnimTime);
        }

        @Override
        protected ArrayList<Address> doInBackground(String... params) {
            try {
                // Cancellation is checked only here, before the request; a cancel that arrives
                // during the request is not seen in this method.
                if (isCancelled()) {
                    return null;
                }
                // Any exception is logged and becomes null, which onPostExecute treats as a failed
                // load.
                return OCHttp.getCustomerAddressList(params[0], SessionManager.getInstance().getToken());
            } catch (Exception e) {
                Log.e("BririLor", "Address request failed", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Address> addressList) {
            // The progress view is hidden first, whatever the outcome.
            UIUtils.showProgress(false, mAddressStatusView, mAddressListView, mShortAnimTime);
            // On failure the previous list and adapter stay in place, and only a toast is shown.
            if (addressList == null && getActivity() != null) {
                Toast.makeText(getActivity(), "Could not load addresses", Toast.LENGTH_SHORT).show();
            }

            if ((mFragmentWeakRef.get() != null) && (addressList != null)) {
                mAddressList = addressList;

                if (getActivity() != null) {
                    // A new adapter is built on every successful load instead of updating the
                    // existing one.
                    CustomerAddressAdapter adapter =
                            new CustomerAddressAdapter(mFragmentWeakRef.get().getActivity(),
                                    R.layout.list_item_customer_address, mAddressList);
                    mAddressListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
