package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.utils.CacheManager;

/**
 * The launcher, and the screen every logout, broken session and theme change returns to. It sets
 * the app id the session and Crypto read, refreshes the country, state, bank and bill-type lists
 * CacheManager reads, then opens the main menu for a stored session (checked with the backend) or
 * the login screen.
 */
public class SplashScreenActivity extends BaseActivity {

    /** The id the backend knows this app by; Crypto keys the credentials with its first 16 characters. */
    public static final String APP_ID = "bririlor.com.bririlor.android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession.setAppId(APP_ID);
        new LookupTask().execute();
    }

    private class LookupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String lang = Locale.getDefault().getLanguage().startsWith("tr") ? "tr" : "en";
            mSession.setCountryHash(cache("countryId.json", OCHttp.getCountryList(mSession.getCountryHash(), lang), mSession.getCountryHash()));
            mSession.setStateHash(cache("stateId.json", OCHttp.getStateList(mSession.getStateHash(), lang), mSession.getStateHash()));
            mSession.setBankHash(cache("bank.json", OCHttp.getBankList(mSession.getBankHash()), mSession.getBankHash()));
            mSession.setBillTypeHash(cache("billType.json", OCHttp.getBillType(mSession.getBillTypeHash(), lang), mSession.getBillTypeHash()));
            return null;
        }

        /** Writes a successful reply's data to the cache file and returns its hash; else keeps the old hash. */
        private String cache(String file, String response, String hash) {
            try {
                JSONObject reply = new JSONObject(response);
                if (reply.getString("status").equals("success")) {
                    CacheManager.getInstance().writeFile(file,
                            new ByteArrayInputStream(reply.getString("data").getBytes(StandardCharsets.UTF_8)));
                    return reply.optString("hash", hash);
                }
            } catch (Exception e) {
                // No reply: the cached list stays.
            }
            return hash;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mSession.isLoggedIn()) {
                // The main menu opens only once the session check did not send the user back here.
                new CheckToken() {
                    @Override
                    protected void onPostExecute(String res) {
                        super.onPostExecute(res);
                        if (!isFinishing()) {
                            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }.execute();
            } else {
                startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                finish();
            }
        }
    }
}
