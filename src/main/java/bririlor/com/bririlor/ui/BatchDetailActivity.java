/*
 * Shows the batch details for one bench, whose id and name come from the launching intent. The
 * name becomes the action-bar title, and GetBatchTask fetches the details in the background
 * through OCHttp with the session token. A null result shows a styled toast with the text of
 * OCHttp.getMessage(). A non-empty list is bound to the list view, and an empty list leaves it
 * unchanged.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.BatchListItemAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.BatchDetail;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class BatchDetailActivity extends BaseActivity
{

    private ListView listBatch;
    private BatchListItemAdapter mAdapter;
    private ArrayList<BatchDetail> mBatchDetail;
    private BatchDetail mBatch;
    private String BenchID, BenchName;
    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail);

        listBatch = (ListView) findViewById(R.id.batch_list);

        Intent intent = getIntent();
    // If the intent is null, BenchID stays null and is still passed to the task.
    if (intent != null) {
        BenchID = intent.getStringExtra("benchID");
        BenchName = intent.getStringExtra("benchName");
        ActionBar actionBar = getSupportActionBar();
    // The title is set only when an action bar is present.
    if(actionBar != null) {
            getSupportActionBar().setTitle(BenchName);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

        // Execute the API call
        GetBatchTask task = new GetBatchTask();
        // The bench id is the only parameter, and doInBackground reads it as params[0].
        task.execute(new String[]{BenchID });

    }

    private class GetBatchTask extends AsyncTask<String, Void, ArrayList<BatchDetail>>
    {

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected ArrayList<BatchDetail> doInBackground(String... params)
        {
            try
            {
                // Stop if the task was cancelled
                if (isCancelled())
                {
                    return null;
                }
                // Any exception from the session or the request is logged with its message only
                // and becomes a null result.
                SessionManager sessionManager = getSessionManager();

                return OCHttp.getBatchDetails( params[0], sessionManager.getToken());
            }
            catch (Exception e)
            {
                Log.e("BririLor", String.valueOf(e.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<BatchDetail> results)
        {



            // Show message when an error has been occured;
            if (results == null)
            {
                // Built on the application context; the text is whatever OCHttp.getMessage() holds
                // when the task finishes.
                new CT.Builder(BatchDetailActivity.this.getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
            }
            else
            {
                super.onPostExecute(results);
                // Only a non-empty list replaces the adapter; an empty one keeps the list as it
                // was, which before the first load means no adapter at all.
                if (results != null && results.size() != 0)
                {
                    mBatchDetail = results;
                    // Each row uses the bench_list layout.
                    mAdapter = new BatchListItemAdapter(BatchDetailActivity.this,
                            R.layout.bench_list, mBatchDetail);
                    listBatch.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }

    }
}
