package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tree.rh.ctlib.CT;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.InventoryCountingAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.InventoryCountBarcodeFragment;
import bririlor.com.bririlor.fragments.InventoryCountListFragment;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.models.Store;

/**
 * Counts the stock of the store given as extra "store" (a leaf of InventoryActivity's tree) in two
 * tabs: by scanned or typed code, and by picking from the product list. Each counted product is
 * saved to the store's open count receipt and then listed in both tabs; a listed product opens the
 * stores holding it.
 */
public class InventoryCountingActivity extends BaseActivity {

    private static InventoryCountingAdapter mAdapter;
    private final ArrayList<Product> mProducts = new ArrayList<>();
    private Store mStore;
    private volatile String mOpenReceiptId;
    private InventoryCountingAdapter mOwnAdapter;

    public static InventoryCountingAdapter getAdapter() {
        return mAdapter;
    }

    /** Saves the product with its counted quantity to the store, then lists it. */
    public void newProduct(Product product) {
        new CountTask().execute(product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_counting);
        mStore = getIntent().getParcelableExtra("store");
        mOpenReceiptId = mStore.openReceptid;
        // Set before the tabs are made: their lists show this adapter.
        mAdapter = new InventoryCountingAdapter(this, R.layout.list_item_product, mProducts);
        mOwnAdapter = mAdapter;

        final Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(mStore.name);
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                ((ListView) v.findViewById(R.id.listview_stocks)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(InventoryCountingActivity.this, StockStoreActivity.class);
                        intent.putExtra("stockid", mProducts.get(position).id);
                        intent.putExtra("product", mProducts.get(position));
                        startActivity(intent);
                    }
                });
            }
        }, false);

        ViewPager pager = (ViewPager) findViewById(R.id.inventory_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? InventoryCountBarcodeFragment.newInstance(position) : InventoryCountListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.inventory_tab_barcode : R.string.inventory_tab_list);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter == mOwnAdapter) {
            mAdapter = null;
        }
    }

    /** Posts one counted line; the server answers with the open receipt the next lines go to. */
    private class CountTask extends AsyncTask<Product, Void, String> {
        private Product mProduct;

        @Override
        protected String doInBackground(Product... params) {
            mProduct = params[0];
            try {
                JSONObject json = new JSONObject();
                json.put("stock_id", mProduct.id);
                json.put("store_id", mStore.id);
                json.put("quantity", mProduct.quantity);
                String openReceiptId = OCHttp.addProductToStore(mOpenReceiptId, json.toString(), getSessionManager().getToken());
                if (openReceiptId != null) {
                    mOpenReceiptId = openReceiptId;
                }
                return openReceiptId;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String openReceiptId) {
            if (openReceiptId == null) {
                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
                return;
            }
            mProducts.add(0, mProduct);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
