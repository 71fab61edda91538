/*
 * Collects a customer number and name on one page of the add-customer flow, and lets the user move
 * on only once a name is entered. onCreateView inflates the layout and stores the two text fields
 * in static fields, so other code can read them through the static getters. A watcher on the name
 * field turns the Next button and the activity's swipe and tab navigation on or off. Clicking Next
 * calls AddCustomerActivity.setView(1).
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.ui.AddCustomerActivity;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.utils.SessionManager;

public class CustomerInfoFragment extends Fragment {
	private SessionManager mSession;
	/**
	 * The static fields let other code read the entered values through the getters below. They
	 * stay null until onCreateView has run, point at the most recently inflated views, and are
	 * cleared again in onDestroyView.
	 */
	private static EditText mCustomerNoView;
	private static EditText mCustomerNameView;
	private Button mNextButtonView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Retained across configuration changes, so this instance and its mSession survive when
		// the activity is recreated, while the views are inflated again.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSession = new SessionManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built and the static
		// fields keep their previous values.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_customer_info, container, false);
		mCustomerNoView = (EditText) view.findViewById(R.id.edittext_customer_no);
		mCustomerNameView = (EditText) view.findViewById(R.id.edittext_customer_name);
		mNextButtonView = (Button) view.findViewById(R.id.button_next);
		// The button starts with the passive background, and the watcher replaces it as soon as
		// the name changes.
		mNextButtonView.setBackgroundResource(R.drawable.button_rounded_passive);
		mCustomerNameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Whitespace-only input counts as empty: "  " trims to "" and takes the else
				// branch, which disables Next and the navigation.
				if (!charSequence.toString().trim().isEmpty()) {
					mNextButtonView.setEnabled(true);
					((BaseActivity) getActivity()).setButtonColour(mNextButtonView);
					AddCustomerActivity.setSwipeAndTabLayoutAvailable(true);
				} else {
					mNextButtonView.setEnabled(false);
					mNextButtonView.setBackgroundResource(R.drawable.button_rounded_passive);
					AddCustomerActivity.setSwipeAndTabLayoutAvailable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		mNextButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddCustomerActivity.setView(1);
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If the static name field sits under a different root than this fragment's view, a newer
		// instance has since inflated and owns the statics, so they are left alone.
		if (getView() != null && mCustomerNameView != null && mCustomerNameView.getRootView() != getView().getRootView()) {
			return;
		}
		mCustomerNoView = null;
		mCustomerNameView = null;
	}

	public static EditText getmCustomerNoView() {
		return mCustomerNoView;
	}

	public static EditText getmCustomerNameView() {
		return mCustomerNameView;
	}
}
