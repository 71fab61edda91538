package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class AccountCashActivity extends BaseActivity {

    // TODO job: take a cash payment into a customer account (extras "account_id", "customer", or "fromReceiptListActivity") and post it as a customer receipt (OCHttp.customerReceipt).

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
