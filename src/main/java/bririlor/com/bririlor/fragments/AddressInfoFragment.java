/*
 * Builds the address form of the add-customer flow and publishes its input views through static
 * getters, so other code can read what was typed without holding a reference to the fragment.
 * onAttach creates the session helper and points the shared cache at the activity. onCreateView
 * then reads that cache to fill the country and state spinners, and each country pick rebuilds the
 * state list for that country. The next button asks AddCustomerActivity to show view 2, and
 * onDestroyView clears the static views unless a newer view tree already owns them.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CountryArrayAdapter;
import bririlor.com.bririlor.adapters.StateArrayAdapter;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.ui.AddCustomerActivity;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.SessionManager;

public class AddressInfoFragment extends Fragment {
    /**
     * These static fields are set in onCreateView and cleared in onDestroyView. While a view
     * exists they point at the views of the most recently created instance, otherwise they are null.
     */
    private static EditText mAbbrView;
    private static EditText mEmailView;
    private static EditText mTaxOfficeView;
    private static EditText mTaxNoView;
    private static EditText mWebAddressView;
    private static EditText mPhoneView;
    private static EditText mCityView;
    private static EditText mZipCode;
    private static Spinner mCountryView;
    private static Spinner mStateView;
    private static EditText mAddressView;
    /**
     * Unlike the form fields, the button is kept per instance and has no getter, so only this
     * instance's click listener is bound to it.
     */
    private Button mNextButtonView;
    private SessionManager mSession;
    /**
     * Both helpers are assigned in onAttach, so they are only usable after attach; onCreateView
     * reads mCacheManager and depends on that order.
     */
    private CacheManager mCacheManager;

    public AddressInfoFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps this object, and with it mSession and mCacheManager, across
        // configuration changes, while onCreateView still runs again and rebinds the static views.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSession = new SessionManager(getActivity());
        mCacheManager = CacheManager.getInstance();
        // The shared cache gets the newly attached activity as its context on every attach, before
        // onCreateView asks it for country and state lists.
        mCacheManager.setContext(getActivity());
    }

    /**
     * This and the other getters return null while no view exists, so callers must check before
     * reading text or selections.
     */
    public static EditText getmAbbrView() {
        return mAbbrView;
    }

    public static EditText getmEmailView() {
        return mEmailView;
    }

    public static EditText getmTaxOfficeView() {
        return mTaxOfficeView;
    }

    public static EditText getmTaxNoView() {
        return mTaxNoView;
    }

    public static EditText getmWebAddressView() {
        return mWebAddressView;
    }

    public static EditText getmPhoneView() {
        return mPhoneView;
    }

    public static EditText getmCityView() {
        return mCityView;
    }

    public static Spinner getmCountryView() {
        return mCountryView;
    }

    public static Spinner getmStateView() {
        return mStateView;
    }

    public static EditText getmAddressView() {
        return mAddressView;
    }

    public static EditText getmZipCode() {
        return mZipCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nowhere to show the form, so nothing is inflated and
        // the static fields keep whatever they held before.
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mAddressInfoView = inflater.inflate(R.layout.fragment_address_info, container, false);

        mAbbrView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_abbreviation);
        mEmailView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_email);
        mTaxOfficeView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_tax_office);
        mTaxNoView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_tax_no);
        mWebAddressView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_web_address);
        mPhoneView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_phone);
        mCityView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_city);
        mZipCode = (EditText) mAddressInfoView.findViewById(R.id.edittext_address_zip_code);
        mCountryView = (Spinner) mAddressInfoView.findViewById(R.id.spinner_address_country);
        mStateView = (Spinner) mAddressInfoView.findViewById(R.id.spinner_address_state);
        mAddressView = (EditText) mAddressInfoView.findViewById(R.id.edittext_address);
        mNextButtonView = (Button) mAddressInfoView.findViewById(R.id.button_next);

        //Change button color
        ((BaseActivity)getActivity()).setButtonColour(mNextButtonView);

        mNextButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No field is validated here; the form only moves on, and the values are read
                // later through the static getters.
                AddCustomerActivity.setView(2);
            }
        });

        final CountryArrayAdapter countryAdapter = new CountryArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCacheManager.getCountryList());
        mCountryView.setAdapter(countryAdapter);
        // The country spinner starts at fixed position 227 of the cached list, and the state list
        // below is preloaded for id "192" at position 40, so these defaults depend on the order of
        // the cached lists.
        mCountryView.setSelection(227);

        StateArrayAdapter stateAdapter = new StateArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCacheManager.getStatesByCountry("192"));
        mStateView.setAdapter(stateAdapter);
        mStateView.setSelection(40);

        // A Spinner also reports its current selection once it is laid out, so this listener runs
        // for the preset country too and replaces the state adapter built above.
        mCountryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = countryAdapter.getItem(position);

                // Every country pick builds a fresh adapter from the cache, filtered by the chosen
                // country's id, so any earlier state choice is dropped.
                StateArrayAdapter stateAdapter = new StateArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCacheManager.getStatesByCountry(country.id));
                mStateView.setAdapter(stateAdapter);
                // Only country "192" gets state position 40 preselected; any other country leaves
                // the state spinner on its first item.
                if(country.id.equals("192")) {
                    mStateView.setSelection(40);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        return mAddressInfoView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the static fields already point into a different view tree, a newer onCreateView has
        // rebound them, so returning early keeps that instance's getters working.
        if (getView() != null && mAbbrView != null && mAbbrView.getRootView() != getView().getRootView()) {
            return;
        }
        mAbbrView = null;
        mEmailView = null;
        mTaxOfficeView = null;
        mTaxNoView = null;
        mWebAddressView = null;
        mPhoneView = null;
        mCityView = null;
        mZipCode = null;
        mCountryView = null;
        mStateView = null;
        mAddressView = null;
    }

}
