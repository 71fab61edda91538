/*
 * Lists expense records with date, receipt series and number, remarks, formatted amount and user.
 * getCount reports zero for a null list. getView inflates a row only when none is recycled and
 * caches its six text views in a ListItemHolder tag. The context must be an Activity, as the
 * inflater is taken from it by cast.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Expenses;

import java.util.ArrayList;

public class ExpenseAdapter extends ArrayAdapter<Expenses> {

    private ArrayList<Expenses> mItems;
    private int mLayoutResourceId;
    private Context mContext;

    public ExpenseAdapter(Context context, int textViewResourceId, ArrayList<Expenses> data) {
        super(context, textViewResourceId, data);
        this.mItems = data;
        this.mLayoutResourceId = textViewResourceId;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list asks getView for no items.
        return mItems == null ? 0 : mItems.size();

    }

    @Override
    public Expenses getItem(int position) {
        return mItems.get(position);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder = null;
        final Expenses p = getItem(position);

        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.mDate =   (TextView) view.findViewById(R.id.txtDate);
            holder.mReceiptSeries  = (TextView) view.findViewById(R.id.txtReceiptSeries);
            holder.mReceiptNo =  (TextView) view.findViewById(R.id.txtReceiptNo);
            holder.mRemarks =  (TextView) view.findViewById(R.id.txtRemarks);
            holder.mAmount =  (TextView) view.findViewById(R.id.txtAmount);
            holder.mUser =  (TextView) view.findViewById(R.id.txtReceiptUser);

            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        // Each field is rewritten on every bind, so no text from a recycled row remains.
        holder.mDate.setText(p.ReceiptDateTime);
        holder.mReceiptSeries.setText(p.ReceiptSeries);
        holder.mReceiptNo.setText(p.ReceiptNo);
        holder.mRemarks.setText(p.Remarks);

        // Amount is stored as text and parsed to a float for the amount string resource's format
        // argument. A null Amount or one that does not parse as a number throws instead of showing
        // a row.
        holder.mAmount.setText(mContext.getString(R.string.amount, Float.parseFloat(p.Amount)));

        holder.mUser.setText(p.UserName);

        return view;
    }

    static class ListItemHolder {
        TextView mDate;
        TextView mReceiptSeries;
        TextView mReceiptNo;
        TextView mRemarks;
        TextView mAmount;
        TextView mUser;
    }

}
