package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class ExpensesActivity extends BaseActivity {

    // TODO job: list the expense receipts (hosts fragments/ExpensesFragment) and lead on to creating one; opened from CrmMenu and InvoiceMenu.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
