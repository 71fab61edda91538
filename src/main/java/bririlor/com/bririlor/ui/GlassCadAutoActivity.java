/*
 * Lists benches fetched from the server and opens BatchDetailActivity for the bench that is
 * tapped. Each onStart runs a new GetBenchTask, so the list is fetched again whenever the screen
 * becomes visible, including on return from the batch details. The task hides the error view,
 * shows progress and calls OCHttp.getBenches with 331 and the session token off the main thread.
 * On failure it shows a CT toast with OCHttp.getMessage(); on success it replaces mBenches and
 * rebuilds the adapter from it. The error view is shown only for an empty result.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.BenchListItemAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Bench;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class GlassCadAutoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private BenchListItemAdapter mAdapter;
    private GetBenchTask mBenchTask;
    private ListView listBench;
    private View mProgressView;
    /**
     * Starts empty so that mBenches is never null before the first fetch; each successful fetch
     * replaces it rather than appending to it.
     */
    private ArrayList<Bench> mBenches = new ArrayList<>();
    private Bench mBench;
    private ErrorView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_bench);
        final Toolbar localToolbar = getActionBarToolbar();
        localToolbar.post(new Runnable() {
            public void run() {
                GlassCadAutoActivity.this.setTitle(R.string.automation);
            }
        });
        // The toolbar's up icon finishes this activity, which returns to whichever screen started
        // it.
        localToolbar.setNavigationIcon(R.drawable.ic_up);
        localToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlassCadAutoActivity.this.finish();
            }
        });

        listBench = (ListView) findViewById(R.id.list_benches);
        listBench.setOnItemClickListener(this);
        mProgressView = findViewById(R.id.progress);
        mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);
    }


    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("GlassCad Automation");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mBenches is replaced on every successful fetch, and list rows exist only from the adapter
        // built on it.
        mBench = mBenches.get(position);
        Intent batches = new Intent(this, BatchDetailActivity.class);
        batches.putExtra("benchID", mBench.id);
        batches.putExtra("benchName", mBench.BenchName);
        startActivity(batches);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new task is created each time because an AsyncTask instance can execute only once;
        // mBenchTask holds the latest one.
        mBenchTask = new GetBenchTask();
        mBenchTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class GetBenchTask extends AsyncTask<String, Void, ArrayList<Bench>> {

        @Override
        protected void onPreExecute() {
            // The error view is hidden before every fetch so that an earlier empty result does not
            // stay on screen.
            mErrorView.setVisibility(View.GONE);
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<Bench> doInBackground(String... params) {
            try {
                // Any exception from the request is logged and mapped to null, which onPostExecute
                // treats as a failure.
                if (isCancelled()) return null;
                return OCHttp.getBenches(331, getSessionManager().getToken());
            } catch (Exception ex) {
                Log.e("BririLor", String.valueOf(ex.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Bench> benches) {

            // Progress is hidden on both branches, before the outcome is shown.
            UIUtils.showProgress(false, mProgressView, null, 200);
            if (benches == null) {
                // On failure the old mBenches and adapter are left as they were, so earlier rows
                // stay visible and clickable.
                CT.Builder builder = new CT.Builder(getApplicationContext(),
                        OCHttp.getMessage());
                builder.textCol(Color.BLACK).backCol(Color.WHITE)
                        .borderCol(Color.BLACK).borderWidth(20)
                        .image(R.drawable.failed).gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80).duration(2000).show();
            } else {
                // benches is never null on this branch. On an empty result mBenches becomes that
                // empty list, and the adapter below is built from it.
                if (benches == null || benches.size() == 0) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
                mBenches = benches;

                // A new adapter is built from the new list on each fetch rather than the old one
                // being updated.
                mAdapter = new BenchListItemAdapter(GlassCadAutoActivity.this, R.layout.bench_list, mBenches);
                listBench.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
