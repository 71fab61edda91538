/*
 * On click, hands the stored number to UIUtils.phoneCall unless the number is null or empty.
 */
package bririlor.com.bririlor.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bririlor.com.bririlor.utils.UIUtils;

public class PhoneClickListener implements View.OnClickListener {
    private Context mContext;
    private String mNumber;

    public PhoneClickListener(Context context, String number) {
        this.mContext = context;
        this.mNumber = number;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty is true for both null and "". Any other text, digits or not, is passed
        // on unchanged.
        if(TextUtils.isEmpty(mNumber)) {
            return;
        }
        UIUtils.phoneCall(mContext, mNumber);
    }
}
