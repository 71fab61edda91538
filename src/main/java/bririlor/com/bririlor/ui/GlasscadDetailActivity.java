/*
 * Shows the summary lines of one order passed in through intent extras and, for status 10, lets
 * the user approve or cancel that order. onCreate reads the extras, hides both buttons for any
 * other status and binds the summary list. Each button starts a FinanceApproveOrCancelTask, which
 * calls the endpoint picked by the isGlassCad, isOrder and isPenCad flags. On success the screen
 * closes; on failure the buttons are enabled again and the server message is shown.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.GlasscadDetailAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.OrderSummary;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class GlasscadDetailActivity extends BaseActivity {

    private ListView mListView;
    private Button btnCancel;
    private Button btnApprove;
    private int mOrderStatusId;
    private LinearLayout root;

    private GlasscadDetailAdapter mAdapter;
    private ArrayList<OrderSummary> mSummary;
    private String mOrderId;
    private Boolean isGlassCad;
    private Boolean isOrder;
    private Boolean isPenCad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glasscad_detail_activity);

        final Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.glassdetail_list);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnApprove = (Button) findViewById(R.id.btnApprove);
        root = (LinearLayout) findViewById(R.id.root);
        setButtonColour(btnCancel);
        setButtonColour(btnApprove);

        final Intent intent = getIntent();
        if (intent != null) {
            mSummary = intent.getParcelableArrayListExtra("summary");
            mOrderId = intent.getStringExtra("orderId");
            isGlassCad = intent.getBooleanExtra("isGlassCad", false);
            isOrder = intent.getBooleanExtra("isOrder", false);
            isPenCad = intent.getBooleanExtra("isPenCad", false);
            // A missing status extra gives 0, which hides both buttons.
            mOrderStatusId = intent.getIntExtra("orderStatusId", 0);
            if (mOrderStatusId != 10) { // approve and cancel are only offered for status 10
                btnCancel.setVisibility(View.GONE);
                btnApprove.setVisibility(View.GONE);
            }

            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(intent.getStringExtra("customer"));
                }
            });
            // The list rows come straight from the summary list in the extras; nothing is fetched
            // here.
            mAdapter = new GlasscadDetailAdapter(this, R.layout.glasscad_detail_item, mSummary);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinanceApproveOrCancelTask(false).execute();
            }
        });

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinanceApproveOrCancelTask(true).execute();
            }
        });
    }

    /**
     * Only calls the superclass. FinanceApproveOrCancelTask calls this to close the screen after a
     * successful request.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class FinanceApproveOrCancelTask extends AsyncTask<Void, Void, Boolean> {

        private final Boolean isApprove;

        public FinanceApproveOrCancelTask(Boolean isApprove) {
            this.isApprove = isApprove;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both buttons stay disabled while the request runs, so repeated taps cannot send a
            // second request.
            btnApprove.setEnabled(false);
            btnCancel.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The flags are checked in the order glasscad, order, pencad, and the first one that
            // is true picks the endpoint. If none is true, no request is made and false is
            // returned. mSession is inherited from BaseActivity.
            if (isApprove) {
                if (isGlassCad) {
                    return OCHttp.glassCadApproveStatus(mOrderId, mSession.getToken());
                } else if (isOrder) {
                    return OCHttp.orderApproveStatus(mOrderId, mSession.getToken());
                } else if (isPenCad) {
                    return OCHttp.penCadApproveStatus(mOrderId, mSession.getToken());
                }
            } else {
                if (isGlassCad) {
                    return OCHttp.glassCadFinanceCancelStatus(mOrderId, mSession.getToken());
                } else if (isOrder) {
                    return OCHttp.orderFinanceCancelStatus(mOrderId, mSession.getToken());
                } else if (isPenCad) {
                    return OCHttp.penCadFinanceCancelStatus(mOrderId, mSession.getToken());
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {

            if (b) {
                // On success the screen goes back to the previous one.
                onBackPressed();
            } else {
                // On failure both buttons are enabled again so the user can retry.
                btnApprove.setEnabled(true);
                btnCancel.setEnabled(true);
                UIUtils.showSnackBar(root, GlasscadDetailActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
            }
            super.onPostExecute(b);
        }
    }

}
