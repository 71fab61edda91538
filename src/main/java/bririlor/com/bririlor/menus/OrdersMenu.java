/*
 * Menu screen with one button that opens OrderActivity. The title is posted before the button is
 * found, and it still runs only after onCreate returns.
 */
package bririlor.com.bririlor.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.OrderActivity;

public class OrdersMenu extends BaseActivity {

    private FancyButton mSalesOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_menu);
        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item__order);
            }
        });

        mSalesOrder = (FancyButton) findViewById(R.id.btn_order);

        // Starts OrderActivity with a plain Intent and no extras.
        mSalesOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(OrdersMenu.this, OrderActivity.class);
                OrdersMenu.this.startActivity(intent);
            }

        });

        // Zero for both resources turns off the enter and exit animations.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each menu returns its own constant here; this one returns 2, while InvoiceMenu returns 4.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return 2;
    }
}
