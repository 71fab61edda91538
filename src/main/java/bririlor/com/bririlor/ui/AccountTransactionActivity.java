/*
 * Lists the transactions of one account, whose id comes from the launching intent's "account_id"
 * extra. onCreate attaches an empty adapter and then starts AccountTransactionTask. The task hides
 * the list behind a progress view, fetches through OCHttp with the session token, and on success
 * attaches a new adapter over the returned list. onDestroy cancels a task that is still running.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.AccountTransactionAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.AccountTransaction;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class AccountTransactionActivity extends BaseActivity {

    private String mAccountId;
    private ListView mTransactionListView;
    private AccountTransactionAdapter mAdapter;

    private View mProgressView;
    private AccountTransactionTask mTransactionTask;
    /**
     * Starts empty so the list has an adapter before the fetch returns; the fetched list replaces
     * it on success.
     */
    private ArrayList<AccountTransaction> mTransactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_transaction);

        // Set up the toolbar
        final Toolbar toolbar = getActionBarToolbar();

        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.account_trans);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTransactionListView = (ListView) findViewById(R.id.listViewAcccountTransaction);
        mProgressView = findViewById(R.id.status);

        mAccountId = getIntent().getStringExtra("account_id");

        mTransactions = new ArrayList<>();
        mAdapter = new AccountTransactionAdapter(
                AccountTransactionActivity.this, R.layout.list_item_account_transaction, mTransactions);
        mTransactionListView.setAdapter(mAdapter);

        mTransactionTask = new AccountTransactionTask();
        mTransactionTask.execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so a fetch that finishes later does not touch
        // the views of a destroyed activity.
        if (mTransactionTask != null) {
            mTransactionTask.cancel(true);
            mTransactionTask = null;
        }
        super.onDestroy();
    }

    private class AccountTransactionTask extends AsyncTask<Void, Void, ArrayList<AccountTransaction>> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mTransactionListView, getAnimationTime());
        }

        @Override
        protected ArrayList<AccountTransaction> doInBackground(Void... params) {
            try {
                // Stop if the task was cancelled
                if (isCancelled()) {
                    return null;
                }

                // The shared SessionManager is given the application context before its token is
                // read.
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.setContext(getApplicationContext());

                // Passes the account id, the fixed arguments "1" and "100" and the token; any
                // exception is logged and becomes a null result.
                return OCHttp.getAccountTransactions(mAccountId, "1", "100", sessionManager.getToken());
            } catch (Exception e) {
                Log.e("BririLor", String.valueOf(e.getMessage()), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<AccountTransaction> results) {
            mTransactionTask = null;
            UIUtils.showProgress(false, mProgressView, mTransactionListView, getAnimationTime());

            // On null the progress view is still hidden, and the list keeps its current contents,
            // which start out empty.
            if (results == null)
                return;

            // A new adapter is built over the returned list and attached to the list view.
            mTransactions = results;
            AccountTransactionAdapter adapter = new AccountTransactionAdapter(
                    AccountTransactionActivity.this, R.layout.list_item_account_transaction, mTransactions);
            mTransactionListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
