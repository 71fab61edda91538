/*
 * Lists the accounts of the customer passed in the arguments and reloads them from the service
 * whenever the fragment comes back to the screen. Tapping an account works in one of two modes.
 * With no "action" argument it opens AccountTransactionActivity for that account. With an action
 * it passes the account to a host that implements OnDataPass and removes itself. Both the list
 * positions and the click handling rely on mCustomer.accounts, which the load task replaces on
 * each non-empty result.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CustomerAccountAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.ui.AccountTransactionActivity;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomerAccountFragment extends Fragment implements AdapterView.OnItemClickListener{
	private static final String ARG_POSITION = "position";
	private WeakReference<CustomerAccountTask> mAsyncTaskWeakRef;
	private Customer mCustomer;
	private SessionManager mSession;
	private ListView mAccountList;
	private CustomerAccountAdapter adapter;
	private View mProgressView;
	private int mShortAnimTime;
	private String mAction;
	private Boolean isCredit;
	private String mHide;

	private int mToolbarHeight;
	
	/**
	 * Only position and customer are stored, so action, credit, hide and toolbarHeight fall back
	 * to "", false, "false" and 0 in onCreate.
	 */
	public static CustomerAccountFragment newInstance(int position, Customer customer) {
		CustomerAccountFragment f = new CustomerAccountFragment();
	    Bundle b = new Bundle();
	    b.putInt(ARG_POSITION, position);
	    b.putParcelable("customer", customer);
	    f.setArguments(b);
	 
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		mCustomer = getArguments().getParcelable("customer");
		// A missing action is normalized to "", so the adapter never receives null and onItemClick
		// picks the browse branch.
		mAction = TextUtils.isEmpty(getArguments().getString("action")) ? "" : getArguments().getString("action");
		isCredit = getArguments().getBoolean("credit");
		mHide = getArguments().getString("hide");
		mToolbarHeight = getArguments().getInt("toolbarHeight", 0);

		// The adapter takes the flag as the string "false" when no hide argument was given.
		if (mHide == null) {
			mHide = "false";
		}
	}

	/**
	 * Set only when the host implements OnDataPass. Otherwise it stays null, and a click with a
	 * non-empty action throws in onItemClick.
	 */
	OnDataPass dataPasser;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mSession = SessionManager.getInstance();

		if(activity instanceof OnDataPass) {
			dataPasser = (OnDataPass) activity;
		}
	}

	public interface OnDataPass {
		public void onDataPass(Account item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first display, onActivityCreated and then onResume both run, so two requests are
		// started. Whichever finishes last sets the adapter.
		startCustomerAccountTask(mCustomer.id);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from AccountTransactionActivity.
		startCustomerAccountTask(mCustomer.id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (container == null) {
		    return null;
		}
		
		// The cloned inflater applies the Holo dialog theme to this layout only, not to the rest
		// of the activity.
		LayoutInflater dialogInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));
		View root = dialogInflater.inflate(R.layout.fragment_customer_account, container, false);

		mAccountList = (ListView) root.findViewById(android.R.id.list);
		mAccountList.setOnItemClickListener(this);
		mProgressView = root.findViewById(R.id.customerAccountStatus);
		
		mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	    
	    return root;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Each call creates and runs a new task. The weak reference is replaced, and earlier tasks are
	 * not cancelled.
	 */
	private void startCustomerAccountTask(String customerId) {
		CustomerAccountTask customerAccountTask = new CustomerAccountTask(this);
		//Keep weak reference to the task using asynctask
		mAsyncTaskWeakRef = new WeakReference<CustomerAccountTask>(customerAccountTask);
		customerAccountTask.execute(customerId);
	}

    private class CustomerAccountTask extends AsyncTask<String, Void, ArrayList<Account>> {
		private WeakReference<CustomerAccountFragment> mFragmentWeakRef;

		private CustomerAccountTask(CustomerAccountFragment fragment) {
			super();
			mFragmentWeakRef = new WeakReference<CustomerAccountFragment>(fragment);
		}

		@Override
		protected void onPreExecute() {
			UIUtils.showProgress(true, mProgressView, mAccountList, mShortAnimTime);
		}

		@Override
		protected ArrayList<Account> doInBackground(String... id) {
			try {
				if (isCancelled()) {
					return null;
				}
				return OCHttp.getCustomerAccounts(id[0], SessionManager.getInstance().getToken());
			} catch (Exception e) {
				e.getMessage();
				Log.e("BririLor", "");
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Account> result) {
			UIUtils.showProgress(false, mProgressView, mAccountList, mShortAnimTime);
			// A null or empty result leaves the current adapter in place, e.g. a failed reload
			// keeps the last list on screen.
			if(mFragmentWeakRef.get() != null && result != null && result.size() > 0){
				// The results are stored on the customer so that a click at position n maps to
				// mCustomer.accounts.get(n), the same list the adapter shows.
				mCustomer.accounts = result;
				adapter = new CustomerAccountAdapter(mFragmentWeakRef.get().getActivity(), R.layout.list_item_customer_account, mCustomer.accounts, mHide);
				adapter.setCustomer(mCustomer);
				adapter.setAction(mAction);
				mAccountList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Browse mode: no caller waits for a selection, so the account's transactions are opened
		// instead.
		if (TextUtils.isEmpty(mAction)) {
			Intent i = new Intent(this.getActivity(), AccountTransactionActivity.class);
			i.putExtra("account_id", mCustomer.accounts.get(position).id);
	        startActivity(i);
		} else {
			dataPasser.onDataPass(mCustomer.accounts.get(position));
			// After the account is handed back, the fragment removes itself, which closes this
			// picker.
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}
}
