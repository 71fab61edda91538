/*
 * Shows one feedback request passed in by the caller, lists its comments fetched from the server,
 * and lets the user delete the request or add a comment through dialogs. onCreate reads the
 * request from the intent and binds its fields, and the shared updateRequest id then drives the
 * fetch task, both dialogs and the task's server call. The comment list is fetched again on every
 * onResume and after each successful comment. Results and errors reach the user through snackbars
 * on the root layout, using the text from OCHttp.getMessage().
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.FeedbackCommentAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.AddCommentDialog;
import bririlor.com.bririlor.dialogs.DeleteFeedbackDialog;
import bririlor.com.bririlor.interfaces.OneButtonDialogInterface;
import bririlor.com.bririlor.models.ParentComments;
import bririlor.com.bririlor.models.UpdateRequests;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class SupportFeedbackDetailActivity extends BaseActivity {

    /**
     * Read once in onCreate and used later by the click handlers and the background task, so the
     * caller must supply the "updateRequest" extra or the status check in onCreate fails.
     */
    private UpdateRequests updateRequest;
    private RelativeLayout root;
    private View mProgressView;
    private TextView subject;
    private TextView description;
    private TextView feedbackDate;
    private ImageButton deleteFeedback;
    private FloatingActionButton buttonAddComment;
    private RecyclerView commentsList;
    private FeedbackCommentAdapter feedbackCommentAdapter;
    /**
     * Kept in fields so the result callbacks, which run later, can dismiss the dialog that raised
     * them.
     */
    private AddCommentDialog dialog;
    private DeleteFeedbackDialog dialogDeleteFeedback;


    @Override
    protected void onResume(){
        super.onResume();
        // Android always calls onResume after onCreate, so commentsList is already bound here; the
        // list is also reloaded whenever the user comes back to this screen.
        new SupportGetParentRequestTask(commentsList).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_feedback_detail);
        setCustomTheme();
        // getParcelableExtra returns null when the extra is missing, and the status check below
        // would then throw.
        updateRequest = getIntent().getParcelableExtra("updateRequest");
        mProgressView = findViewById(R.id.progress);

        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        toolbar.setBackgroundResource(getThemeColorForToolbar());
        root = findViewById(R.id.root);
        subject = findViewById(R.id.subject);
        description = findViewById(R.id.description);
        feedbackDate = findViewById(R.id.feedbackDate);
        deleteFeedback = findViewById(R.id.deleteFeedback);
        buttonAddComment = findViewById(R.id.buttonDeleteFeedback);
        commentsList = findViewById(R.id.commentsList);

        // Requests with status 8 or 9 get no delete button; any other status leaves it visible.
        if(updateRequest.getStatus() == 8 || updateRequest.getStatus() == 9){
            deleteFeedback.setVisibility(View.GONE);
        }
        subject.setText(updateRequest.getSubject());
        description.setText(updateRequest.getCommentRequest());
        feedbackDate.setText(updateRequest.getCreatedDatetime());
        deleteFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneButtonDialogInterface callback = new OneButtonDialogInterface(){
                    @Override
                    public void onClick(Boolean status) {

                        // The dialog is dismissed before the outcome is handled, so it closes on
                        // failure as well.
                        dialogDeleteFeedback.dismiss();
                        if (status) {
                            // On a successful delete this screen closes and the user returns to
                            // the previous one.
                            finish();
                        }
                        else{
                            UIUtils.showSnackBar(root, SupportFeedbackDetailActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
                        }
                    }
                };
                // The request id is passed as a string because the dialog takes the id in that
                // form.
                dialogDeleteFeedback = new DeleteFeedbackDialog(SupportFeedbackDetailActivity.this, callback, String.valueOf(updateRequest.getId()));
                dialogDeleteFeedback.show();
                // Clearing these two flags lets the dialog window take focus and talk to the soft
                // keyboard, and the next line asks for the keyboard to be shown when the dialog
                // opens.
                dialogDeleteFeedback.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogDeleteFeedback.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
        buttonAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneButtonDialogInterface callback = new OneButtonDialogInterface(){
                    @Override
                    public void onClick(Boolean status) {

                        if (status) {
                            // Only a successful add reloads the list, which rebuilds the adapter
                            // so the new comment appears.
                            new SupportGetParentRequestTask(commentsList).execute();
                            UIUtils.showSnackBar(root, SupportFeedbackDetailActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.SUCCESS);
                        }
                        else{
                            UIUtils.showSnackBar(root, SupportFeedbackDetailActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
                        }
                        // Dismissed after the snackbar in both branches, so a failed add also
                        // closes the dialog.
                        dialog.dismiss();
                    }
                };
                dialog = new AddCommentDialog(SupportFeedbackDetailActivity.this, callback, String.valueOf(updateRequest.getId()));
                dialog.show();
                dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
    }

    /**
     * Loads the request's comments off the main thread and installs them in the given
     * RecyclerView, showing the progress view for the duration.
     */
    private class SupportGetParentRequestTask extends AsyncTask<Void, Void, ArrayList<ParentComments>> {
        private RecyclerView supportFeedbackList;

        public SupportGetParentRequestTask(RecyclerView supportFeedbackList){
            this.supportFeedbackList = supportFeedbackList;
        }

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ParentComments> doInBackground(Void... params) {
            // Runs on a worker thread; the request id and the session token identify what to
            // fetch.
            return OCHttp.supportGetParentRequest(String.valueOf(updateRequest.getId()), mSession.getToken());

        }

        @Override
        protected void onPostExecute(ArrayList<ParentComments> parseCommentResponse) {
            // A new adapter and layout manager are created on every run rather than refreshing the
            // old adapter, so each reload replaces the whole list.
            feedbackCommentAdapter = new FeedbackCommentAdapter(SupportFeedbackDetailActivity.this, parseCommentResponse);
            this.supportFeedbackList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(SupportFeedbackDetailActivity.this);
            this.supportFeedbackList.setLayoutManager(llm);
            this.supportFeedbackList.setAdapter(feedbackCommentAdapter);
            // Hidden only here, after the adapter is set.
            mProgressView.setVisibility(View.GONE);
        }
    }
}
