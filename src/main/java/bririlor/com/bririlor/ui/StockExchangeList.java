/*
 * Shows the lines of one stock exchange receipt whose ID arrives as the "receiptid" extra.
 * onCreate reads the ID and starts LoadStock, which fetches the lines in the background through
 * OCHttp.putExchangeReceipt with the session token. On a non-empty result it binds them to a
 * StockExchangeAdapterList; on a null or empty one it shows the error view instead.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.StockExchangeAdapterList;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.StockTrans;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class StockExchangeList extends BaseActivity {

    private StockExchangeAdapterList adapter;
    private ArrayList<StockTrans> mReceipt;
    private ListView mList;
    private String ReceiptId;
    private StockTrans trans;
    private ErrorView mErrorView;
    private View mProgressView;
    private int mShortAnimTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stockreceipt_list);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.stockexchange_trans);
            }
        });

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

        Intent i = getIntent();

        if (i != null) {

            Bundle extras = getIntent().getExtras();
            // This screen loads only here in onCreate, so coming back to it does not refresh the
            // lines.
            ReceiptId = extras.getString("receiptid");

            // The ID is passed as the task's only parameter and read as params[0] in
            // doInBackground.
            new LoadStock().execute(ReceiptId);
        }

    }


    private class LoadStock extends AsyncTask<String, Void, ArrayList<StockTrans>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            mErrorView.setVisibility(View.GONE);

            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<StockTrans> doInBackground(String... params) {

            try {

                // A cancelled task returns null and ends at the error view, the same as a failed
                // request.
                if (isCancelled())
                    return null;

                return OCHttp.putExchangeReceipt(params[0], getSessionManager().getToken());

            } catch (Exception ex) {
                // Failures are logged with their message only and reported as null.
                Log.e("BririLor", String.valueOf(ex.getMessage()));

                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<StockTrans> receipt) {

            super.onPostExecute(receipt);

            UIUtils.showProgress(false, mProgressView, null, 200);
            // Null or empty results leave the list as it was and make the error view visible.
            if (receipt == null || receipt.size() == 0) {
                mErrorView.setVisibility(View.VISIBLE);
                return;
            }

            if (receipt.size() > 0) {

                // mReceipt and the new adapter are set from the same result, so both describe the
                // rows on screen.
                mReceipt = receipt;
                adapter = new StockExchangeAdapterList(StockExchangeList.this,
                        R.layout.list_item_stock, receipt);
                mList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
    }

}
