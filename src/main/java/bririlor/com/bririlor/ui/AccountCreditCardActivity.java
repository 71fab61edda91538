/*
 * Takes a card payment against one customer account through a fixed sequence of screens. onCreate
 * builds the form and at once opens CustomerListActivity for a result. A picked customer opens
 * CustomerAccountFragment over the content view, and its onDataPass hands back the chosen Account
 * and launches the card.io scanner. The scan result fills the card fields and keeps the values to
 * send in view tags, while a cancelled scan closes the activity. The checkout button validates
 * owner name and amount and runs CheckoutTask, which posts the form as JSON through
 * OCHttp.sendCollection and closes the activity when the server reports success.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.CustomerAccountFragment;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCreditCardActivity extends BaseActivity implements CustomerAccountFragment.OnDataPass{

    private Customer mCustomer;
    /**
     * Account the payment is booked to; set from the selected Account in onDataPass and sent as
     * account_id.
     */
    private String mAccountId;
    // UI references.
    private Button mCheckoutView;
    private EditText mAmountView, mCardNumberView, mExpirationDateView, mSecurityCodeView,
            mOwnerFullNameView;

    private LinearLayout mCreditCardFormView;
    private View mProgressVIew;
    private Toolbar toolbar;
    /**
     * The running checkout task, or null when none is running; checkout returns early while it is
     * non-null, so a second tap cannot start a second submission.
     */
    private AsyncTask mCheckoutTask;
    /**
     * Request codes that tell onActivityResult which child activity answered: 1 for the card
     * scanner, 2 for the customer list.
     */
    private static final int CREDIT_CARD_REQUEST = 1;
    private static final int CUSTOMER_REQUEST = 2;
    private Boolean isCredit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_credit_card);

        // Set up the credit card form.
        mCreditCardFormView = (LinearLayout) findViewById(R.id.credit_card_form);
        mProgressVIew = findViewById(R.id.status);
        mCardNumberView = (EditText) findViewById(R.id.edittext_credit_card_number);
        mSecurityCodeView = (EditText) findViewById(R.id.edittext_cvv);
        mExpirationDateView = (EditText) findViewById(R.id.edittext_expiration_date);
        findViewById(R.id.txtExpireDate).setVisibility(View.GONE); // the virtual POS's expiry field
        mAmountView = (EditText) findViewById(R.id.edittext_amount);
        mOwnerFullNameView = (EditText) findViewById(R.id.edittext_owner_name);
        mProgressVIew = findViewById(R.id.status);

        // Set up the toolbar
        toolbar = getActionBarToolbar();

        // The title is set from a posted Runnable, so it is applied after onCreate has returned
        // rather than during setup.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.credit_card);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCheckoutView = (Button) findViewById(R.id.button_checkout);
            mCheckoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hide soft-keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The amount field only supplies the window token; the keyboard is hidden for
                    // the whole window before checkout runs.
                    imm.hideSoftInputFromWindow(mAmountView.getWindowToken(), 0);

                    checkout();
                }
            });

        // Customer selection starts immediately: the list opens in GET_CUSTOMER_MODE with credit
        // set, and its answer arrives in onActivityResult under CUSTOMER_REQUEST.
        Intent intent = new Intent(this, CustomerListActivity.class);
        intent.setAction("GET_CUSTOMER_MODE");
        intent.putExtra("credit", true);

        startActivityForResult(intent, CUSTOMER_REQUEST);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREDIT_CARD_REQUEST) {

            if (resultCode == RESULT_CANCELED) {
                // Credit Card form was canceled by the user or an error occurred.
                finish();
            } else {
                // Without the scan extra nothing is filled in, and the fields keep whatever the
                // user types.
                if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard result = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                    mCardNumberView.setText(result.getRedactedCardNumber());
                    // The field shows the redacted number, while the tag keeps the full number
                    // with spaces stripped, which is what CheckoutTask sends.
                    mCardNumberView.setTag(result.getFormattedCardNumber().replace(" ", ""));
                    // The text shows month/year as scanned, e.g. 3/2027; for the tag below, 2027 -
                    // 2000 gives 27 and month 3 is padded to "03", and int plus String
                    // concatenates to "2703".
                    mExpirationDateView.setText(result.expiryMonth + "/" + result.expiryYear);
                    // Stored as two-digit year followed by two-digit month
                    mExpirationDateView.setTag((result.expiryYear - 2000) +
                            String.valueOf(String.valueOf(result.expiryMonth).length() == 1 ? "0" + result.expiryMonth : result.expiryMonth));
                    mSecurityCodeView.setText(result.cvv);
                }
            }
            //if for customer activity result
        }else if (requestCode == CUSTOMER_REQUEST){
            // Only a confirmed pick sets the customer, reads the "iscredit" flag from the returned
            // intent and opens the account fragment.
            if (resultCode ==  RESULT_OK) {
                mCustomer = data.getParcelableExtra("customer");
                isCredit = data.getBooleanExtra("iscredit",false);
                Log.d("custId",mCustomer.id + "");
                startCustomerAccountActivity();
            }
            // Runs for every customer-list result code and takes account_id and customer from the
            // intent that started this activity.
            mAccountId = getIntent().getStringExtra("account_id");
            mCustomer = getIntent().getParcelableExtra("customer");
        }
    }

    /**
     * Shows CustomerAccountFragment over the whole content view with the selected customer, the
     * GET_CUSTOMER_ACCOUNT action and the toolbar's current height; the fragment answers through
     * onDataPass.
     */
    private void startCustomerAccountActivity(){
        Bundle args = new Bundle();
        args.putParcelable("customer", mCustomer);
        args.putString("action", "GET_CUSTOMER_ACCOUNT");
        args.putInt("toolbarHeight", toolbar.getHeight());
        CustomerAccountFragment fragment = new CustomerAccountFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding to the back stack lets the back button remove the fragment and return to the form
        // instead of leaving the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(android.R.id.content, fragment, "customerAccount");
        fragmentTransaction.commit();
    }


    /**
     * Attempts to checkout the account to the server.
     */
    private void checkout() {
        // Ignores taps while a checkout task is in flight; onPostExecute clears the field again.
        if (mCheckoutTask != null) {
            return;
        }

        // Reset errors.
        mAmountView.setError(null);
        mOwnerFullNameView.setError(null);

        // Doing required fields validation
        Validation validation = new Validation(this);

        boolean cancel = false;
        View focusView = null;

        // Owner name is checked before amount, so when both are empty focusView ends on the amount
        // field.
        if (!validation.validateRequired(mOwnerFullNameView)) {
            focusView = mOwnerFullNameView;
            cancel = true;
        }

        if (!validation.validateRequired(mAmountView)) {
            focusView = mAmountView;
            cancel = true;
        }

        if (cancel) {
            // Error in fields; function will not proceed and will focus the last invalid field.
            UIUtils.shakeView(focusView);
            focusView.requestFocus();
        } else {
            // Checkout!
            mCheckoutTask = new CheckoutTask();
            // The task starts only after both required fields pass; card number, expiry and CVV
            // are not validated here.
            mCheckoutTask.execute(new Void[0]);
        }
    }

    /**
     * Called by CustomerAccountFragment with the chosen account; stores its id and opens the
     * card.io scanner, requiring expiry and CVV but no postal code, with the answer returning
     * under CREDIT_CARD_REQUEST.
     */
    @Override
    public void onDataPass(Account data) {
        mAccountId = data.id;

        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        startActivityForResult(scanIntent, CREDIT_CARD_REQUEST);
    }

    /**
     * Sends the card payment for the selected account to the server.
     */
    private class CheckoutTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Swaps the form for the progress view for as long as the request runs.
            UIUtils.showProgress(true, mProgressVIew, mCreditCardFormView, getAnimationTime());
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Every value is sent as a string, and remarks is always empty.
                JSONObject jsonData = new JSONObject();
                jsonData.put("account_id", mAccountId);
                jsonData.put("amount", mAmountView.getText().toString());
                // Card number and valid_thru come from the view tags set by the scan result. Without
                // a scan the tags are null and the typed text is sent.
                Object cardNumber = mCardNumberView.getTag() != null ? mCardNumberView.getTag() : mCardNumberView.getText();
                Object validThru = mExpirationDateView.getTag() != null ? mExpirationDateView.getTag() : mExpirationDateView.getText();
                jsonData.put("card_number", cardNumber.toString());
                jsonData.put("card_owner_name", mOwnerFullNameView.getText().toString());
                jsonData.put("cvv", mSecurityCodeView.getText().toString());
                jsonData.put("valid_thru", validThru.toString());
                jsonData.put("remarks", "");

                // Use OCHttp API in the background to send the collection to the server
                return OCHttp.sendCollection(jsonData.toString(), getSessionManager().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException while building the body leaves the result null, which onPostExecute
            // reports as an unexpected error.
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Cleared first, so checkout can run again whatever the outcome.
            mCheckoutTask = null;
            UIUtils.showProgress(false, mProgressVIew, mCreditCardFormView, getAnimationTime());

            if (result == null) {
                Toast.makeText(AccountCreditCardActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // A status of failed or error shows the server's code, and success closes the
                    // activity; any other status leaves the form as it is, and unparseable JSON or
                    // a missing status or code key throws and is only printed.
                    if (jsonResponse.getString("status").equals("failed") || jsonResponse.getString("status").equals("error")) {
                        Toast.makeText(AccountCreditCardActivity.this, "Error Code: " + jsonResponse.getString("code"), Toast.LENGTH_SHORT).show();
                    } else if (jsonResponse.getString("status").equals("success")) {
                        finish();
                    }
                }catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
    }
}
