/*
 * Menu screen with buttons for InvoiceActivityNew and ExpensesActivity. It colors its buttons
 * inline in onCreate and replaces the back action with a new MainActivity task.
 */
package bririlor.com.bririlor.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.ExpensesActivity;
import bririlor.com.bririlor.ui.InvoiceActivityNew;
import bririlor.com.bririlor.ui.MainActivity;

public class InvoiceMenu extends BaseActivity{

    private FancyButton mInvoice, mExpense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_menu);

        mInvoice = (FancyButton) findViewById(R.id.btn_invoice);
        mExpense = (FancyButton) findViewById(R.id.btn_expense);

        mInvoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both buttons start their screen with an empty Intent, so no data is passed.
                Intent intent = new Intent(InvoiceMenu.this, InvoiceActivityNew.class);
                InvoiceMenu.this.startActivity(intent);
            }

        });

        mExpense.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(InvoiceMenu.this, ExpensesActivity.class);
                InvoiceMenu.this.startActivity(intent);            }

        });

        // Order relative to the listeners doesn't matter, but both buttons must be found first.
        // parseColor throws IllegalArgumentException on an unreadable color string.
        mInvoice.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mExpense.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));

        mInvoice.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mExpense.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));

        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.invoice);
            }
        });

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK combined with CLEAR_TASK clears the existing task the new MainActivity starts
        // in, so the earlier screens in that task are dropped.
        Intent intent = new Intent(InvoiceMenu.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // MainActivity receives animate=false. super.onBackPressed is never called, so the default
        // finish does not happen here.
        intent.putExtra("animate",false);
        InvoiceMenu.this.startActivity(intent);    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 4;
    }
}
