/*
 * Shows the signed-in user's stock exchange receipts as a list, fetched in the background through
 * OCHttp.getExchangeReceipt with the session token. Each of onCreate, onStart and onResume starts
 * a new LoadStock task. Its onPostExecute either shows the error view or installs a fresh
 * CustomerReceiptAdapter and keeps the same list in mReceipt. Tapping a row opens
 * StockExchangeList for that receipt's ID, and the add menu item opens StockExchangeCreate.
 */
package bririlor.com.bririlor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CustomerReceiptAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.StockTrans;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class StockExchangeActivity extends BaseActivity {

    private CustomerReceiptAdapter adapter;
    /**
     * Set only from a non-empty load result, in the same step as the adapter, so a clicked row
     * position indexes the list that is on screen.
     */
    private ArrayList<StockTrans> mReceipt;
    private ListView mList;
    private ErrorView mErrorView;
    private View mProgressView;
    private int mShortAnimTime;

    /**
     * Request codes for startActivityForResult; onActivityResult compares returned request codes
     * against them.
     */
    private final int CUSTOMER_RESULT = 1;
    private final int STOCK_RESULT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stockexchange);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mProgressView = findViewById(R.id.status);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);

        mList = (ListView) findViewById(android.R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(StockExchangeActivity.this,StockExchangeList.class);
                // The tapped row's ReceiptID travels as the "receiptid" extra, which
                // StockExchangeList reads to load the lines of that receipt.
                intent.putExtra("receiptid", mReceipt.get(position).ReceiptID);
                startActivity(intent);
            }
        });

        new LoadStock().execute();

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Every start launches its own task; each task's result is applied only in its
            // onPostExecute, on the main thread.
            new LoadStock().execute();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new LoadStock().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_add, menu);


        menu.findItem(R.id.action_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(StockExchangeActivity.this,StockExchangeCreate.class);
                startActivity(intent);

                return true;
            }
        });

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to a CUSTOMER_RESULT request leads on, opening StoreActivity in
        // GET_CUSTOMER_STOCK mode under STOCK_RESULT; all other replies are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CUSTOMER_RESULT) {

                Intent i = new Intent(this, StoreActivity.class);
                i.setAction("GET_CUSTOMER_STOCK");
                startActivityForResult(i, STOCK_RESULT);
            }
        }
    }

    private class LoadStock extends AsyncTask<Void, Void, ArrayList<StockTrans>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Hides any earlier error before the request, so only the outcome of this load is
            // shown.
            mErrorView.setVisibility(View.GONE);

            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<StockTrans> doInBackground(Void... params) {

            try {

                // A cancelled task returns null, which onPostExecute handles like a failed or
                // empty load.
                if (isCancelled())
                    return null;

                return OCHttp.getExchangeReceipt(getSessionManager().getToken());

            } catch (Exception ex) {
                // Any exception, such as a network failure, is logged with its stack trace and
                // turned into null, so the screen shows the error view instead of crashing.
                Log.e("BririLor", String.valueOf(ex.getMessage()), ex);

                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<StockTrans> receipt) {

            super.onPostExecute(receipt);

            UIUtils.showProgress(false, mProgressView, null, 200);
            // Null and empty both end with the error view visible, and they leave the previous
            // adapter and mReceipt unchanged.
            if (receipt == null || receipt.size() == 0) {
                mErrorView.setVisibility(View.VISIBLE);
                return;
            }

            if (receipt.size() > 0) {

                mReceipt = receipt;
                // A new adapter is built for each successful load rather than refilling the old
                // one.
                adapter = new CustomerReceiptAdapter(StockExchangeActivity.this,
                        R.layout.list_item_receipt, receipt);
                mList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
    }

}
