/*
 * Runs a two-step sign-in. attemptLogin validates the form and starts UserLoginTask, which sends
 * the encrypted credentials and receives a list of users. One of those users is passed to
 * LoginAuthTask, either directly or after the user picks one in a UserListDialog. LoginAuthTask
 * fetches a token, fills the SessionManager and opens the next screen. Both inner tasks read and
 * write the activity's fields (mUsername, mPassword, mSession, the progress views). When onCreate
 * finds both a stored email and a stored encrypted password, it starts a login without any user
 * action.
 */
package bririlor.com.bririlor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.LoginAuthResponse;
import bririlor.com.bririlor.api.LoginRequest;
import bririlor.com.bririlor.api.LoginResponse;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.UserListDialog;
import bririlor.com.bririlor.models.User;
import bririlor.com.bririlor.security.Crypto;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class LoginActivity extends BaseActivity {

    /**
     * Non-null while a UserLoginTask is running, so attemptLogin returns early instead of starting
     * a second one. onPostExecute and onCancelled set it back to null.
     */
    private UserLoginTask mAuthTask = null;
    private LoginAuthTask mLoginAuthTask = null;
    Crypto crypto = new Crypto();
    // Values for username and password at the time of the login attempt.
    private String mUsername;
    /**
     * Kept in plain form here. It is encrypted with crypto before it is sent in UserLoginTask and
     * again before LoginAuthTask stores it in PrefUtils.
     */
    private String mPassword;

    // UI references.
    private EditText mUsernameView;
    private EditText mPasswordView;
    private View mLoginFormView;
    private Button mLogin;
    private Button mDemo;
    private Button mSignUp;
    private View mLoginStatusView;
    private TextView mLoginStatusMessageView;

    private ListPreference listCompanyPreference;
    private int mShortAnimTime;

    /**
     * Singleton that receives the application context. UserLoginTask uses it to write the raw
     * login response to login.json.
     */
    private CacheManager mCacheManager;

    private SessionManager mSession;
    /**
     * Held in a field so the dialog's own result callback can dismiss it once a user is chosen.
     */
    private UserListDialog mUserListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mLogin = (Button) findViewById(R.id.button_login);
        mSignUp = (Button) findViewById(R.id.button_signup);


        mUsernameView = (EditText) findViewById(R.id.edit_email);
        mPasswordView = (EditText) findViewById(R.id.edit_password);
        mDemo = (Button) findViewById(R.id.button_demo);
        mLoginFormView = findViewById(R.id.login_form);
        mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);

        mCacheManager = CacheManager.getInstance();
        // The application context outlives this activity, so the singleton does not keep a
        // reference to the activity itself.
        mCacheManager.setContext(getApplicationContext());


        mLoginStatusView = findViewById(R.id.login_status);

        mLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before the progress view replaces the form.
                        inputManager.hideSoftInputFromWindow(mLoginFormView.getWindowToken(),
                                0);
                        // A normal login clears the demo flag, because LoginAuthTask reads
                        // PrefUtils.isDemo to decide which screen to open next.
                        PrefUtils.setDemoUser(LoginActivity.this, false);
                        attemptLogin();
                    }
                });

        mSignUp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                        startActivity(i);
                        // Finishing here means pressing back in RegisterActivity does not return
                        // to this login screen.
                        finish();
                    }
                });

        mDemo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fills the form with the demo account and sets the demo flag, then goes
                        // through the same validation and task path as a normal login.
                        mUsernameView.setText("demo@demo-account.example");
                        mPasswordView.setText("DEMO_PASSWORD");
                        PrefUtils.setDemoUser(LoginActivity.this, true);
                        attemptLogin();
                    }
                });

        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());

        // Prefills the last email used, which LoginAuthTask saves after each successful login.
        if (mSession.getLastUserEmail() != null) {
            mUsernameView.setText(mSession.getLastUserEmail());
        }

        // Log in automatically with the stored credentials.
        if (mSession.getLastUserEmail() != null && PrefUtils.getUserPassword(this) != null) {
            // attemptLogin reads mUsername and mPassword again from the views. That is why the
            // decrypted password is written into mPasswordView before attemptLogin is called.
            mUsername = mSession.getLastUserEmail();
            mPassword = crypto.decrypt(PrefUtils.getUserPassword(this));
            mPasswordView.setText(mPassword);
            attemptLogin();
        }

    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */

    public void attemptLogin() {
        // Guard against overlapping attempts, for example the automatic login from onCreate
        // followed by a button tap.
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        mUsername = mUsernameView.getText().toString();
        mPassword = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password and email address.
        Validation validation = new Validation(this);

        // The email is checked after the password, so when both fail, focusView ends on the
        // username field and that field is the one shaken and focused.
        if (!validation.validatePassword(mPasswordView, true)) {
            focusView = mPasswordView;
            cancel = true;
        }

        if (!validation.validateEmail(mUsernameView, true)) {
            focusView = mUsernameView;
            cancel = true;
        }

        if (cancel) {
            UIUtils.shakeView(focusView);
            focusView.requestFocus();
        } else {
            mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
            mAuthTask = new UserLoginTask(LoginActivity.this);
            // The task takes no input, so it is started with an empty Void array.
            mAuthTask.execute(new Void[0]);
        }
    }

    public class UserLoginTask extends AsyncTask<Void, Void, LoginResponse> {
        /**
         * The activity passed in. It is used as the context for UserListDialog and is handed on to
         * LoginAuthTask.
         */
        private Context mContext;

        public UserLoginTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {

            UIUtils.showProgress(true, mLoginStatusView, mLoginFormView,
                    mShortAnimTime);
        }

        @Override
        protected LoginResponse doInBackground(Void... params) {

            // Runs off the UI thread. Both username and password are encrypted, and the app id
            // goes both in the request body and as a separate argument.
            try {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.username = crypto.encrypt(mUsername);
                loginRequest.password = crypto.encrypt(mPassword);
                loginRequest.appId = mSession.getAppId();
                // Uses the device language only if it starts with "tr", otherwise "tr". For
                // example, a device in "en" sends "tr" and a device in "tr" sends "tr".
                loginRequest.lang = Locale.getDefault().getLanguage().startsWith("tr")
                        ? Locale.getDefault().getLanguage() : "tr";
                return OCHttp.login(loginRequest, mSession.getAppId());
            } catch (Exception e) {
                // Any failure becomes null, which onPostExecute reports as a server error rather
                // than as a wrong password.
                return null;
            }
        }

        @Override
        protected void onPostExecute(LoginResponse loginResponse) {
            // Cleared first so a new attempt can start, even while the user list dialog is still
            // open.
            mAuthTask = null;
            UIUtils.showProgress(false, mLoginStatusView, mLoginFormView,
                    mShortAnimTime);

            if (loginResponse != null && loginResponse.status.equals("success")) {
                // Let the user pick an account when the login matches several.
                if (loginResponse.users.size() > 1) {
                    mUserListDialog = new UserListDialog(mContext, loginResponse.users);
                    mUserListDialog.setTitle(getString(R.string.dialog_title_users));
                    mUserListDialog.dialogResult = new UserListDialog.UserListDialogResult() {
                        @Override
                        public void onResult(User user) {
                            mLoginAuthTask = new LoginAuthTask(mContext);
                            mLoginAuthTask.execute(user);
                            mUserListDialog.dismiss();
                        }
                    };
                    mUserListDialog.show();
                } else {
                    mLoginAuthTask = new LoginAuthTask(mContext);
                    // With a single matching user, that user goes straight to LoginAuthTask
                    // without a dialog.
                    mLoginAuthTask.execute(loginResponse.users.get(0));
                }

                // The raw response JSON is cached as login.json while the auth task runs. UTF-8 is
                // a charset every Java platform must support, so the catch is not expected to run.
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(loginResponse.getResponseJson().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mCacheManager.writeFile("login.json", inputStream);
            } else if (loginResponse == null) {
                mPasswordView.setError(getString(R.string.error_server_error));
                mPasswordView.requestFocus();
            } else {
                // The server answered without "success". The stored password is cleared, so
                // onCreate will no longer log in automatically. Only the last email stays
                // prefilled.
                mPasswordView.setError(getString(R.string.error_incorrect_password));
                mPasswordView.requestFocus();
                PrefUtils.setUserPassword(LoginActivity.this, null);
                PrefUtils.removePassword(LoginActivity.this);
            }
        }


        @Override
        protected void onCancelled() {
            // Resets the guard and restores the form, as onPostExecute does, so the user can try
            // again.
            mAuthTask = null;
            UIUtils.showProgress(false, mLoginStatusView, mLoginFormView,
                    mShortAnimTime);
        }
    }

    public class LoginAuthTask extends AsyncTask<User, Void, LoginAuthResponse> {

        private Context mContext;
        /**
         * Set in doInBackground from the chosen user's id and later passed to createLoginSession
         * on the UI thread.
         */
        private String sessionId;

        public LoginAuthTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {

            UIUtils.showProgress(true, mLoginStatusView, mLoginFormView,
                    mShortAnimTime);
        }

        @Override
        protected LoginAuthResponse doInBackground(User... params) {
            try {
                sessionId = params[0].id;
                // Authenticates the chosen user by id. Any exception yields null, which
                // onPostExecute shows as a server error.
                return OCHttp.loginAuth(params[0].id, mSession.getAppId());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final LoginAuthResponse loginAuthResponse) {
            mLoginAuthTask = null;
            UIUtils.showProgress(false, mLoginStatusView, mLoginFormView,
                    mShortAnimTime);

            if (loginAuthResponse != null && loginAuthResponse.status.equals("success")) {

                // The session is filled completely before the next activity is started, so that
                // activity can read the token, user and year.
                mSession.setToken(loginAuthResponse.token);
                mSession.createLoginSession(loginAuthResponse.user, sessionId);
                mSession.setYear(loginAuthResponse.user.year);
                // Saving the email and, two lines below, the encrypted password is what lets the
                // next onCreate prefill the form and log in automatically.
                mSession.setLastUserEmail(mUsername);
                mSession.setImageUrl(loginAuthResponse.customerLogoUrl);
                mSession.setCompLogo(loginAuthResponse.companyLogo);
                mSession.setCompNo(loginAuthResponse.user.companyId);
                mSession.setStockImageUrl(loginAuthResponse.stockImageUrl);
                PrefUtils.setUserPassword(LoginActivity.this, crypto.encrypt(mPassword));

                // Only a demo login on a new account opens StartupActivity, and that path does not
                // call setIsLoggedIn(true). Every other success marks the session as logged in and
                // opens MainActivity.
                if (PrefUtils.checkNewAccount(LoginActivity.this) && PrefUtils.isDemo(LoginActivity.this)) {
                    Intent intent = new Intent(mContext, StartupActivity.class);
                    mContext.startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mSession.setIsLoggedIn(true);
                    mContext.startActivity(intent);
                    finish();
                }

            } else if (loginAuthResponse == null) {
                // Unlike a failed UserLoginTask, a failure at this step leaves the stored password
                // in place.
                mPasswordView.setError(getString(R.string.error_server_error));
                mPasswordView.requestFocus();
            } else {
                mPasswordView.setError(getString(R.string.error_incorrect_password));
                mPasswordView.requestFocus();
            }
        }
    }

    @Override
    protected void onStart() {
        // Only delegates to the superclass, as onBackPressed below does.
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
