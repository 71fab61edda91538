/*
 * Binds addresses to rows with an abbreviation, the full address, email and phone. Each row has
 * direction, mail and call buttons, each enabled only when the value it needs is non-empty. A
 * missing email or phone is shown as "N/A". From Android 6.0 on, the call button also needs the
 * CALL_PHONE runtime permission. Views are held in a tagged holder and the click listeners are
 * rebuilt on every bind.
 */
package bririlor.com.bririlor.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.listeners.DirectionClickListener;
import bririlor.com.bririlor.listeners.MailClickListener;
import bririlor.com.bririlor.listeners.PhoneClickListener;
import bririlor.com.bririlor.models.Address;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class CustomerAddressAdapter extends ArrayAdapter<Address> {

    private ArrayList<Address> mItems;
    private int mLayoutResourceId;
    private Context mContext;
    private CacheManager mCacheManager;

    /**
     * The context is later cast to Activity when inflating, so it must be one.
     */
    public CustomerAddressAdapter(Context context, int layoutResourceId, ArrayList<Address> data) {

        super(context, layoutResourceId, data);

        mItems = data;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);
    }

    @Override
    public Address getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        Address item = getItem(position);
        ListItemHolder viewHolder;

        if(row == null)
        {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            viewHolder = new ListItemHolder();

            viewHolder.addressAbbr = (TextView) row.findViewById(R.id.textViewAbbr);
            viewHolder.address = (TextView) row.findViewById(R.id.textViewAddress);
            viewHolder.email = (TextView) row.findViewById(R.id.textViewEmail);
            viewHolder.phone = (TextView) row.findViewById(R.id.textViewPhone);

            viewHolder.buttonDirection = (Button) row.findViewById(R.id.button_direction);
            viewHolder.buttonEmail = (Button) row.findViewById(R.id.button_email);
            viewHolder.buttonCall = (Button) row.findViewById(R.id.button_call);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ListItemHolder) row.getTag();
        }

        // A null abbreviation is shown as empty text rather than passing null to setText.
        String addressAbbr = (item.addressAbbr == null) ? "" : item.addressAbbr;
        viewHolder.addressAbbr.setText(addressAbbr);
        // The displayed text comes from getFullAddress, while the direction button further down is
        // enabled or disabled by the raw address field.
        viewHolder.address.setText(item.getFullAddress());
        // TextUtils.isEmpty treats null and "" alike, so both show "N/A".
        viewHolder.email.setText(TextUtils.isEmpty(item.email) ? "N/A" : item.email);
        viewHolder.phone.setText(TextUtils.isEmpty(item.phone) ? "N/A" : item.phone);


        if (TextUtils.isEmpty(item.email)) {
            UIUtils.disableView(viewHolder.buttonEmail);
        } else {
            UIUtils.enableView(viewHolder.buttonEmail);
        }

        if (TextUtils.isEmpty(item.phone)) {
            UIUtils.disableView(viewHolder.buttonCall);
        } else {
            UIUtils.enableView(viewHolder.buttonCall);
        }

        // On API 23 and above, a missing CALL_PHONE grant disables calling even when a phone
        // number exists. A grant re-enables the button only if the phone is non-empty, so an empty
        // phone stays disabled from the check above. Below API 23 the earlier phone check alone
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                UIUtils.disableView(viewHolder.buttonCall);
            } else if (!TextUtils.isEmpty(item.phone)) {
                UIUtils.enableView(viewHolder.buttonCall);
            }
        }

        // The direction button depends only on the raw address field, not on the coordinates
        // passed to its listener.
        if (TextUtils.isEmpty(item.address)) {
            UIUtils.disableView(viewHolder.buttonDirection);
        } else {
            UIUtils.enableView(viewHolder.buttonDirection);
        }

        // Listeners are built with the raw values, including empty ones, whether or not their
        // button is enabled.
        viewHolder.buttonEmail.setOnClickListener(new MailClickListener(mContext, item.email));
        viewHolder.buttonCall.setOnClickListener(new PhoneClickListener(mContext, item.phone));
        viewHolder.buttonDirection.setOnClickListener(new DirectionClickListener(mContext, item.getFullAddress(), item.getLongitude(), item.getLatitude()));

        return row;
    }

    static class ListItemHolder
    {
        TextView addressAbbr;
        TextView address;
        TextView tax;
        TextView email;
        TextView phone;

        Button buttonDirection;
        Button buttonEmail;
        Button buttonCall;

    }
}
