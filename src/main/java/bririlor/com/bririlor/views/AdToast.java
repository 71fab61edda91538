/*
 * Builds a toast whose custom view is an inflated layout holding a WebView that loads a fixed web
 * page, so the toast displays live web content instead of plain text.
 */
package bririlor.com.bririlor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import bririlor.com.bririlor.R;

public class AdToast extends Toast {

	public AdToast(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_ad_partial, null);
		WebView webView = view.findViewById(R.id.adWebView);
		// A plain WebViewClient keeps page navigation inside this WebView rather than handing
		// links to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("https://google.com");
		setView(view);
	}
	
}
