/*
 * Collects the buyer details for an invoice or order and forwards them, with the chosen customer
 * and account, to InvoiceActivity2. A customer arrives either as the result of
 * CustomerListActivity or from a search dialog. Either way the text fields, the country and state
 * spinners and the account spinner are filled from that Customer. The dialog path runs from
 * search(), whose text watcher starts a CustomerListTask after a delay, to showRadioButtonDialog,
 * which builds the dialog or refreshes its rows depending on newList. mCustomer,
 * isCustomerSelected, newList, wait and the dialog's list, adapter and dialog fields are shared by
 * these callbacks on the UI thread.
 */
package bririlor.com.bririlor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CountryArrayAdapter;
import bririlor.com.bririlor.adapters.StateArrayAdapter;
import bririlor.com.bririlor.adapters.TextDialogAdapter;
import bririlor.com.bririlor.api.CustomerListResponse;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;
import bririlor.com.bririlor.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRetailFormActivity extends BaseActivity {

    private EditText mNameView, mEmailView, mPhoneView, mMobilePhoneView, mTaxOfficeView, mTaxNoView, mInvoiceAddresView;
    private Spinner mCountryView, mStateView, spinner_customer_accounts;

    private Customer mCustomer;

    /**
     * Set to true once a customer is taken from either the picker result or the dialog, and
     * forwarded as the "customer_selected" extra.
     */
    private Boolean isCustomerSelected;

    private Button mNextButtonView;

    private CustomerListTask mCustomerListTask;

    /**
     * Latest customer list from the server; row i of stringList describes element i, so the
     * adapter's selected index picks the customer.
     */
    private ArrayList<Customer> customerArrayList;

    /**
     * Assigned to this activity in showRadioButtonDialog, then used to build alerts and new search
     * tasks.
     */
    private InvoiceRetailFormActivity mContext;

    private RecyclerView textDialogList;

    private ImageButton btnSearch;
    private List<String> stringList;
    private TextDialogAdapter adapter;
    private Dialog dialog;
    private EditText searchText;
    /**
     * Tag values for btnSearch: SEARCH means the next click focuses the search field and opens the
     * keyboard, CLOSE means it clears the text or dismisses the dialog.
     */
    private int SEARCH = 1;
    private int CLOSE = 0;
    /**
     * True once the search text has changed, so the next server response refreshes the open
     * dialog's rows instead of building a new dialog; reset when an empty search closes the
     * dialog.
     */
    private boolean newList = false;
    /**
     * True while a CustomerListTask is between onPreExecute and onPostExecute.
     */
    private boolean wait = false;

    CountryArrayAdapter countryArrayAdapter;
    StateArrayAdapter stateArrayAdapter;
    /**
     * Request code that onActivityResult matches to accept a customer from CustomerListActivity.
     */
    private static final int CUSTOMER_REQUEST = 1;

    /**
     * Chooses the toolbar title and is passed on unchanged to InvoiceActivity2.
     */
    private boolean isOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_retail_form);

        isOrder = getIntent().getBooleanExtra("isOrder", false);

        final Toolbar toolbar = getActionBarToolbar();
        // The title is set in a runnable posted to the toolbar, so it runs after the current setup
        // pass and is not overwritten by it.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(isOrder ? getString(R.string.order) : getString(R.string.invoice));
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvoiceRetailFormActivity.this.finish();
            }
        });


        mNameView = (EditText) findViewById(R.id.edittext_customer_name);
        mEmailView = (EditText) findViewById(R.id.edittext_email);
        mPhoneView = (EditText) findViewById(R.id.edittext_phone);
        mMobilePhoneView = (EditText) findViewById(R.id.edittext_gsm);
        mTaxOfficeView = (EditText) findViewById(R.id.edittext_tax_office);
        mTaxNoView = (EditText) findViewById(R.id.edittext_tax_no);
        mNextButtonView = (Button) findViewById(R.id.button_next);
        // Next starts disabled and greyed out; it is enabled only when a customer has been chosen,
        // because its handler reads mCustomer and its accounts.
        mNextButtonView.setEnabled(false);
        mNextButtonView.setBackgroundResource(R.drawable.button_rounded_passive);
        mInvoiceAddresView = (EditText) findViewById(R.id.edittext_invoice_address);
        mCountryView = (Spinner) findViewById(R.id.spinner_address_country);
        mStateView = (Spinner) findViewById(R.id.spinner_address_state);
        spinner_customer_accounts = (Spinner) findViewById(R.id.spinner_customer_accounts);

        // Built once from the cached country list and reattached in the result handlers after a
        // customer without a country set the spinner's adapter to null.
        countryArrayAdapter = new CountryArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item,
                getCacheManager().getCountryList());

        // Country and state cannot be changed by hand; their values come only from the chosen
        // customer's address.
        mCountryView.setEnabled(false);
        mCountryView.setClickable(false);
        mCountryView.setAdapter(countryArrayAdapter);
        mCountryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each country selection rebuilds the state adapter from that country's cached
                // states and replaces the stateArrayAdapter field used later.
                Country selectedCountry = countryArrayAdapter.getItem(position);

                stateArrayAdapter = new StateArrayAdapter(InvoiceRetailFormActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                        getCacheManager().getStatesByCountry(selectedCountry.id));

                mStateView.setEnabled(false);
                mStateView.setClickable(false);
                mStateView.setAdapter(stateArrayAdapter);

                // The state is preselected only when the customer has a state id; otherwise the
                // spinner stays on its first entry. The position is looked up in the same state
                // list the adapter was built from.
                if (mCustomer != null && mCustomer.address != null && !TextUtils.isEmpty(mCustomer.address.stateId)) {
                    mStateView.setSelection(getCacheManager().getStatePosition(
                            getCacheManager().getStatesByCountry(selectedCountry.id), mCustomer.address.stateId));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Open the customer list to pick a customer
        mNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with request code CUSTOMER_REQUEST; the chosen customer
                // arrives in onActivityResult.
                Intent intent = new Intent(InvoiceRetailFormActivity.this, CustomerListActivity.class);
                intent.setAction("GET_CUSTOMER_MODE");
                startActivityForResult(intent, CUSTOMER_REQUEST);
            }
        });

        // Set up button click handler
        mNextButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the name is required; every other field may be sent empty.
                Validation validation = new Validation(InvoiceRetailFormActivity.this);
                if (!validation.validateRequired(mNameView)) {
                    mNameView.requestFocus();
                    UIUtils.shakeView(mNameView);
                } else {
                    Intent intent = new Intent(InvoiceRetailFormActivity.this, InvoiceActivity2.class);

                    intent.putExtra("customer_name", mNameView.getText().toString());
                    intent.putExtra("email", mEmailView.getText().toString());
                    intent.putExtra("phone", mPhoneView.getText().toString());
                    intent.putExtra("gsm", mMobilePhoneView.getText().toString());
                    intent.putExtra("tax_office", mTaxOfficeView.getText().toString());
                    intent.putExtra("tax_no", mTaxNoView.getText().toString());
                    if (mCountryView.getSelectedItem() != null) {
                        // The country id is found by looking up the selected item's display text
                        // by name in the cache, so this relies on the adapter's text matching the
                        // cached name.
                        intent.putExtra("country_id", getCacheManager().getCountryByName(mCountryView.getSelectedItem().toString()).id);
                    }
                    // state_id is sent only when the customer's address carried a state id;
                    // otherwise the extra is absent.
                    if (mStateView.getSelectedItem() != null && mCustomer.address != null && !TextUtils.isEmpty(mCustomer.address.stateId)) {
                        intent.putExtra("state_id", getCacheManager().getStateByName(mStateView.getSelectedItem().toString()).id);
                    }
                    intent.putExtra("invoice_address", mInvoiceAddresView.getText().toString());
                    intent.putExtra("customer_selected", isCustomerSelected);
                    intent.putExtra("customer", mCustomer);
                    // The spinner was filled from mCustomer.accounts in the same order, so its
                    // position indexes that list directly.
                    intent.putExtra("account", mCustomer.accounts.get(spinner_customer_accounts.getSelectedItemPosition()));
                    intent.putExtra("isOrder", isOrder);
                    // The same intent is also set as this activity's result, so a caller receives
                    // these values if this screen finishes.
                    setResult(Activity.RESULT_OK, intent);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, including a cancelled pick, leaves the form as it was.
        if (requestCode == CUSTOMER_REQUEST && resultCode == Activity.RESULT_OK) {
            mCustomer = data.getParcelableExtra("customer");
            isCustomerSelected = true;
            mNextButtonView.setEnabled(true);
            setButtonColour(mNextButtonView);
            // Null values become empty strings, so text from a previously chosen customer is
            // cleared rather than kept.
            mNameView.setText(mCustomer.customerName != null ? mCustomer.customerName : "");
            if (mCustomer.address != null) {
                mEmailView.setText(mCustomer.address.email != null ? mCustomer.address.email : "");
                mPhoneView.setText(mCustomer.address.phone != null ? mCustomer.address.phone : "");
                mMobilePhoneView.setText(mCustomer.address.mobilePhone != null ? mCustomer.address.mobilePhone : "");
                mTaxOfficeView.setText(mCustomer.address.taxOffice != null ? mCustomer.address.taxOffice : "");
                mTaxNoView.setText(mCustomer.address.taxNo != null ? mCustomer.address.taxNo : "");

                // The adapters are reattached because an earlier customer without an address or
                // country may have set them to null. setSelection with animate=true fires the country
                // listener, which rebuilds the state list and selects the customer's state.
                if (!TextUtils.isEmpty(mCustomer.address.countryId)) {
                    mCountryView.setAdapter(countryArrayAdapter);
                    mStateView.setAdapter(stateArrayAdapter);
                    mCountryView.setSelection(getCacheManager().getCountryPosition(mCustomer.address.countryId), true);
                } else {
                    mCountryView.setAdapter(null);
                    mStateView.setAdapter(null);
                }
            } else {
                // With no address, each field is set to a single space rather than to empty text.
                mEmailView.setText(" ");
                mPhoneView.setText(" ");
                mMobilePhoneView.setText(" ");
                mTaxOfficeView.setText(" ");
                mTaxNoView.setText(" ");
                mCountryView.setAdapter(null);
                mStateView.setAdapter(null);
            }

            // The customer's accounts fill the spinner as in the picker dialog, first one selected.
            List<String> accounts = new ArrayList<>();
            for (Account account : mCustomer.accounts) {
                accounts.add(account.abbr);
            }
            spinner_customer_accounts.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, accounts));
            spinner_customer_accounts.setSelection(0);
            // A customer without accounts disables Next again and shows the info message.
            if (accounts.isEmpty()) {
                mNextButtonView.setEnabled(false);
                new AlertDialog.Builder(this).setTitle(R.string.button_info).setMessage(R.string.info_message_3)
                        .setNeutralButton(R.string.ok, null).show();
            }
        }
    }

    /**
     * Fetches customers off the UI thread; execute it with two strings, passed on as the first and
     * second arguments of OCHttp.getCustomerList together with the session token.
     */
    private class CustomerListTask extends AsyncTask<String, Void, CustomerListResponse> {

        private Context mContext;

        public CustomerListTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            wait = true;
        }

        @Override
        protected CustomerListResponse doInBackground(String... strings) {
            try {
                // A task cancelled before it starts skips the request and returns null.
                if (isCancelled()) {
                    return null;
                }

                return OCHttp.getCustomerList(strings[0], strings[1], getSessionManager().getToken());

            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(CustomerListResponse customerListResponse) {
            // No dialog is shown or refreshed for a null response, but wait is cleared either way.
            if (customerListResponse != null) {
                showRadioButtonDialog(customerListResponse);
            }
            wait = false;
        }

    }

    /**
     * Shows the server's customers as a searchable list, or updates the rows of the dialog already
     * open when newList is set.
     */
    private void showRadioButtonDialog(CustomerListResponse customerListResponse) {
        // custom dialog
        mContext = this;
        customerArrayList = customerListResponse.getCustomers();
        if (newList) { // refresh the already shown dialog with the new customer list
            stringList.clear();
            for (int i = 0; i < customerArrayList.size(); i++) {
                // Each row reads "name - customerNo", in the same order as customerArrayList.
                stringList.add(customerArrayList.get(i).customerName + " - " + customerArrayList.get(i).customerNo);
            }
            adapter.notifyDataSetChanged();
        } else if (customerArrayList.size() > 0) {
            // Only the first response with at least one customer builds the dialog; an empty first
            // response shows nothing.
            dialog = new Dialog(mContext);
            // this hides the title bar
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.text_list_dialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //this is executed if it is the first time we display
            stringList = new ArrayList<>();
            for (int i = 0; i < customerArrayList.size(); i++) {
                stringList.add(customerArrayList.get(i).customerName + " - " + customerArrayList.get(i).customerNo);
            }
            adapter = new TextDialogAdapter(InvoiceRetailFormActivity.this, stringList, customerArrayList, new TextDialogAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String item) {
                    isCustomerSelected = true;
                    mNextButtonView.setEnabled(true);
                    setButtonColour(mNextButtonView);
                    // getSelectedItem indexes customerArrayList, which matches the row order built
                    // above.
                    mCustomer = customerArrayList.get(adapter.getSelectedItem());

                    List<String> accounts = new ArrayList<>();
                    for (Account account : mCustomer.accounts) {
                        accounts.add(account.abbr);
                    }
                    // A customer without accounts gets an info alert instead of filling the form;
                    // its OK button reopens the picker so another customer can be chosen.
                    if (mCustomer.accounts.size() <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        AlertDialog alert = builder.create();
                        alert.setTitle(mContext.getResources().getString(R.string.button_info));
                        alert.setMessage(mContext.getResources().getString(R.string.info_message_3));
                        alert.setButton(AlertDialog.BUTTON_NEUTRAL, mContext.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // Refers to the activity's picker dialog, not the alert
                                        // passed in as the shadowing dialog parameter.
                                        InvoiceRetailFormActivity.this.dialog.show();
                                    }
                                });

                        alert.show();
                    } else {
                        mNameView.setText(mCustomer.customerName != null ? mCustomer.customerName : "");
                        if (mCustomer.address != null) {
                            mEmailView.setText(mCustomer.address.email != null ? mCustomer.address.email : "");
                            mPhoneView.setText(mCustomer.address.phone != null ? mCustomer.address.phone : "");
                            mMobilePhoneView.setText(mCustomer.address.mobilePhone != null ? mCustomer.address.mobilePhone : "");
                            mTaxOfficeView.setText(mCustomer.address.taxOffice != null ? mCustomer.address.taxOffice : "");
                            mTaxNoView.setText(mCustomer.address.taxNo != null ? mCustomer.address.taxNo : "");
                            if (!TextUtils.isEmpty(mCustomer.address.countryId)) {
                                mCountryView.setAdapter(countryArrayAdapter);
                                mStateView.setAdapter(stateArrayAdapter);
                                mCountryView.setSelection(getCacheManager().getCountryPosition(mCustomer.address.countryId), true);
                            } else {
                                mCountryView.setAdapter(null);
                                mStateView.setAdapter(null);
                            }
                        } else {
                            mEmailView.setText(" ");
                            mPhoneView.setText(" ");
                            mMobilePhoneView.setText(" ");
                            mTaxOfficeView.setText(" ");
                            mTaxNoView.setText(" ");
                            mCountryView.setAdapter(null);
                            mStateView.setAdapter(null);
                        }

                        ArrayAdapter<String> adt = new ArrayAdapter<String>(InvoiceRetailFormActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, accounts);
                        spinner_customer_accounts.setAdapter(adt);
                        spinner_customer_accounts.setSelection(0);
                    }
                    // Runs on both branches, so the picker closes even while the no-accounts alert
                    // is showing.
                    dialog.dismiss();
                }
            });
            textDialogList = (RecyclerView) dialog.findViewById(R.id.textDialogList);
            textDialogList.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            textDialogList.setLayoutManager(mLayoutManager);
            // add a divider after each item for more clarity
            textDialogList.addItemDecoration(new DividerItemDecoration(this));
            // specify an adapter
            textDialogList.setAdapter(adapter);

            searchText = (EditText) dialog.findViewById(R.id.searchText);
            btnSearch = (ImageButton) dialog.findViewById(R.id.btnSearch);
            btnSearch.setTag(SEARCH);
            // Called once with the SEARCH tag, so the dialog opens with focus and keyboard on the
            // search field and the button already showing the close icon.
            search(searchText, btnSearch, dialog);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(searchText, btnSearch, dialog);
                }
            });
            dialog.show();
        }
    }

    /**
     * Toggles the search button between its two states and registers a watcher that starts a new
     * search on every text change.
     */
    private void search(EditText searchText, ImageButton btnSearch, Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (((int) btnSearch.getTag()) == SEARCH) {
            searchText.requestFocus();
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            btnSearch.setImageResource(R.drawable.ic_close_black_24dp);
            btnSearch.setTag(CLOSE);
        } else {
            // In the CLOSE state, empty text dismisses the dialog and resets newList so the next
            // response builds a fresh dialog; non-empty text is cleared, which fires the watcher
            // and starts a new search with an empty string.
            if (searchText.getText().toString().isEmpty()) {
                dialog.dismiss();
                newList = false;
            } else {
                searchText.setText("");
            }
        }

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                newList = true;
                // A new task is created for each change because an AsyncTask instance can run only
                // once.
                final CustomerListTask mCustomerListTask = new CustomerListTask(mContext);
                Handler handler = new Handler();
                // The request starts 300 ms after the change, using the text as it was at that
                // change and "1" as the first argument.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of one
                        // after another on the default serial executor.
                        mCustomerListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"1", charSequence.toString());
                    }
                }, 300);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
