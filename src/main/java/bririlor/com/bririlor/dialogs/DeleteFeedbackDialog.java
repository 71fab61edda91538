/*
 * Shows a dialog that asks for a required description and, when the delete button is pressed with
 * valid input, sends a cancel request off the UI thread. The inner task builds a JSON body from
 * the parent id and the description. It posts that body with the session token through
 * OCHttp.supportCancelRequest and hands the Boolean result to the caller's
 * OneButtonDialogInterface on the UI thread. The dialog does not dismiss itself; the callback
 * decides what follows.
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

public class DeleteFeedbackDialog extends AlertDialog {

    private Context mContext;
    private OneButtonDialogInterface dialogInterface;
    private String parentId;
    /**
     * Set in onCreate and read by the background task, which can only be started from the click
     * listener registered there.
     */
    private SessionManager mSession;


    public DeleteFeedbackDialog(Context context, OneButtonDialogInterface oneButtonDialogInterface, String id) {
        super(context);
        mContext = context;
        parentId = id;
        dialogInterface = oneButtonDialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_delete_feedback);

        final EditText description = (EditText) findViewById(R.id.descriptionEditText);
        FancyButton deleteButton = (FancyButton) findViewById(R.id.buttonDeleteFeedback);

        mSession = SessionManager.getInstance();

        Validation validation = new Validation(mContext);

        // Fires on both gaining and losing focus, since hasFocus is not checked; the keyboard
        // request is posted to the view's queue so it runs after the focus change completes.
        description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                description.post(new Runnable() {
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(description, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        // Taking focus here triggers the listener above, so the keyboard opens as soon as the
        // dialog content is created.
        description.requestFocus();

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when the required check fails; every valid press starts a new
                // task, so repeated presses send repeated requests.
                if(validation.validateRequired(description)) {
                    new DeleteFeedbackDialog.SupportCancelUserRequestTask().execute(parentId,description.getText().toString());
                }
            }
        });
    }

    public class SupportCancelUserRequestTask extends AsyncTask<String, Void, Boolean> {

        private JSONObject mJSON;

        @Override
        protected Boolean doInBackground(String... params) {
            mJSON = new JSONObject();

            try {
                mJSON.put("id", params[0]);
                mJSON.put("comment_request", params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("params", "" + mJSON.toString());

            Boolean response = OCHttp.supportCancelRequest(mJSON.toString(), mSession.getToken());
            return response;

        }

        @Override
        protected void onPostExecute(final Boolean response) {

            // Runs on the UI thread, so the callback may touch views.
            dialogInterface.onClick(response);

        }
    }
}
