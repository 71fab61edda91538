/*
 * Uses the amount and remarks fields of the shared layout and hides the item list and add button.
 * It posts the amount and remarks as typed.
 */
package bririlor.com.bririlor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import org.json.JSONObject;

/** Takes a cash payment into a customer account and posts it as a customer receipt. */
public class AccountCashActivity extends AccountReceiptActivity {

    private EditText mRemarksView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.string.cash);
        mRemarksView = findViewById(R.id.edittext_remarks);
        findViewById(R.id.receipt_items).setVisibility(View.GONE);
        findViewById(R.id.button_add).setVisibility(View.GONE);
    }

    @Override
    protected JSONObject receipt() throws Exception {
        // Only the amount is required, and remarks may be empty; returning null stops save.
        if (!new Validation(this).validateRequired(mAmountView)) {
            UIUtils.shakeView(mAmountView);
            return null;
        }
        JSONObject receipt = new JSONObject();
        // Sent as the raw text typed, not as a number.
        receipt.put("amount", mAmountView.getText().toString());
        receipt.put("remarks", mRemarksView.getText().toString());
        return receipt;
    }

    @Override
    protected String post(String json, String token) {
        // The base class has already added account_id to the body by this point.
        return OCHttp.customerReceipt(json, token);
    }
}
