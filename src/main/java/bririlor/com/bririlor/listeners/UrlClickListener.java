/*
 * On click, passes the stored URL to UIUtils.openUrl, skipping null or empty values.
 */
package bririlor.com.bririlor.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bririlor.com.bririlor.utils.UIUtils;

public class UrlClickListener implements View.OnClickListener {
    private Context mContext;
    private String mUrl;

    public UrlClickListener(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // Only emptiness is checked, so a non-empty string that is not a valid URL still reaches
        // openUrl.
        if(TextUtils.isEmpty(mUrl)) {
            return;
        }
        UIUtils.openUrl(mContext, mUrl);
    }
}
