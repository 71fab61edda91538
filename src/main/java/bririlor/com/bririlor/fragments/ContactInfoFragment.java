/*
 * Collects a contact's name, phone and email, merges them with customer fields from
 * CustomerInfoFragment and address fields from AddressInfoFragment, and posts the result as one
 * customer record. Pressing the button starts a PostCustomerTask. The task builds the JSON on the
 * UI thread in onPreExecute, sends it with the session token in doInBackground, and then either
 * finishes the host activity or shows an error toast. The other two fragments' static getters must
 * return live views when the button is pressed, because their text and spinner selections are read
 * without null checks.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.models.State;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoFragment extends Fragment {
	private SessionManager mSession;
	private PostCustomerTask mPostCustomerTask;

	private EditText mContactNameView;
	private EditText mContactSurnameView;
	private EditText mContactPhoneView;
	private EditText mContactEmailView;
    private Button mAddCustomerButtonView;

    public ContactInfoFragment() {
    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps mPostCustomerTask across a configuration change, so the
		// one-post-at-a-time guard still holds after a rotation while a request is running.
		setRetainInstance(true);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mSession = new SessionManager(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
		// A null container means there is no parent to attach a view to, so no UI is created.
		if (container == null) {
		    return null;
		}
		
		View root = inflater.inflate(R.layout.fragment_contact_info, container, false);
        mContactNameView = (EditText) root.findViewById(R.id.edittext_contact_name);
        mContactSurnameView = (EditText) root.findViewById(R.id.edittext_contact_surname);
        mContactPhoneView = (EditText) root.findViewById(R.id.edittext_contact_phone);
        mContactEmailView = (EditText) root.findViewById(R.id.edittext_contact_email);

        mAddCustomerButtonView = (Button) root.findViewById(R.id.button_add_customer);
        ((BaseActivity) getActivity()).setButtonColour(mAddCustomerButtonView);
        mAddCustomerButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // Only one post runs at a time. onPostExecute clears the field, which allows the
                // next one; a new task is created then because an AsyncTask instance can be
                // executed only once.
                if (mPostCustomerTask != null) {
                    return;
                }
                mPostCustomerTask = new PostCustomerTask();
                mPostCustomerTask.execute();
			}
        	
        });

        return root;
    }
    
    /**
     * Represents an asynchronous add customer task.
     */
	private class PostCustomerTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Filled in onPreExecute and read in doInBackground. AsyncTask always finishes
		 * onPreExecute before doInBackground starts, so the background thread sees the complete
		 * object.
		 */
		private JSONObject mJSON;

		@Override
		protected void onPreExecute() {
			// Each run builds a fresh object, so fields from an earlier attempt never carry over.
			mJSON = new JSONObject();
			try {
				mJSON.put("customer_no", CustomerInfoFragment.getmCustomerNoView().getText().toString());
				mJSON.put("customer_name", CustomerInfoFragment.getmCustomerNameView().getText().toString());
				
				JSONObject address = new JSONObject();
				address.put("address_abbr", AddressInfoFragment.getmAbbrView().getText().toString());
				address.put("email", AddressInfoFragment.getmEmailView().getText().toString());
				address.put("tax_no", AddressInfoFragment.getmTaxNoView().getText().toString());
				address.put("tax_office", AddressInfoFragment.getmTaxOfficeView().getText().toString());
				address.put("web_address", AddressInfoFragment.getmWebAddressView().getText().toString());
				address.put("phone", AddressInfoFragment.getmPhoneView().getText().toString());
				address.put("city", AddressInfoFragment.getmCityView().getText().toString());
				address.put("zip_code", AddressInfoFragment.getmZipCode().getText().toString());
				// The state and country spinners must have a selected item; a null selection
				// throws here, and only JSONException is caught.
				address.put("state_id", ((State) AddressInfoFragment.getmStateView().getSelectedItem()).id);
				address.put("country_id", ((Country) AddressInfoFragment.getmCountryView().getSelectedItem()).id);
				address.put("address", AddressInfoFragment.getmAddressView().getText().toString());
				mJSON.put("address", address);
				
				JSONObject contact = new JSONObject();
				// The first name and surname are joined with one space, e.g. "Ada" and "Lee" give
				// "Ada Lee"; two empty fields give " ".
				contact.put("name", mContactNameView.getText().toString() + " " + mContactSurnameView.getText().toString());
				contact.put("gsm", mContactPhoneView.getText().toString());
				contact.put("email", mContactEmailView.getText().toString());
				mJSON.put("contact", contact);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean from postCustomer becomes the success flag that onPostExecute branches
			// on.
			return OCHttp.postCustomer(mJSON.toString(), SessionManager.getInstance().getToken());
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The field is cleared before the activity check, so the button works again even if
			// the result is discarded.
			mPostCustomerTask = null;
			// The fragment may have been detached while the request ran. Without a host, getString
			// and finish cannot be used, so the result is dropped.
			if (getActivity() == null) {
				return;
			}

			if (success) {
				getActivity().finish();
			} else {
				Toast.makeText(getActivity(), getString(R.string.error_unexpected),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
