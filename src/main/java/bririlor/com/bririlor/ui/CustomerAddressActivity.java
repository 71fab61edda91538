/*
 * Runs a form to create, edit or delete one customer address; the "address_id" extra picks the
 * mode. With no id, the menu shows a single accept action that creates the address. With an id,
 * GetAddressTask loads the address into the form, and the menu offers edit and delete. The country
 * spinner's listener rebuilds the state spinner from the cache manager's lists, and after a load
 * it restores the saved state. Each network task hides the form behind the progress view while it
 * runs, then finishes the activity on success or shows an error toast.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CountryArrayAdapter;
import bririlor.com.bririlor.adapters.StateArrayAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.ConfirmationDialog;
import bririlor.com.bririlor.dialogs.DialogCommand;
import bririlor.com.bririlor.models.Address;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.models.State;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddressActivity extends BaseActivity {

    /**
     * Progress view that UIUtils.showProgress swaps with mAddressFormView during each network
     * task.
     */
    private View mProgess;
    private View mAddressFormView;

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
     * Empty or null means create mode; this value decides which menu items appear and which task
     * newAddress starts.
     */
    private String mAddressId;
    /**
     * Only sent in the create payload; editing identifies the address by mAddressId alone.
     */
    private String mCustomerId;

    /**
     * Stays null in create mode and until GetAddressTask succeeds; the country listener reads it
     * to preselect the saved state.
     */
    private Address mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_address);
        final Toolbar toolbar = getActionBarToolbar();

        // Title and navigation icon are applied in a posted runnable, after onCreate returns.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.address);

                toolbar.setNavigationIcon(R.drawable.ic_up);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });

        mProgess = findViewById(R.id.status);
        mAddressFormView = findViewById(R.id.table_layout_address);
        mAbbrView = (EditText) findViewById(R.id.edittext_address_abbreviation);
        mEmailView = (EditText) findViewById(R.id.edittext_address_email);
        mTaxOfficeView = (EditText) findViewById(R.id.edittext_address_tax_office);
        mTaxNoView = (EditText) findViewById(R.id.edittext_address_tax_no);
        mWebAddressView = (EditText) findViewById(R.id.edittext_address_web_address);
        mPhoneView = (EditText) findViewById(R.id.edittext_address_phone);
        mCityView = (EditText) findViewById(R.id.edittext_address_city);
        mZipCode = (EditText) findViewById(R.id.edittext_address_zip_code);
        mCountryView = (Spinner) findViewById(R.id.spinner_address_country);
        mStateView = (Spinner) findViewById(R.id.spinner_address_state);
        mAddressView = (EditText) findViewById(R.id.edittext_address);

        this.mAddressId = this.getIntent().getStringExtra("address_id");
        this.mCustomerId = this.getIntent().getStringExtra("customer_id");

        final CountryArrayAdapter countryArrayAdapter = new CountryArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item,
                getCacheManager().getCountryList());
        this.mCountryView.setAdapter(countryArrayAdapter);
        // The state spinner only gets an adapter through this listener, so the available states
        // always follow the chosen country.
        this.mCountryView.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = countryArrayAdapter.getItem(position);
                // Each country selection replaces the state adapter, so any state picked for the
                // previous country is dropped.
                StateArrayAdapter adapter = new StateArrayAdapter(CustomerAddressActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                        getCacheManager().getStatesByCountry(country.id));
                mStateView.setAdapter(adapter);

                // Runs on every country change once an address is loaded, so it looks up the saved
                // state id in the newly chosen country's list.
                if(mAddress != null && !TextUtils.isEmpty(mAddress.stateId)){
                    mStateView.setSelection(getCacheManager().getStatePosition(getCacheManager().getStatesByCountry(country.id), mAddress.stateId));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only edit mode fetches the existing address; create mode starts with an empty form.
        if(!TextUtils.isEmpty(this.mAddressId)){
            new GetAddressTask().execute(this.mAddressId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Icon-only items with ids 1 (accept), 2 (edit) and 3 (delete); onOptionsItemSelected
        // matches on these ids.
        if(TextUtils.isEmpty(this.mAddressId))
            menu.add(0, 1, 1, null).setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        else{
            menu.add(0, 2, 1, null).setIcon(R.drawable.ic_action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 3, 1, null).setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Accept and edit both go through newAddress, which chooses create or update from
            // mAddressId.
            case 1:
                newAddress();
                return true;
            case 2:
                newAddress();
                return true;
            // Delete appears only in edit mode, so mAddressId is set whenever this branch runs.
            case 3:
                this.confirmDelete();
                return true;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                // Applies the slide animation to the transition started by the up navigation.
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Nothing is deleted until the user confirms; the positive button starts the delete with the
     * current address id.
     */
    private void confirmDelete(){
        final ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setOnDialogCommand(new DialogCommand() {
            @Override
            public void onPositive() {
                new DeleteAddresstTask().execute(mAddressId);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "confirmDelete");
    }

    /**
     * Only the abbreviation field is required; every other field is sent as typed, empty or not.
     * If validation fails, no request is made, and the abbreviation field shakes and takes focus.
     */
    private void newAddress(){
        boolean cancel = false;
        View focusView = null;

        Validation validation = new Validation(this);
        if (validation.validateRequired(mAbbrView)) {
        } else {
            focusView = mAbbrView;
            cancel = true;
        }

        if (cancel) {
            UIUtils.shakeView(focusView);
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            if(TextUtils.isEmpty(this.mAddressId))
                new NewAddressTask().execute();
            else
                new EditAddressTask().execute(mAddressId);
        }

    }

    /**
     * Creates an address under mCustomerId. The Boolean result drives onPostExecute.
     */
    private class NewAddressTask extends AsyncTask<Void, Void, Boolean> {

        public NewAddressTask() {

        }

        @Override
        protected void onPreExecute() {

            UIUtils.showProgress(true, mProgess,
                    mAddressFormView, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("customer_id", mCustomerId);
                jsonObject.put("address_abbr", mAbbrView.getText().toString());
                jsonObject.put("email", mEmailView.getText().toString());
                jsonObject.put("tax_no", mTaxNoView.getText().toString());
                jsonObject.put("tax_office", mTaxOfficeView.getText().toString());
                jsonObject.put("web_address", mWebAddressView.getText().toString());
                jsonObject.put("phone", mPhoneView.getText().toString());
                jsonObject.put("city", mCityView.getText().toString());
                jsonObject.put("zip_code", mZipCode.getText().toString());
                // Both spinners need a selected item here; the casts assume the adapters hold
                // State and Country objects and take their ids.
                jsonObject.put("state_id", ((State)mStateView.getSelectedItem()).id);
                jsonObject.put("country_id", ((Country)mCountryView.getSelectedItem()).id);
                jsonObject.put("address", mAddressView.getText().toString());

                // The request's Boolean outcome becomes the task result; a JSONException while
                // building the body falls through to false.
                return OCHttp.postCustomerAddress(jsonObject.toString(), getSessionManager().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            UIUtils.showProgress(false, mProgess,
                    mAddressFormView, getAnimationTime());

            // On success the activity closes; on failure the form stays filled so the user can try
            // again.
            if (success) {
                finish();
            }else{
                Toast.makeText(CustomerAddressActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same body as NewAddressTask, except "id" replaces "customer_id", and it is sent with
     * putCustomerAddress. The execute argument is ignored; the id comes from mAddressId.
     */
    private class EditAddressTask extends AsyncTask<String, Void, Boolean> {

        public EditAddressTask() {
        }

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mAddressFormView, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mAddressId);
                jsonObject.put("address_abbr", mAbbrView.getText().toString());
                jsonObject.put("email", mEmailView.getText().toString());
                jsonObject.put("tax_no", mTaxNoView.getText().toString());
                jsonObject.put("tax_office", mTaxOfficeView.getText().toString());
                jsonObject.put("web_address", mWebAddressView.getText().toString());
                jsonObject.put("phone", mPhoneView.getText().toString());
                jsonObject.put("city", mCityView.getText().toString());
                jsonObject.put("zip_code", mZipCode.getText().toString());
                jsonObject.put("state_id", ((State)mStateView.getSelectedItem()).id);
                jsonObject.put("country_id", ((Country)mCountryView.getSelectedItem()).id);
                jsonObject.put("address", mAddressView.getText().toString());

                return OCHttp.putCustomerAddress(jsonObject.toString(), getSessionManager().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            UIUtils.showProgress(false, mProgess, mAddressFormView, getAnimationTime());

            if (success) {
                finish();
            }else{
                Toast.makeText(CustomerAddressActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the address whose id confirmDelete passes as params[0].
     */
    private class DeleteAddresstTask extends AsyncTask<String, Void, Boolean> {

        public DeleteAddresstTask() {
        }

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mAddressFormView, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return OCHttp.deleteCustomerAddress(params[0], getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            UIUtils.showProgress(false, mProgess, mAddressFormView, getAnimationTime());

            if (success) {
                finish();
            }else{
                Toast.makeText(CustomerAddressActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads an address by id and copies it into the form fields and spinners.
     */
    private class GetAddressTask extends AsyncTask<String, Void, Address> {

        public GetAddressTask() {
        }

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mAddressFormView, getAnimationTime());
        }

        @Override
        protected Address doInBackground(String... params) {
            return OCHttp.getCustomerAddress(params[0], getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(final Address address) {
            UIUtils.showProgress(false, mProgess, mAddressFormView, getAnimationTime());

            // A null result leaves the form empty and hides the progress view without any message.
            if (address == null) {
                return;
            }

            // Must be assigned before the country selection below, because the listener that fills
            // the state spinner reads mAddress to choose the saved state.
            mAddress = address;
            mAbbrView.setText(address.addressAbbr);
            // Null or empty values are shown as empty text.
            mEmailView.setText(TextUtils.isEmpty(address.email) ? "" : address.email);
            mTaxNoView.setText(TextUtils.isEmpty(address.taxNo) ? "" : address.taxNo);
            mTaxOfficeView.setText(TextUtils.isEmpty(address.taxOffice) ? "" : address.taxOffice);
            mWebAddressView.setText(TextUtils.isEmpty(address.webAddress) ? "" : address.webAddress);
            mPhoneView.setText(TextUtils.isEmpty(address.phone) ? "" : address.phone);
            mCityView.setText(TextUtils.isEmpty(address.city) ? "" : address.city);
            mZipCode.setText(TextUtils.isEmpty(address.zipCode) ? "" : address.zipCode);

            // Selecting the already selected country does not fire the listener, so it is called
            // directly in that case to restore the state.
            if(!TextUtils.isEmpty(address.countryId)){
                // For example, if the saved country sits at the spinner's current position,
                // setSelection would not fire the listener. The listener is then invoked directly,
                // so the state spinner still gets rebuilt and preselected.
                int position = getCacheManager().getCountryPosition(address.countryId);
                if(position == mCountryView.getSelectedItemPosition())
                    mCountryView.getOnItemSelectedListener().onItemSelected(mCountryView, mCountryView.getSelectedView(), position, mCountryView.getSelectedItemId());
                else
                    mCountryView.setSelection(position, true);
            }

            mAddressView.setText(address.address);
        }
    }
}
