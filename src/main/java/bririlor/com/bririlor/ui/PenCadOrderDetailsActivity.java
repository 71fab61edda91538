/*
 * Shows the lines of one PenCad order, whose id arrives in the "orderId" intent extra. onCreate
 * sets up a toolbar whose back icon closes the screen, then starts PencadOrderLinesTask. That task
 * fetches the lines from OCHttp with the session token on a background thread, then puts them into
 * a new PencadOrderDetailAdapter on the list.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.PencadOrderDetailAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.PencadOrderLine;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class PenCadOrderDetailsActivity extends BaseActivity
{
    private String                      orderId;
    private ListView                    mOrderListView;
    private View                        mProgressView;
    private ErrorView                   mErrorView;
    private LinearLayout                rootContainer;
    private PencadOrderDetailAdapter adapter;
    private SessionManager              mSession;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());
        setContentView(R.layout.activity_pencad_order_details);
        // May be null if the extra was not set; it is passed to the request as it is.
        orderId = getIntent().getStringExtra("orderId");
        mProgressView   = findViewById(R.id.progress);
        mOrderListView  = findViewById(android.R.id.list);
        mErrorView      = findViewById(R.id.error_view_no_result);
        rootContainer   = findViewById(R.id.rootContainer);

        final Toolbar toolbar = getActionBarToolbar();
        // Posted so the title is applied after the setup code now running, replacing any title set
        // in between.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(getString(R.string.details));
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PenCadOrderDetailsActivity.this.finish();
            }
        });
        // The parameters are the order id, then the token, matching url[0] and url[1] in
        // doInBackground.
        new PencadOrderLinesTask().execute(orderId, mSession.getToken());
    }
    private class PencadOrderLinesTask extends AsyncTask<String, Void, ArrayList<PencadOrderLine>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<PencadOrderLine> doInBackground(String... url)
        {
            return OCHttp.getPencadOrderLines(url[0], url[1]);
        }
        @Override
        protected void onPostExecute(ArrayList<PencadOrderLine> pencadOrderLines)
        {
            // The adapter is created only once the lines arrive, so the list is empty until then.
            adapter = new PencadOrderDetailAdapter(PenCadOrderDetailsActivity.this, R.layout.list_item_pencad_order_detail, pencadOrderLines);
            mOrderListView.setAdapter(adapter);
            super.onPostExecute(pencadOrderLines);
        }
    }
}
