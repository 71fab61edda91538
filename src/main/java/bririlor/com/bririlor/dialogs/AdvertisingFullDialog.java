/*
 * Shows an advert's HTML full size inside a dialog, with a close link, and turns a click on the
 * page into a server-side redirect. The advert comes from the "advert" argument in onCreate, and
 * onCreateDialog loads its HTML into a WebView that exposes a JavaScript bridge named HtmlViewer.
 * A click calls redirect() on the bridge, which starts RedirectTask. The task asks OCHttp for the
 * target address using the session token and the advert's link. It then opens that address in a
 * browser, or shows a failure toast if none comes back.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Advert;
import bririlor.com.bririlor.utils.SessionManager;

public class AdvertisingFullDialog extends DialogFragment implements View.OnTouchListener, Handler.Callback {

    private static final int CLICK_ON_WEBVIEW = 1;
    private Advert mAdvert;
    private final Handler handler = new Handler(this);
    private SessionManager mSession;

    private WebView mWebView;
    private TextView mCloseView;

    /**
     * getDialog() is null when the fragment is not shown as a dialog, so the slide animation is
     * applied only when a window exists.
     */
    public void onStart() {
        super.onStart();
        if (getDialog() == null)
            return;
        getDialog().getWindow().setWindowAnimations(R.style.DialogSlideAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "advert"; getArguments() is
        // dereferenced without a null check.
        mAdvert = getArguments().getParcelable("advert");
        mSession = SessionManager.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ad_full_screen, null);
        mWebView = (WebView) view.findViewById(R.id.adWebView);
        mCloseView = (TextView) view.findViewById(R.id.textview_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The bridge name must match the "HtmlViewer" used in the onclick handler built below, or
        // clicks will not reach redirect().
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "HtmlViewer");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // a click anywhere on the page calls back into redirect()
        String add = "<html onclick='javascript:HtmlViewer.redirect();'>" +
                mAdvert.html + "</html>";
        // The page is loaded as inline data with no base URL, so the ad HTML has no origin to
        // resolve relative references against.
        mWebView.loadDataWithBaseURL(null, add, "text/html", "utf-8", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * When the instance is retained, clearing the dismiss message keeps the dialog's teardown
     * during view destruction from running the fragment's own dismiss handling.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case CLICK_ON_WEBVIEW:
                Toast.makeText(getActivity(), "WebView clicked", Toast.LENGTH_SHORT).show();
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    class MyJavaScriptInterface {
        private Context mContext;
        /**
         * Instantiate the interface and set the context
         */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * The annotation is required for page JavaScript to see this method. Each click starts a
         * new RedirectTask, so repeated clicks request the redirect repeatedly.
         */
        @JavascriptInterface
        public void redirect() {
            new RedirectTask().execute();
        }
    }

    private class RedirectTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            // Reads mAdvert from the enclosing fragment; the token comes from the session
            // singleton at the moment of the click.
            return OCHttp.redirectAdvert(SessionManager.getInstance().getToken(), mAdvert.link);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The advert may have been closed meanwhile, leaving the fragment without its
            // activity, so the page's own context (the activity) is used.
            if(result == null || result.equals(""))
            {
                // A null or empty result counts as failure, and the toast shows OCHttp's last
                // message for two seconds.
                new CT.Builder(mWebView.getContext().getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
            }
            else
            {

                Uri uri = Uri.parse(result);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The explicit class name aims the intent at the stock browser first; if that
                // activity is missing, the catch opens the address with any ACTION_VIEW handler
                // instead.
                browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                browserIntent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                try {
                    mWebView.getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    mWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            }
        }
    }
}
