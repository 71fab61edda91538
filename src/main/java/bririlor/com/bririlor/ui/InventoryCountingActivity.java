package bririlor.com.bririlor.ui;

import android.os.Bundle;

import bririlor.com.bririlor.adapters.InventoryCountingAdapter;
import bririlor.com.bririlor.models.Product;

public class InventoryCountingActivity extends BaseActivity {

    // TODO job: count the stock of the store given as extra "store" (from InventoryListFragment):
    // host the barcode and list counting fragments, which share getAdapter()'s counted rows and add
    // products through newProduct, and send the count.

    private static InventoryCountingAdapter mAdapter;

    public static InventoryCountingAdapter getAdapter() {
        return mAdapter;
    }

    public void newProduct(Product product) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
