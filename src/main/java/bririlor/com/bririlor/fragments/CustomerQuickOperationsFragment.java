/*
 * Shows a panel of five quick-operation buttons for a customer. onCreateView inflates the layout
 * through an inflater themed with the Holo dialog theme, then registers a click listener on each
 * button. The listener bodies contain no statements, so taps cause nothing in this class.
 */
package bririlor.com.bririlor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.SessionManager;

public class CustomerQuickOperationsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SessionManager mSession;
	private static final String ARG_POSITION = "position";
	private FancyButton btn_customers;
	private FancyButton btn_collection;
	private FancyButton btn_payment;
	private FancyButton btn_new_order;
	private FancyButton btn_stockexchange_trans;

	/**
	 * Stores the position and the customer in the arguments, so they survive when the system
	 * recreates the fragment.
	 */
	public static CustomerQuickOperationsFragment newInstance(int position, Customer customer) {
		CustomerQuickOperationsFragment f = new CustomerQuickOperationsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putParcelable("customer", customer);

		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the fragment has no place in a layout. It skips inflating and leaves
		// the button fields null, so setButtonListeners must not run in that case.
		if (container == null) {
			return null;
		}
		mSession = new SessionManager(getActivity());
		// Cloning the inflater into this wrapper makes the inflated views take their theme
		// attributes from the Holo dialog theme rather than the activity's theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		View view = localInflater.inflate(R.layout.fragment_customer_quick_operations, container, false);
		btn_customers = (FancyButton) view.findViewById(R.id.btn_customers);
		btn_collection = (FancyButton) view.findViewById(R.id.btn_collection);
		btn_payment = (FancyButton) view.findViewById(R.id.btn_payment);
		btn_new_order = (FancyButton) view.findViewById(R.id.btn_new_order);
		btn_stockexchange_trans = (FancyButton) view.findViewById(R.id.btn_stockexchange_trans);
		// This must run after the five lookups above, because it dereferences each button field.
		setButtonListeners();

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setButtonListeners() {
		btn_customers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		btn_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		btn_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		btn_new_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		btn_stockexchange_trans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}
}
