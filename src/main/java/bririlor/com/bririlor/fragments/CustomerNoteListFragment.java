/*
 * Shows the notes of one customer in a list and opens a note screen from it. newInstance packs the
 * customer into the arguments and onCreate reads it back. Every onResume starts a
 * CustomerNoteTask, which fetches the notes through OCHttp off the main thread and then binds a
 * CustomerNoteAdapter to the result. Because the fetch reruns on each resume, the list reloads
 * when the user comes back from CustomerNoteActivity. Tapping a row sends that note's id to the
 * note screen, and the action-bar item opens it with a null id.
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

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CustomerNoteAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.models.Note;
import bririlor.com.bririlor.ui.CustomerNoteActivity;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomerNoteListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SessionManager mSession;
	private Customer mCustomer;
	private static final String ARG_POSITION = "position";
	private ListView mNoteListView;
	private ArrayList<Note> mNotes;
	private WeakReference<CustomerNoteTask> mAsyncTaskWeakRef;
	private View mProgressView;
	private int mShortAnimTime;

	/**
	 * Use this factory rather than the constructor: onCreate reads the customer from the arguments
	 * and fails with a null pointer if they were never set.
	 */
	public static CustomerNoteListFragment newInstance(int position, Customer customer) {
		CustomerNoteListFragment f = new CustomerNoteListFragment();
		Bundle b = new Bundle();
		b.putParcelable("customer", customer);
		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		setRetainInstance(true);
		mCustomer = getArguments().getParcelable("customer");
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
		View view = inflater.inflate(R.layout.fragment_customer_note, container, false);
		mNoteListView = (ListView) view.findViewById(R.id.listViewCustomerNotes);
		mNoteListView.setOnItemClickListener(this);
		mProgressView = view.findViewById(R.id.customerNoteStatus);
		mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		startCustomerNoteTask(mCustomer.id);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item gets the id Menu.FIRST, which onOptionsItemSelected matches to call
		// startNoteActivity(null).
		MenuItem actionBtnNewEvent = menu.add(Menu.NONE, Menu.FIRST, 1, null);
		actionBtnNewEvent.setIcon(R.drawable.ic_action_new_event).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case Menu.FIRST:
				startNoteActivity(null);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Row positions index mNotes, which holds the list last bound to the adapter. The numeric
		// id becomes a string by concatenation, so 42 becomes "42".
		startNoteActivity("" + mNotes.get(i).id);
	}

	private void startNoteActivity(String noteId) {
		Intent intent = new Intent(getActivity(), CustomerNoteActivity.class);
		// When the menu item calls this, noteId is null and the extra holds null; customer_id is
		// always taken from mCustomer.
		intent.putExtra("note_id", noteId);
		intent.putExtra("customer_id", mCustomer.id);
		startActivity(intent);
		// This must come after startActivity so that the slide animations apply to this
		// transition.
		getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

	private void startCustomerNoteTask(String customerId) {
		CustomerNoteTask task = new CustomerNoteTask(this);
		mAsyncTaskWeakRef = new WeakReference<>(task);
		task.execute(customerId);
	}

	private class CustomerNoteTask extends AsyncTask<String, Void, ArrayList<Note>> {
		private WeakReference<CustomerNoteListFragment> mFragmentWeakRef;

		private CustomerNoteTask(CustomerNoteListFragment fragment) {
			mFragmentWeakRef = new WeakReference<CustomerNoteListFragment>(fragment);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the fetch: the progress view replaces the list until
			// onPostExecute reverses it.
			UIUtils.showProgress(true, mProgressView, mNoteListView, mShortAnimTime);
		}

		@Override
		protected ArrayList<Note> doInBackground(String... strings) {
			try {
				if (isCancelled()) {
					return null;
				}
				// Only the first string is used, which is the customer id passed by
				// startCustomerNoteTask; the token comes from the session.
				return OCHttp.getCustomerNoteList(mSession.getToken(), strings[0], "1", "100", false);
			} catch (Exception ex) {
				Log.e("BririLor", String.valueOf(ex.getMessage()), ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Note> notes) {
			// The progress view is hidden whatever the outcome. On a null result the list keeps
			// its old adapter and mNotes is not replaced.
			UIUtils.showProgress(false, mProgressView, mNoteListView, mShortAnimTime);
			if ((mFragmentWeakRef.get() != null) && (notes != null)) {
				mNotes = notes;
				// A new adapter is built only while the fragment is still attached, because it
				// needs the activity as its context.
				if (getActivity() != null) {
					CustomerNoteAdapter adapter = new CustomerNoteAdapter(mFragmentWeakRef.get().getActivity(), R.layout.list_item_customer_note, mNotes);
					mNoteListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
