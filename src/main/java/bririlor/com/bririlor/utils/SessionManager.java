/*
 * Keeps the signed-in user's session and app settings in one private SharedPreferences file,
 * writing each value through a single shared editor and reading it back with a per-key default.
 * The user is stored as a Gson JSON string beside a login flag: createLoginSession writes both,
 * getUserDetails parses the user back, and logoutUser removes them along with the token.
 * getInstance builds the shared object without a Context, so setContext must run before any getter
 * or setter, or pref and editor are still null.
 */
package bririlor.com.bririlor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import bririlor.com.bririlor.models.User;
import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;

/**
 *
 * Shared Preference for application user session management.
 *
 */
public class SessionManager {
    //Pref Name
    private static final String PREF_NAME = "BririlorPref";

    /**
     * The preferences file is opened in private mode, so only this app can read it.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    /**
     * The one shared instance handed out by getInstance; it has no preferences until setContext is
     * called on it.
     */
    private static SessionManager mSessionManager;
    // Shared Preferences keys
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_YEAR = "year";
    /**
     * The four hash keys read back as "0" when never written, while most other string keys default
     * to "" or null.
     */
    private static final String KEY_COUNTRY_HASH = "country_hash",
            KEY_BANK_HASH = "bank_hash", KEY_STATE_HASH = "state_hash", KEY_BILL_TYPE = "bill_type_hash";
    private static final String KEY_LAST_EMAIL = "last_email";
    private static final String KEY_IMAGE_URL_PREFIX = "customer_image_url";
    private static final String KEY_STOCK_IMAGE_URL = "stock_image_url";
    private static final String KEY_SESSION_ID = "token";
    private static final String KEY_REGISTER_ID = "register_id";
    /**
     * Holds the whole User as JSON; the session id lives inside that JSON, apart from the value
     * stored under KEY_SESSION_ID.
     */
    private static final String KEY_PERSON="user";
    /**
     * logoutUser removes this key, so isLoggedIn falls back to its default of false.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String PREF_POTENTIAL_CUSTOMER_KEY = "pref_potential_customer";
    public static final String KEY_COMP_LOGO = "comp_logo";
    public static final String KEY_COMP_NO = "comp_no";

    Context mContext;

    // Constructor
    public SessionManager() {
    }

    /**
     * Opens the preferences at once, so an object built this way needs no setContext call.
     */
    public SessionManager(Context context) {
        this.mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static SessionManager getInstance() {
        if (mSessionManager == null) {
            mSessionManager = new SessionManager();
        }
        return mSessionManager;
    }

    /**
     * Call this on the getInstance object before any other method; calling it again with another
     * context reopens the same file by name, so stored values are kept.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Save app ID to shared preference
     * @param appId
     */
    public void setAppId(String appId) {
        // commit writes before returning, as in every setter here, so a getter called right
        // afterwards sees the new value.
        editor.putString(KEY_APP_ID, appId);
        editor.commit();
    }

    /**
     *
     * @return app ID from shared preference
     */
    public String getAppId() {
        // user data from pref
        return pref.getString(KEY_APP_ID, "");
    }

    /**
     * Login session
     * @param user
     * @param sessionId
     */
    public void createLoginSession(User user, final String sessionId) {
        editor.putBoolean(IS_LOGIN, true);
        // The session id is copied into the user before it is serialised, so it is stored inside
        // the JSON.
        user.sessionId = sessionId;
        editor.putString(KEY_PERSON, new Gson().toJson(user));
        editor.commit();
        // The user is read back from preferences and its registerId saved under KEY_REGISTER_ID;
        // if this throws, the splash screen is started instead.
        final User user1 = getUserDetails();
        try {
            setRegisterId(user1.registerId);

        } catch (Exception ex) {
            ex.printStackTrace();
            Intent i = new Intent(mContext, SplashScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be an application context
            // rather than an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    public void setCountryHash(String hash) {
        editor.putString(KEY_COUNTRY_HASH, hash);
        editor.commit();
    }

    public void setBankHash(String hash) {
        editor.putString(KEY_BANK_HASH, hash);
        editor.commit();
    }

    public void setStateHash(String hash) {
        editor.putString(KEY_STATE_HASH, hash);
        editor.commit();
    }

    public void setBillTypeHash(String hash) {
        editor.putString(KEY_BILL_TYPE, hash);
        editor.commit();
    }

    public void setToken(String token) {
        editor.putString(KEY_SESSION_ID, token);
        editor.commit();
    }

    public void setLastUserEmail(String email) {
        editor.putString(KEY_LAST_EMAIL, email);
        editor.commit();
    }

    public void setImageUrl(String url) {
        editor.putString(KEY_IMAGE_URL_PREFIX, url);
        editor.commit();
    }

    public void setStockImageUrl(String url) {
        editor.putString(KEY_STOCK_IMAGE_URL, url);
        editor.commit();
    }

    /**
     * Current year
     * @param year
     */
    public void setYear(String year) {
        editor.putString(KEY_YEAR, year);
        editor.commit();
    }

    public void setCustomerPotential(Context mContext, Boolean isPotential) {
        editor.putBoolean(PREF_POTENTIAL_CUSTOMER_KEY, isPotential);
        editor.commit();
    }

    public Boolean getCustomerPotential() {
        // False when the flag has never been written.
        return pref.getBoolean(PREF_POTENTIAL_CUSTOMER_KEY, false);
    }

    public void setRegisterId(String id) {
        editor.putString(KEY_REGISTER_ID, id);
        editor.commit();
    }

    public void setCompLogo(String url) {
        editor.putString(KEY_COMP_LOGO, url);
        editor.commit();
    }

    public void setCompNo(String compNo) {
        editor.putString(KEY_COMP_NO, compNo);
        editor.commit();
    }

    public String getYear() {
        return pref.getString(KEY_YEAR, "");
    }

    public String getCountryHash() {
        return pref.getString(KEY_COUNTRY_HASH, "0");
    }

    public String getBankHash() {
        return pref.getString(KEY_BANK_HASH, "0");
    }

    public String getStateHash() {
        return pref.getString(KEY_STATE_HASH, "0");
    }

    public String getBillTypeHash() {
        return pref.getString(KEY_BILL_TYPE, "0");
    }

    /**
     * Null rather than empty when no token is stored; logoutUser removes it, so this is null again
     * after logout.
     */
    public String getToken() {
        return pref.getString(KEY_SESSION_ID, null);
    }

    public String getLastUserEmail() {
        return pref.getString(KEY_LAST_EMAIL, null);
    }

    public String getImageUrl() {
        return pref.getString(KEY_IMAGE_URL_PREFIX, null);
    }

    public String getEmployeeImage() {
        return employeeImages("128x128");
    }

    public String getEmployeeImageOriginalSize() {
        // Same folder as getEmployeeImage except for the size segment, which is the literal
        // "orginal".
        return employeeImages("orginal");
    }

    /**
     * The company portal's folder of employee pictures in one size; runs set bririlor.api.url, and
     * then the pictures come from that backend's Image/Person/ folder.
     */
    private String employeeImages(String size) {
        // When the bririlor.api.url system property is set, the result is that value plus
        // "Image/Person/" and the size and company number are not used. Otherwise the path
        // includes getCompNo(), which is "" when unset, and ends with a slash so a file name can
        // be appended: company number 12 and size "128x128" end in /Company/12/Person/128x128/.
        String api = System.getProperty("bririlor.api.url");
        return api != null ? api + "Image/Person/" : "http://www.company-portal.example/Documents/Company/" + getCompNo() + "/Person/" + size + "/";
    }

    public String getCompLogo() {
        return pref.getString(KEY_COMP_LOGO, "");
    }

    public String getCompNo() {
        return pref.getString(KEY_COMP_NO, "");
    }

    public String getStockImageUrl() {
        return pref.getString(KEY_STOCK_IMAGE_URL, null);
    }

    /**
     *
     * @return User Register Id
     */
    public String getRegisterId() {
        // Reads registerId from the stored user JSON, not from KEY_REGISTER_ID; it returns "" when
        // no user is stored or the field is null.
        final User user1 = getUserDetails();
        if (user1 == null)
            return "";

        return user1.registerId != null ? user1.registerId : "";
    }

    /**
     * Check login method wil check user login status
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(mContext, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            mContext.startActivity(i);
        }

    }

    /**
     *
     * @return User details from application shared pref
     */
    public User getUserDetails() {
        // Gson returns null for a null JSON string, so this is null when no user was saved or
        // after logoutUser; malformed JSON makes Gson throw.
        final User user = new Gson().fromJson(pref.getString(KEY_PERSON, null), User.class);
        return user;
    }


    /**
     * Clear session details
     */
    public void logoutUser() {
        // Only the user, the token and the login flag are cleared; the app id, hashes, company
        // data, register id and other settings stay for the next login.
        editor.remove(KEY_PERSON);
        editor.remove(KEY_SESSION_ID);
        editor.remove(IS_LOGIN);
        editor.commit();
    }

    /**
     *
     * @return If return true if user has been loggedin from application
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Set user session based on application
     * @param isLoggedIn
     */
    public void setIsLoggedIn(boolean isLoggedIn) {
        // Sets only the flag and leaves the stored user untouched, so isLoggedIn can be true while
        // getUserDetails returns null.
        editor.putBoolean(IS_LOGIN, isLoggedIn);
        editor.commit();
    }
}
