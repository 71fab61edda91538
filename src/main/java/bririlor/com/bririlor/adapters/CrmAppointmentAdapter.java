/*
 * Binds CRM appointments into list rows: the appointment and creation dates, record number,
 * customer, contact, an HTML-rendered note, amount due, an alarm flag, and a status whose text
 * color depends on the result code. Row views are reused through a ListItemHolder stored as the
 * view tag. The holder also keeps the status view's original colors, so result codes without a
 * color of their own restore them.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.CrmAppointment;
import bririlor.com.bririlor.views.OCTextView;

import java.util.ArrayList;

public class CrmAppointmentAdapter extends ArrayAdapter<CrmAppointment> {
    private ArrayList<CrmAppointment> mItems;
    private int mLayoutResourceId;
    private Context mContext;
    private CrmAppointment mCrm;

    public CrmAppointmentAdapter(Context context, int layoutResourceId, ArrayList<CrmAppointment> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
    }

    /**
     * Reads the list given to the constructor directly; the same list was also handed to the
     * superclass.
     */
    @Override
    public CrmAppointment getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        CrmAppointment rowItem = getItem(position);

        // The context is cast to Activity to get its inflater. View lookups happen only for a new
        // row, and later reuses fetch the holder back from the tag.
        if (convertView == null) {

            convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();

            holder.mDate = (TextView) convertView.findViewById(R.id.txtDate);
            holder.mProcessDate = (TextView) convertView.findViewById(R.id.txtProcessDate);
            holder.mRecordNo = (TextView) convertView.findViewById(R.id.txtRecordNo);
            holder.mCustomer = (TextView) convertView.findViewById(R.id.txtCustomer);
            holder.mAuthorized = (TextView) convertView.findViewById(R.id.txtAuthorized);
            holder.mNote = (TextView) convertView.findViewById(R.id.txtNote);
            holder.mRemainder = (OCTextView) convertView.findViewById(R.id.txtRemainder);
            holder.mStatus = (OCTextView) convertView.findViewById(R.id.txtStatus);
            // These colors are captured right after inflation, before any status recolor, so the
            // default switch branch can return a reused row to them.
            holder.mStatusDefaultColors = holder.mStatus.getTextColors();
            holder.mCost = (TextView) convertView.findViewById(R.id.txtCost);
            holder.siutaion = (Button) convertView.findViewById(R.id.btnSituation);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        holder.mDate.setText(rowItem.AppDateTime);
        holder.mProcessDate.setText(rowItem.CreatedDateTime);
        holder.mRecordNo.setText(rowItem.RecordNo);
        holder.mCustomer.setText(rowItem.CustomerName);
        holder.mAuthorized.setText(rowItem.ContactName);
        // Html.fromHtml turns markup in the note into styled text rather than showing the tags.
        holder.mNote.setText(Html.fromHtml(rowItem.AppNote));
        holder.mCost.setText(rowItem.MustBePaid);
        // Boolean.parseBoolean is true only for "true" in any letter case. So "TRUE" shows "true",
        // while "yes", an empty string or null shows "false".
        if (Boolean.parseBoolean(rowItem.IsAlarm)) {
            holder.mRemainder.setText("true");
        } else {
            holder.mRemainder.setText("false");
        }
        // ResultID must parse as an int, or NumberFormatException is thrown. Codes 2, 4 to 19 and
        // anything outside these cases show the view's original text color.
        switch (Integer.parseInt(rowItem.ResultID)) {
            case 0:
                holder.mStatus.setTextColor(Color.parseColor("#f4f9a1"));
                break;
            case 1:
                holder.mStatus.setTextColor(Color.YELLOW);
                break;
            case 3:
                holder.mStatus.setTextColor(Color.parseColor("#FFA500"));
                break;
            case 21:
                holder.mStatus.setTextColor(Color.parseColor("#ff0000"));
                break;
            case 20:
                holder.mStatus.setTextColor(Color.parseColor("#0000FF"));
                break;
            default:
                holder.mStatus.setTextColor(holder.mStatusDefaultColors);
                break;
        }
        return convertView;
    }

    /**
     * One holder is created per inflated row and is bound to it through setTag.
     */
    static class ListItemHolder {
        TextView mDate;
        TextView mProcessDate;
        TextView mRecordNo;
        TextView mCustomer;
        TextView mAuthorized;
        TextView mNote;
        OCTextView mRemainder;
        OCTextView mStatus;
        ColorStateList mStatusDefaultColors;
        TextView mCost;
        Button siutaion;
    }


}
