/*
 * One step of an add-customer wizard built on framework android.app fragments. It receives the
 * customer JSON so far in the "customer_json" argument and shows address fields, with a country
 * spinner and a dependent state spinner filled from CacheManager. The menu's Previous item
 * finishes the activity. Next merges an "address" object into the JSON and adds a
 * CustomerAddContactFragment carrying the updated JSON. The data moves between steps only as the
 * JSON string in fragment arguments.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CountryArrayAdapter;
import bririlor.com.bririlor.adapters.StateArrayAdapter;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.models.State;
import bririlor.com.bririlor.utils.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddAddressFragment extends Fragment {
	private CacheManager mCacheManager;
	
	private EditText mAbbrView;
	private EditText mEmailView;
	private EditText mTaxOfficeView;
	private EditText mTaxNoView;
	private EditText mWebAddressView;
	private EditText mPhoneView;
	private EditText mCityView;
	private EditText mZipCode;
	private Spinner mCountryView;
	private Spinner mStateView;
	private EditText mAddressView;

	/**
	 * The wizard's running customer record: it is parsed from the arguments in onCreate and
	 * extended in nextFragment. Without arguments it stays null, and nextFragment then throws.
	 */
	private JSONObject mJSON;

    public CustomerAddAddressFragment() {
    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		
		if (getArguments() != null) {
			try {
				mJSON = new JSONObject(getArguments().getString("customer_json"));
				// mJSON is assigned before this line, so a missing "customer_name" key only skips
				// the title and the parsed record is kept.
				getActivity().setTitle(mJSON.getString("customer_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The cache gets its context in onAttach, which runs before onCreateView reads the country
    	// and state lists.
    	mCacheManager = CacheManager.getInstance();
    	mCacheManager.setContext(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
		    return null;
		}
		
		View root = inflater.inflate(R.layout.activity_customer_address, container, false);

        mAbbrView = (EditText) root.findViewById(R.id.edittext_address_abbreviation);

        mEmailView = (EditText) root.findViewById(R.id.edittext_address_email);

        mTaxOfficeView = (EditText) root.findViewById(R.id.edittext_address_tax_office);

        mTaxNoView = (EditText) root.findViewById(R.id.edittext_address_tax_no);

        mWebAddressView = (EditText) root.findViewById(R.id.edittext_address_web_address);

        mPhoneView = (EditText) root.findViewById(R.id.edittext_address_phone);

        mCityView = (EditText) root.findViewById(R.id.edittext_address_city);

        mZipCode = (EditText) root.findViewById(R.id.edittext_address_zip_code);

        mCountryView = (Spinner) root.findViewById(R.id.spinner_address_country);

        mStateView = (Spinner) root.findViewById(R.id.spinner_address_state);

        mAddressView = (EditText) root.findViewById(R.id.edittext_address);
        
        final CountryArrayAdapter countryArrayAdapter = new CountryArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCacheManager.getCountryList());
        mCountryView.setAdapter(countryArrayAdapter);
        
        // Each country selection swaps in a new state adapter holding only that country's states.
        // The state spinner stays empty until this fires.
        mCountryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Country country = countryArrayAdapter.getItem(arg2);
				StateArrayAdapter stateArrayAdapter = new StateArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCacheManager.getStatesByCountry(country.id));
				mStateView.setAdapter(stateArrayAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        	
        });

        return root;
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The ids 1 and 2 are the keys matched in onOptionsItemSelected. Order NONE (0) for
		// Previous and FIRST (1) for Next puts Previous first.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.previous)).setIcon(R.drawable.ic_action_back)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, 2, Menu.FIRST, getString(R.string.next)).setIcon(R.drawable.ic_action_forward)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				getActivity().finish();
				break;
	        case 2:
	        	nextFragment();
	            break;
            default:
        }
		// The superclass result is returned even for handled items, so true is not reported for
		// Previous or Next.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Snapshots the current field values into the JSON and hands the whole record to the contact
	 * step, so edits made here later do not reach it.
	 */
	private void nextFragment() {
		CustomerAddContactFragment nextFrag = new CustomerAddContactFragment();
		Bundle args = new Bundle();
		
		JSONObject address = new JSONObject();
		try {
			address.put("address_abbr", mAbbrView.getText().toString());
			address.put("email", mEmailView.getText().toString());
			address.put("tax_no", mTaxNoView.getText().toString());
			address.put("tax_office", mTaxOfficeView.getText().toString());
			address.put("web_address", mWebAddressView.getText().toString());
			address.put("phone", mPhoneView.getText().toString());
			address.put("city", mCityView.getText().toString());
			address.put("zip_code", mZipCode.getText().toString());
			// Both spinners need a selected item. A country with no states leaves the state
			// spinner empty, and the null cast then throws outside the JSONException catch.
			address.put("state_id", ((State) mStateView.getSelectedItem()).id);
			address.put("country_id", ((Country) mCountryView.getSelectedItem()).id);
			address.put("address", mAddressView.getText().toString());
			// Putting "address" again replaces an address from an earlier press of Next rather
			// than adding a second one.
			mJSON.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		args.putString("customer_json", mJSON.toString());
		nextFrag.setArguments(args);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The contact fragment is added on top, not replacing this one. No back-stack entry is
		// recorded, so Back does not return to this step by popping.
		ft.add(R.id.container, nextFrag, "contact");
		ft.commit();
	}
}
