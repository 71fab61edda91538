/*
 * Collects a sign-up form, checks it on the main thread and sends the registration off the main
 * thread. onCreate binds the views and listeners, and the register button hides the keyboard and
 * calls attemptRegister. attemptRegister validates every field, builds a RegisterRequest whose
 * email and password pass through crypto.encrypt, and starts RegisterTask. The task swaps the form
 * for a progress view, posts through OCHttp, then restores the form and reacts to the JSON
 * "status" field. mRegisterTask is the shared state: it is non-null while a request is in flight,
 * and onPostExecute clears it.
 */
package bririlor.com.bririlor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.api.RegisterRequest;
import bririlor.com.bririlor.dialogs.SignUpResultDialog;
import bririlor.com.bririlor.security.Crypto;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity
{
    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mPhoneView;
    private EditText mCompanyNameView;
    private EditText mCoupon;
    private Button   mRegister;
    /**
     * Acts as the in-flight flag. attemptRegister returns early while it is non-null, and
     * onPostExecute sets it back to null.
     */
    private AsyncTask mRegisterTask = null;

    // session manager
    private SessionManager mSession;

    // View containing sign up form
    private View mSignUpFormView;

    // View while signing up
    private View mSignUpStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup super class first
        super.onCreate(savedInstanceState);

        // The session singleton is used later in attemptRegister to supply the app id. It is given
        // the application context rather than the activity.
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());
        // Set the view
        setContentView(R.layout.activity_register);

        // Set up fields
        mEmailView           = (EditText) findViewById(R.id.edit_text_email);
        mPasswordView        = (EditText) findViewById(R.id.edit_text_password);
        mConfirmPasswordView = (EditText) findViewById(R.id.edit_text_confirm_password);
        mFirstNameView       = (EditText) findViewById(R.id.edit_text_first_name);
        mLastNameView        = (EditText) findViewById(R.id.edit_text_last_name);
        mCompanyNameView     = (EditText) findViewById(R.id.edit_text_company_name);
        mPhoneView           = (EditText) findViewById(R.id.edit_text_phone);
        mRegister            = (Button)   findViewById(R.id.button_register);
        mSignUpFormView      = findViewById(R.id.sign_up_form);
        mSignUpStatus        = findViewById(R.id.register_status);
        mCoupon              = (EditText) findViewById(R.id.edit_text_coupon);

        mRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) RegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The form view's window token is used to close the soft keyboard before
                // validation runs, so field errors and the progress view are not hidden behind it.
                imm.hideSoftInputFromWindow(mSignUpFormView.getWindowToken(), 0);

                RegisterActivity.this.attemptRegister();
            }
        });

        mConfirmPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // This only runs when the confirm field loses focus and compares the raw strings
                // exactly. Two empty fields raise no error here, which is why attemptRegister
                // repeats the check on submit.
                if (!hasFocus && !mPasswordView.getText().toString().equals(mConfirmPasswordView.getText().toString()))
                {
                    mConfirmPasswordView.setError(getString(R.string.error_password_confirm));
                }
            }
        });

        TextView termsView = (TextView) findViewById(R.id.textView_terms);
        UIUtils.makeTextViewHyperlink(termsView);
        termsView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(RegisterActivity.this, TermsOfUseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Validates all fields and either focuses one invalid field or starts RegisterTask. The values
     * are read once at the top, so later edits do not affect this attempt.
     */
    public void attemptRegister()
    {
        // A second tap while a request is running does nothing, which prevents duplicate
        // registrations.
        if (mRegisterTask != null)
        {
            return;
        }

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mConfirmPasswordView.setError(null);
        mFirstNameView.setError(null);
        mLastNameView.setError(null);
        mPhoneView.setError(null);

        // Store values at the time of the sign up attempt.
        String email           = mEmailView.getText().toString();
        String password        = mPasswordView.getText().toString();
        String confirmPassword = mConfirmPasswordView.getText().toString();
        String firstName       = mFirstNameView.getText().toString();
        String lastName        = mLastNameView.getText().toString();
        String companyName     = mCompanyNameView.getText().toString();
        String phone           = mPhoneView.getText().toString();
        String coupon          = mCoupon.getText().toString();

        // Every check runs even after a failure, so each field gets its own error. Each failure
        // overwrites focusView, so the failing check that runs last wins. For example, with both
        // phone and email invalid, focusView ends as mEmailView because email is checked last.
        boolean cancel = false;
        View focusView = null;

        // Validate fields
        Validation validation = new Validation(this);
        // Check phone
        if (!validation.validatePhone(mPhoneView, true))
        {
            focusView = mPhoneView;
            cancel = true;
        }
        // Check company name
        if (!validation.validateRequired(mCompanyNameView))
        {
            focusView = mCompanyNameView;
            cancel = true;
        }
        // Check first name
        if (!validation.validateRequired(mFirstNameView))
        {
            focusView = mFirstNameView;
            cancel = true;
        }
        // Check last name
        if (!validation.validateRequired(mLastNameView))
        {
            focusView = mLastNameView;
            cancel = true;
        }
        // Check second password
        if (!validation.validateRequired(mConfirmPasswordView))
        {
            focusView = mConfirmPasswordView;
            cancel = true;
        }
        else if (!confirmPassword.equals(password))
        {
            mConfirmPasswordView.setError(getString(R.string.error_password_confirm));
            focusView = mConfirmPasswordView;
            cancel = true;
        }
        // Check password
        if (!validation.validatePassword(mPasswordView, true))
        {
            focusView = mPasswordView;
            cancel = true;
        }
        // Check email
        if (!validation.validateEmail(mEmailView, true))
        {
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel)
        {
            // There was an error; don't attempt to sign up and focus the first form field with an error.
            UIUtils.shakeView(focusView);
            focusView.requestFocus();
        }
        else
        {
            // No errors, encrypt credentials and send register request
            Crypto crypto = new Crypto();

            RegisterRequest registerRequest = new RegisterRequest();
            registerRequest.companyName = companyName;
            // First and last name are joined with one space. For example, "Ann" and "Lee" become
            // "Ann Lee".
            registerRequest.fullName = firstName + " " + lastName;
            registerRequest.email = crypto.encrypt(email);
            registerRequest.password = crypto.encrypt(password);
            // Splits the phone into its first 3 characters and characters 3 to 9, joined by a
            // space. For example, "5551234567" becomes "555 1234567". The text must hold at least
            // 10 characters or substring throws StringIndexOutOfBoundsException, and anything past
            // the tenth character is dropped.
            registerRequest.phone = phone.substring(0, 3) + " " + phone.substring(3, 10);
            registerRequest.coupon = coupon;
            // The app id comes from the session singleton set up in onCreate.
            registerRequest.appId = mSession.getAppId();

            mRegisterTask = new RegisterTask(this);
            // A single request is passed, and doInBackground reads only params[0].
            mRegisterTask.execute(new RegisterRequest[]{registerRequest});
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Runs one registration call. The result is the raw response body string, or null, which
     * onPostExecute reads as a server failure.
     */
    private class RegisterTask extends AsyncTask<RegisterRequest, Void, String>
    {
        private Context mContext;

        public RegisterTask(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // Uses the platform's short animation duration, and onPostExecute repeats it so hiding
            // and showing the progress view animate at the same speed.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            UIUtils.showProgress(true, mSignUpStatus, mSignUpFormView, shortAnimTime);
        }

        @Override
        protected String doInBackground(RegisterRequest... params)
        {
            // Runs on a background thread, so no view may be touched here. Any error handling
            // happens through the returned value.
            return OCHttp.register(params[0]);
        }

        @Override
        protected void onPostExecute(final String response)
        {
            // Cleared before anything else, so a new attempt is allowed whatever the response
            // turns out to be, including a parse failure.
            mRegisterTask = null;
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            UIUtils.showProgress(false, mSignUpStatus, mSignUpFormView, shortAnimTime);

            // A body that fails to parse or lacks "status" shows the unexpected error message,
            // while a status other than success, error or failed shows nothing, so the user gets
            // no message in that case.
            try
            {
                // A null body shows the server error toast and skips JSON parsing entirely.
                if (response == null)
                {
                    // Handle server error where action could not be completed
                    Toast.makeText(mContext, getString(R.string.error_server_error), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    JSONObject resp = new JSONObject(response);
                    // getString throws JSONException when "status" is missing, which lands in the
                    // catch below.
                    String statusCode = resp.getString("status");

                    if (statusCode.equals("success"))
                    {
                        // Register success, show success dialog
                        Bundle args = new Bundle();
                        // Reads the email field now rather than the submitted value. The form
                        // stays hidden during the request, so the text is normally unchanged.
                        args.putString("email", mEmailView.getText().toString());

                        SignUpResultDialog diag = new SignUpResultDialog();
                        diag.setArguments(args);
                        // The dialog gets the email through its arguments Bundle under the key
                        // "email", and is shown with the tag "SignUpResult".
                        diag.show(getSupportFragmentManager(), "SignUpResult");
                    }
                    else if (statusCode.equals("error") ||
                             statusCode.equals("failed"))
                    {
                        // Unknown error occurred, let user know
                        Toast.makeText(mContext, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (JSONException ignored)
            {
                // Both a malformed body and a missing "status" key end here with the unexpected
                // error toast.
                Toast.makeText(mContext, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }

}
