package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class AccountCheckActivity extends BaseActivity {

    // TODO job: take a cheque payment into a customer account (extras "account_id", int "account_currency", "customer", or "fromReceiptListActivity") and post it (OCHttp.postCustomerCheck).

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
