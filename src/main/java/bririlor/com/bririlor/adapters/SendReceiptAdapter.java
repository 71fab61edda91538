/*
 * Lets the user tick contacts to receive a receipt. Each row is a checkbox labelled with the
 * contact's name, next to the email shown in parentheses. Checked state is kept per position in
 * mCheckedPositions rather than in the views, so recycled rows show the right state. Each change
 * is reported to the hosting SendReceiptActivity through addOrRemoveCheckedPosition, with 1 for
 * checked and 2 for unchecked. Contacts without an email get a disabled checkbox.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Contact;
import bririlor.com.bririlor.ui.SendReceiptActivity;

import java.util.ArrayList;

public class SendReceiptAdapter extends ArrayAdapter<Contact> {

    private ArrayList<Contact> mItems;
    private int mLayoutResourceId;
    private Context mContext;
    /**
     * Keyed by list position, and positions never stored read as false, so every row starts
     * unchecked.
     */
    private final SparseBooleanArray mCheckedPositions = new SparseBooleanArray();

    public SendReceiptAdapter(Context context, int layoutResourceId, ArrayList<Contact> items) {
        super(context, layoutResourceId, items);
        mItems          = items;
        mLayoutResourceId  = layoutResourceId;
        mContext         = context;
    }

    @Override
    public Contact getItem(int i) {
        // Reads the constructor's list; an index outside it throws IndexOutOfBoundsException.
        return mItems.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Contact contact = getItem(position);
        ListItemHolder holder;

        if (convertView == null)
        {
            // attachToRoot is false because the list attaches the returned row itself; the cast
            // needs the context to be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            holder          = new ListItemHolder();
            holder.name     = (CheckBox) convertView.findViewById(R.id.checkbox_contact_name);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder)convertView.getTag();
        }

        // Detaching the old listener first stops setChecked from firing the listener of the row's
        // previous position and reporting a change for the wrong contact.
        holder.name.setOnCheckedChangeListener(null);
        holder.name.setChecked(mCheckedPositions.get(position));
        holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tick is stored before the activity is told, so redrawing the row restores
                // it.
                mCheckedPositions.put(position, isChecked);
                if (isChecked) {
                    ((SendReceiptActivity) mContext).addOrRemoveCheckedPosition(position, 1);
                }
                else {
                    ((SendReceiptActivity) mContext).addOrRemoveCheckedPosition(position, 2);
                }
            }
        });

        holder.name.setText(contact.name);
        // The email is wrapped in parentheses as given.
        holder.email.setText("(" + contact.email + ")");

        // Both branches set the enabled state so a recycled row never keeps the previous contact's
        // setting; disabling stops new ticks but leaves any stored tick as it is.
        if (TextUtils.isEmpty(contact.email)){
            holder.name.setEnabled(false);
        }
        else {
            holder.name.setEnabled(true);
        }

        return convertView;
    }

    static class ListItemHolder
    {
        CheckBox name;
        TextView email;
    }
}
