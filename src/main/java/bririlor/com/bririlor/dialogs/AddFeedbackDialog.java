/*
 * Shows a dialog with subject and comment boxes and submits them as a support request once both
 * are filled. The send button starts an AsyncTask that builds a JSON body from the two texts. The
 * task posts the body with the session token on a background thread and passes the boolean outcome
 * to the OneButtonDialogInterface on the UI thread. The dialog is not dismissed here; its owner
 * decides what happens after the callback.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.interfaces.OneButtonDialogInterface;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFeedbackDialog extends AlertDialog
{
    private SessionManager mSession;
    private Context mContext;
    private OneButtonDialogInterface dialogInterface;

    public AddFeedbackDialog(Context context, OneButtonDialogInterface dialogInterface)
    {
        super(context);
        this.mContext = context;
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leave_feedback);

        final EditText subject = (EditText) findViewById(R.id.subjectEditText);
        final EditText comment = (EditText) findViewById(R.id.commentEditText);
        FancyButton send = (FancyButton) findViewById(R.id.buttonLeaveFeedback);

        mSession = SessionManager.getInstance();

        final Validation validation = new Validation(mContext);

        // Each box has its own listener, so the keyboard is requested whenever focus moves to or
        // from either field. post defers the request to a later pass of the UI thread's queue.
        subject.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                subject.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(subject, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        comment.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                comment.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(comment, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        // The subject gets the first focus, after both listeners are in place, so the keyboard
        // opens on it.
        subject.requestFocus();

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The && stops at the first failure. With both boxes empty, only the subject is
                // validated and marked; the comment is checked only once the subject passes.
                if(validation.validateRequired(subject) && validation.validateRequired(comment))
                {
                    // Each valid press starts a new task, so repeated taps submit the request
                    // again.
                    new SupportUpdateTask().execute(subject.getText().toString(), comment.getText().toString());
                }
            }
        });
    }

    /**
     * mSession is read here and was set in onCreate before the button could be pressed.
     */
    public class SupportUpdateTask extends AsyncTask<String, Void, Boolean>
    {
        private JSONObject mJSON;

        @Override
        protected Boolean doInBackground(String... params)
        {
            mJSON = new JSONObject();
            try
            {
                // params[0] is the subject and params[1] is the comment, matching the execute
                // call.
                mJSON.put("subject", params[0]);
                mJSON.put("comment_request", params[1]);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            Log.d("params", "" + mJSON.toString());

            // Runs on the background thread; the boolean result is whatever OCHttp returns for the
            // request.
            return OCHttp.supportUpdateRequest(mJSON.toString(), mSession.getToken());
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on the UI thread, so the listener can update views directly.
            dialogInterface.onClick(result);
        }
    }
}
