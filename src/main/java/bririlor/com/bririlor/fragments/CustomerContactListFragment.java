/*
 * Lists a customer's contacts, refetching them on every resume. The customer arrives as a
 * Parcelable argument. onResume runs CustomerContactTask, which shows a progress view, loads the
 * contacts for the customer id on a background thread, and sets a new CustomerContactAdapter that
 * also receives the session's getCompNo value. Tapping a row opens CustomerContactActivity with
 * that contact id, and the add action opens it with a null id; the customer id is passed in both
 * cases.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import bririlor.com.bririlor.adapters.CustomerContactAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Contact;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.ui.CustomerContactActivity;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomerContactListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_POSITION = "position";
    private ListView mContactListView;
    private WeakReference<CustomerContactTask> mAsyncTaskWeakRef;
    private Customer mCustomer;
    /**
     * Holds the last contact list that loaded; rows index into it by position. It is null until a
     * load succeeds.
     */
    private ArrayList<Contact> mContacts;
    private View mProgressView;
    private int mShortAnimTime;
    private SessionManager mSession;

    /**
     * onCreate reads "customer" from these arguments, so instances need them; the position is
     * stored but not read in this class.
     */
    public static CustomerContactListFragment newInstance(int position, Customer customer) {
        CustomerContactListFragment frag = new CustomerContactListFragment();
        Bundle args = new Bundle();
        args.putParcelable("customer", customer);
        args.putInt(ARG_POSITION, position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The retained instance keeps mCustomer and mContacts across configuration changes.
        setRetainInstance(true);

        // startContactActivity and startCustomerContactTask both read mCustomer.id, so this
        // argument must not be missing.
        mCustomer = getArguments().getParcelable("customer");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The adapter reads mSession in onPostExecute, and it is set here once the fragment is
        // attached to an activity.
        mSession = new SessionManager(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is refetched on each resume, so changes made in CustomerContactActivity show up
        // when the user returns.
        startCustomerContactTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_customer_contact, container, false);
        mContactListView = view.findViewById(R.id.listViewCustomerContacts);
        mContactListView.setOnItemClickListener(this);
        mProgressView = view.findViewById(R.id.customerContactStatus);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        return view;
    }

    // Adds the new contact action
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Icon-only item with a null title, always shown; id 1 matches the case in
        // onOptionsItemSelected.
        MenuItem addContact = menu.add(Menu.NONE, 1, Menu.FIRST, null);
        addContact.setIcon(R.drawable.ic_action_add_person);
        addContact.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // A null contact_id is passed here, while a row click passes an existing contact's
                // id under the same extra.
                startContactActivity(null);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position lookup is valid because the adapter was built from mContacts itself.
        Contact contact = mContacts.get(position);
        startContactActivity(contact.id);
    }

    private void startContactActivity(String contact_id) {
        Intent intent = new Intent(getActivity(), CustomerContactActivity.class);
        intent.putExtra("contact_id", contact_id);
        intent.putExtra("customer_id", mCustomer.id);
        startActivity(intent);
        // Replaces the default transition with the slide-up animations after the activity starts.
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void startCustomerContactTask() {
        CustomerContactTask asyncTask = new CustomerContactTask(this);
        // Only the newest task is tracked; an earlier one is not cancelled and can still complete
        // and set the adapter.
        mAsyncTaskWeakRef = new WeakReference<>(asyncTask);
        asyncTask.execute(mCustomer.id);
    }

    private class CustomerContactTask extends AsyncTask<String, Void, ArrayList<Contact>> {

        /**
         * Weak, so the task does not pin a destroyed fragment; onPostExecute skips storing results
         * when it has been cleared.
         */
        private WeakReference<CustomerContactListFragment> mFragmentWeakRef;

        private CustomerContactTask(CustomerContactListFragment frag) {
            mFragmentWeakRef = new WeakReference<>(frag);
        }

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mContactListView, mShortAnimTime);
        }

        @Override
        protected ArrayList<Contact> doInBackground(String... params) {
            try {
                // Cancellation is checked only once, before the request starts.
                if (isCancelled()) {
                    return null;
                }
                // Any exception is logged and turned into null, which onPostExecute reports as a
                // failed load.
                return OCHttp.getCustomerContacts(params[0], SessionManager.getInstance().getToken());
            } catch (Exception e) {
                Log.e("BririLor", "Failed to load customer contacts", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> contacts) {
            UIUtils.showProgress(false, mProgressView, mContactListView, mShortAnimTime);

            // On failure the earlier list and adapter stay in place, and only a toast is shown.
            if ((contacts == null) && (getActivity() != null)) {
                Toast.makeText(getActivity(), "Could not load contacts", Toast.LENGTH_SHORT).show();
            }

            if ((mFragmentWeakRef.get() != null) && (contacts != null)) {
                mContacts = contacts;

                if (getActivity() != null) {
                    // The adapter is rebuilt on every successful load, and it also receives the
                    // company number from the session.
                    CustomerContactAdapter adapter =
                            new CustomerContactAdapter(mFragmentWeakRef.get().getActivity(),
                                    R.layout.list_item_customer_contact, mContacts, mSession.getCompNo());
                    mContactListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
