/*
 * Downloads the terms-of-use text from the server in the device's language, falling back to
 * English, and renders it as HTML in a WebView. A progress view covers the WebView while the
 * background task runs. If the reply's status is not "success" or the reply is not valid JSON,
 * nothing is loaded and the WebView stays empty.
 */
package bririlor.com.bririlor.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.core.app.NavUtils;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TermsOfUseActivity extends Activity{

    private WebView mWebView;
    /**
     * Points to the running task and is set to null in onPostExecute once the reply has arrived.
     */
    private AsyncTask<String, Void, String> mAgreementTask;
    private View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_of_use);
        setupActionBar();

        mWebView = (WebView) findViewById(R.id.webView);
        mStatusView = findViewById(R.id.termsOfUseStatus);

        mAgreementTask = new AgreementTask();

        // getLanguage gives the lowercase language code alone, e.g. "tr" for a Turkish device, so
        // "tr" is sent as is while "de" falls back to "en".
        String l = Locale.getDefault().getLanguage();

        String locale = null;

        // Agreement is only available in Turkish and English
        if(l.startsWith("tr")) locale = l;
        else locale = "en";

        mAgreementTask.execute(locale);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this one instead of just finishing.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupActionBar() {

    }

    private class AgreementTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            UIUtils.showProgress(true, mStatusView, mWebView, shortAnimTime);
        }

        @Override
        protected String doInBackground(String... params)
        {
            // params[0] is the language code chosen in onCreate.
            return OCHttp.getAgreement(params[0]);
        }

        @Override
        protected void onPostExecute(final String response)
        {
            mAgreementTask = null;
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            UIUtils.showProgress(false, mStatusView, mWebView, shortAnimTime);

            try {

                // The reply must be a JSON object; a JSONException from parsing it or from a
                // missing key is caught below.
                JSONObject jObject  = (JSONObject) new JSONTokener(response).nextValue();

                if(jObject.getString("status") != null)
                {
                    if(jObject.getString("status").equals("success")) {
                        // The HTML in "data" is loaded with its charset given in the MIME type, so
                        // no separate encoding argument is passed.
                        mWebView.loadData(jObject.getString("data"), "text/html; charset=UTF-8", null);
                    }
                }

            } catch (JSONException e)
            {
                return;
            }

        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }
}
