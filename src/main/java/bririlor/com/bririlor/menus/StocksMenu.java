/*
 * Shows a menu of five themed buttons, each of which opens a different stock-related screen.
 * onCreate inflates the layout, looks up the buttons, colours them through setButtonColors, and
 * then gives each button a click listener that builds an Intent, sometimes with extras, and starts
 * the target activity. onCreate and setButtonColors share the five button fields, so the lookups
 * must happen before the colouring. The title is set later through the toolbar's message queue,
 * and the window transition animation is turned off.
 */
package bririlor.com.bririlor.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.InventoryActivity;
import bririlor.com.bririlor.ui.PriceCheckActivity;
import bririlor.com.bririlor.ui.StockExchangeActivity;
import bririlor.com.bririlor.ui.StoreActivity;
import bririlor.com.bririlor.ui.StoreActivityNew;

public class StocksMenu extends BaseActivity {

    private FancyButton mStocks;
    private FancyButton mStockExchange;
    private FancyButton mPriceCheck;
    private FancyButton mStockCount;
    private FancyButton mInventory;

    /**
     * Reports the fixed value 1 to BaseActivity as this screen's navigation drawer item.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stocks_menu);

        Toolbar toolbar = getActionBarToolbar();

        mStocks = (FancyButton) findViewById(R.id.btn_stocks);
        mStockExchange = (FancyButton) findViewById(R.id.btn_stockexchange);

        mPriceCheck = (FancyButton) findViewById(R.id.btn_pricecheck);
        mStockCount = (FancyButton) findViewById(R.id.btn_stockcount);
        mInventory = (FancyButton) findViewById(R.id.btn_inventory);

        // This must run after the findViewById calls, because it dereferences all the buttons.
        setButtonColors();

        mStocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stocks screen opens with isClickable set to false and photoChangeable set to
                // true. The receiving activity must read these boolean extras under exactly these
                // keys.
                Intent intent = new Intent(StocksMenu.this, StoreActivityNew.class);
                intent.putExtra("isClickable", false);
                intent.putExtra("photoChangeable", true);
                StocksMenu.this.startActivity(intent);
            }
        });

        mPriceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StocksMenu.this, PriceCheckActivity.class);
                // An enum goes into the Intent through the Serializable overload of putExtra. The
                // receiver therefore has to read it back with getSerializableExtra and cast it to
                // ProductSearchType.
                intent.putExtra("product_search_type", PriceCheckActivity.ProductSearchType.Barcode);
                StocksMenu.this.startActivity(intent);
            }
        });

        mStockCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stock count reuses PriceCheckActivity's ProductSearchType enum, but it sends
                // Stock to StoreActivity rather than to the price check screen.
                Intent intent = new Intent(StocksMenu.this, StoreActivity.class);
                intent.putExtra("product_search_type", PriceCheckActivity.ProductSearchType.Stock);
                StocksMenu.this.startActivity(intent);
            }
        });

        mInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inventory count starts at the root of the store tree.
                StocksMenu.this.startActivity(new Intent(StocksMenu.this, InventoryActivity.class));
            }
        });

        mStockExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StocksMenu.this, StockExchangeActivity.class);
                StocksMenu.this.startActivity(intent);
            }
        });

        // Posting the call delays setTitle until the toolbar's queued message runs, which happens
        // after onCreate has returned rather than during it.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item_stocks);
            }
        });

        // Passing 0 for both the enter and the exit animation switches to this menu with no
        // transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Gives every button the window colour as its normal background and the theme colour as its
     * focus background. Both colour strings go through Color.parseColor, which throws
     * IllegalArgumentException for text it cannot parse, such as a value without a leading # or of
     * the wrong length.
     */
    public void setButtonColors(){
        mStocks.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mStockCount.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mInventory.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mPriceCheck.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mStockExchange.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));

        mStocks.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mStockCount.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mInventory.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mPriceCheck.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mStockExchange.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
    }

}
