/*
 * Holds the flow shared by the cash, cheque and bond screens. A subclass's onCreate calls setUp,
 * which inflates the common layout, reads the account from the intent and wires Save; the subclass
 * then hides or fills its own fields. Save checks that an account is chosen, asks the subclass for
 * the body, adds account_id and runs SaveTask. SaveTask calls post off the main thread and handles
 * the reply back on it. In receipt-list mode a picked customer returns through onActivityResult
 * and its account through onDataPass.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.CustomerAccountFragment;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import org.json.JSONObject;

/**
 * What the cash, cheque and bond screens share. The account comes from a customer's account row
 * (extras "account_id", "customer", "account_currency"); opened from a receipt list
 * ("fromReceiptListActivity") the customer and account are picked here, as VirtualPosActivity
 * picks them. Save posts the receipt and closes the screen on success.
 */
public abstract class AccountReceiptActivity extends BaseActivity implements CustomerAccountFragment.OnDataPass {
    private static final int CUSTOMER_REQUEST = 3;
    protected Customer mCustomer;
    /**
     * Null until an account is known; hasAccount checks the account field's text, not this value.
     */
    protected String mAccountId;
    protected int mAccountCurrency;
    protected EditText mAmountView;
    private EditText mCustomerView, mAccountView;
    private View mProgressView, mFormView;
    /**
     * Non-null while a post is running, so a second tap on Save is ignored.
     */
    private AsyncTask mSaveTask;

    /** The receipt's body, or null when a field is not valid (the field shows why). */
    protected abstract JSONObject receipt() throws Exception;

    /** Posts the body; returns the server's raw reply. */
    protected abstract String post(String json, String token);

    /**
     * Must run first in a subclass's onCreate, because it sets the content view and the fields the
     * subclass then uses.
     */
    protected void setUp(final int title) {
        setContentView(R.layout.activity_account_receipt);
        final Toolbar toolbar = getActionBarToolbar();
        // The title is set on a later turn of the main message queue, after the rest of onCreate
        // has run.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(title);
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCustomerView = findViewById(R.id.customer);
        mAccountView = findViewById(R.id.txtAccountName);
        mAmountView = findViewById(R.id.edittext_amount);
        mProgressView = findViewById(R.id.status);
        mFormView = findViewById(R.id.receipt_form);
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        mCustomer = getIntent().getParcelableExtra("customer");
        mAccountId = getIntent().getStringExtra("account_id");
        mAccountCurrency = getIntent().getIntExtra("account_currency", 0);
        if (mCustomer != null) {
            mCustomerView.setText(mCustomer.customerName);
            // Shows the abbreviation of the account whose id matches; with no match, or no
            // account_id extra, the field stays empty.
            for (Account account : mCustomer.accounts) {
                if (account.id.equals(mAccountId)) mAccountView.setText(account.abbr);
            }
        }
        // Only in this mode can the customer field be tapped to pick another customer.
        if (getIntent().getBooleanExtra("fromReceiptListActivity", false)) {
            mCustomerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountReceiptActivity.this, CustomerListActivity.class);
                    intent.setAction("GET_CUSTOMER_MODE");
                    startActivityForResult(intent, CUSTOMER_REQUEST);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and a cancelled pick leave everything as it was.
        if (requestCode != CUSTOMER_REQUEST || resultCode != RESULT_OK) return;
        mCustomer = data.getParcelableExtra("customer");
        mCustomerView.setText(mCustomer.customerName);
        mCustomerView.setError(null);
        // The old account belonged to the previous customer, so it is cleared.
        mAccountId = null;
        mAccountView.setText("");
        // A single account is taken at once. Several open CustomerAccountFragment, which answers
        // through onDataPass. With none, the account stays empty, so hasAccount will fail.
        if (mCustomer.accounts.size() == 1) {
            onDataPass(mCustomer.accounts.get(0));
        } else if (mCustomer.accounts.size() > 1) {
            Bundle args = new Bundle();
            args.putParcelable("customer", mCustomer);
            args.putString("action", "GET_CUSTOMER_ACCOUNT");
            args.putString("hide", "true");
            CustomerAccountFragment fragment = new CustomerAccountFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Put on the back stack, so Back closes the picker rather than the screen.
            transaction.addToBackStack(null);
            transaction.add(android.R.id.content, fragment, "customerAccount");
            transaction.commit();
        }
    }

    @Override
    public void onDataPass(Account account) {
        mAccountId = account.id;
        // currId is text; e.g. "2" gives 2, and a non-numeric value throws NumberFormatException.
        mAccountCurrency = Integer.valueOf(account.currId);
        mAccountView.setText(account.abbr);
        mAccountView.setError(null);
    }

    /** Whether an account is chosen; if not, the customer or account field says so. */
    protected boolean hasAccount() {
        Validation validation = new Validation(this);
        // Short-circuits: the account field is checked only when the customer field is filled.
        if (validation.validateRequired(mCustomerView) && validation.validateRequired(mAccountView)) return true;
        UIUtils.shakeView(mAccountView);
        return false;
    }

    private void save() {
        // Ignored while a save is running or while no account is chosen.
        if (mSaveTask != null || !hasAccount()) return;
        try {
            JSONObject receipt = receipt();
            if (receipt == null) return;
            // Added here for every screen; put replaces any account_id the subclass set.
            receipt.put("account_id", mAccountId);
            mSaveTask = new SaveTask().execute(receipt.toString());
        } catch (Exception e) {
            // Any exception from building the body ends here, before any task starts.
            Toast.makeText(this, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
        }
    }

    private class SaveTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mFormView, getAnimationTime());
        }

        @Override
        protected String doInBackground(String... json) {
            // Runs on a background thread, with the token taken from the session.
            return post(json[0], getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before parsing, so Save works again whatever the reply.
            mSaveTask = null;
            UIUtils.showProgress(false, mProgressView, mFormView, getAnimationTime());
            try {
                JSONObject reply = new JSONObject(result);
                // E.g. {"status":"success","data":{"receipt_no":"R-7"}} shows a toast with receipt
                // R-7 and closes the screen.
                if (reply.getString("status").equals("success")) {
                    Toast.makeText(AccountReceiptActivity.this, getString(R.string.col_receipt_saved,
                            reply.getJSONObject("data").getString("receipt_no")), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Any other status shows the server's message through the builder below, and
                    // the screen stays open for another try.
                    new CT.Builder(AccountReceiptActivity.this, reply.getString("message"))
                            .textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK)
                            .borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER)
                            .radius(80, 0, 0, 80).duration(2000).show();
                }
            } catch (Exception e) {
                // A null or non-JSON reply, or a missing status, data or receipt_no, ends here.
                Toast.makeText(AccountReceiptActivity.this, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
