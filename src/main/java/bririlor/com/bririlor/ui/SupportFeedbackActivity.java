/*
 * Shows feedback cards in a horizontal list and the user's request count in the toolbar title.
 * Each onResume rebuilds the card adapter from FeedbackCards and runs
 * SupportGetUserRequestListTask, which requests 100 items and writes the returned list's size into
 * the title as "(n)". The floating button opens AddFeedbackDialog. On success the cards are
 * rebuilt, totalCount rises by one locally and a success snackbar shows OCHttp's message;
 * otherwise an error snackbar does. SupportEditTask sends an id and a comment as a JSON body to
 * the edit endpoint.
 */
package bririlor.com.bririlor.ui;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.SupportFeedbackCardAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.AddFeedbackDialog;
import bririlor.com.bririlor.interfaces.OneButtonDialogInterface;
import bririlor.com.bririlor.models.FeedbackCards;
import bririlor.com.bririlor.models.UpdateRequests;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportFeedbackActivity extends BaseActivity {

    private RecyclerView supportFeedbackList;
    private View mProgressView;
    private SupportFeedbackCardAdapter adapter;
    private RelativeLayout root;
    private Toolbar mToolbar;
    private FloatingActionButton btnLeaveFeedback;
    private AddFeedbackDialog dialog;
    /**
     * Number shown in brackets in the title; it is set from the server list on each resume and
     * raised locally after each successful new feedback.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_feedback);
        setCustomTheme();
        mProgressView = findViewById(R.id.progress);
        root = (RelativeLayout) findViewById(R.id.root);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.feedbacks));
        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setBackgroundResource(getThemeColorForToolbar());
        btnLeaveFeedback = (FloatingActionButton) findViewById(R.id.buttonLeaveFeedback);
        btnLeaveFeedback.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(getThemeColor())));
        supportFeedbackList = (RecyclerView) findViewById(R.id.support_feedback_list);
        btnLeaveFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneButtonDialogInterface callback = new OneButtonDialogInterface() {
                    @Override
                    public void onClick(Boolean result) {
                        if (result) {
                            adapter = new SupportFeedbackCardAdapter(SupportFeedbackActivity.this,
                                    FeedbackCards.getFeedbackCards(SupportFeedbackActivity.this), mProgressView);
                            supportFeedbackList.setAdapter(adapter);
                            // The snackbar text comes from OCHttp.getMessage(), not from the
                            // dialog's boolean result.
                            UIUtils.showSnackBar(root, SupportFeedbackActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.SUCCESS);
                            // Counts the new feedback without refetching; for example a title
                            // ending "(3)" becomes "(4)".
                            totalCount++;
                            mToolbar.setTitle(getString(R.string.feedbacks)+" ("+totalCount+")");
                        } else {
                            UIUtils.showSnackBar(root, SupportFeedbackActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
                        }
                        // The dialog closes on both outcomes, through the field assigned below
                        // before show().
                        dialog.dismiss();
                    }
                };
                dialog = new AddFeedbackDialog(SupportFeedbackActivity.this, callback);
                dialog.show();
                // Clearing these flags lets the dialog's text field take focus and the keyboard,
                // which is then asked to appear at once.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
        supportFeedbackList.setHasFixedSize(true);
        // A horizontal, non-reversed layout, so the cards scroll sideways.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        supportFeedbackList.setLayoutManager(llm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so the cards reload whenever the user returns to
        // this screen.
        adapter = new SupportFeedbackCardAdapter(this,
                FeedbackCards.getFeedbackCards(this), mProgressView);
        supportFeedbackList.setAdapter(adapter);
        new SupportGetUserRequestListTask().execute();
    }

    private class SupportGetUserRequestListTask extends AsyncTask<Void, Void, ArrayList<UpdateRequests>>
    {
        protected int getDefaultItemCount() {
            // Item count sent with the request; the title shows the size of whatever list comes
            // back.
            return 100;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<UpdateRequests> doInBackground(Void... params) {
            return OCHttp.supportGetUserRequestList(getDefaultItemCount(), mSession.getToken());
        }

        @Override
        protected void onPostExecute(ArrayList<UpdateRequests> updateRequests)
        {
            // Replaces any local increments with the count from the server.
            totalCount = updateRequests.size();
            mToolbar.setTitle(getString(R.string.feedbacks)+" ("+totalCount+")");
        }
    }

    public class SupportEditTask extends AsyncTask<String, Void, Boolean>
    {
        private JSONObject mJSON;

        @Override
        protected Boolean doInBackground(String... param) {
            // The body is {"id": param[0], "comment_request": param[1]}, so callers must pass both
            // values in that order.
            mJSON = new JSONObject();
            try {
                mJSON.put("id", param[0]);
                mJSON.put("comment_request", param[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("params", ""+mJSON.toString());

            return OCHttp.supportEditRequest(mJSON.toString(), mSession.getToken());
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

    }
}
