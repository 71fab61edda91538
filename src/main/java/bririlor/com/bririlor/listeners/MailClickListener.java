/*
 * On click, starts an email to a fixed address, but only when the address matches Android's
 * EMAIL_ADDRESS pattern.
 */
package bririlor.com.bririlor.listeners;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import bririlor.com.bririlor.utils.UIUtils;

public class MailClickListener implements View.OnClickListener {
    private Context mContext;
    private String mMail;

    public MailClickListener(Context context, String mail) {
        this.mContext = context;
        this.mMail = mail;
    }

    @Override
    public void onClick(View v) {
        // A malformed address is ignored silently, and the user sees nothing.
        if(!Patterns.EMAIL_ADDRESS.matcher(mMail).matches()) {
            return;
        }
        UIUtils.sendEmail(mContext, mMail);
    }
}
