package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class AccountBondActivity extends BaseActivity {

    // TODO job: take a bond payment into a customer account (extras "account_id", int "account_currency", "customer", or "fromReceiptListActivity") and post it (OCHttp.postCustomerBond).

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
