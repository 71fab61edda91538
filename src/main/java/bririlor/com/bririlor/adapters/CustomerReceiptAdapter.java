/*
 * Renders StockTrans records as receipt rows showing customer, date, series, number, remarks,
 * debt, credit and user. The adapter keeps its own reference to the list it was given and answers
 * getCount and getItem from it. getView inflates a row when none can be recycled, caches its eight
 * text views in a ListItemHolder tag and copies each field into them on every bind. Debt and
 * credit are shown as the strings stored on the record, with no formatting. The context must be an
 * Activity, as getView casts it to reach the inflater.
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
import bririlor.com.bririlor.models.StockTrans;

import java.util.ArrayList;

public class CustomerReceiptAdapter extends ArrayAdapter<StockTrans> {

    private ArrayList<StockTrans> mItems;
    private int mLayoutResourceId;
    private Context mContext;

    public CustomerReceiptAdapter(Context context, int textViewResourceId, ArrayList<StockTrans> data) {
        super(context, textViewResourceId, data);
        this.mItems = data;
        this.mLayoutResourceId = textViewResourceId;
        this.mContext = context;
    }

    /**
     * The count comes from the same list object passed to the superclass, so the row count follows
     * changes made to that list.
     */
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public StockTrans getItem(int position) {
        return mItems.get(position);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder = null;
        final StockTrans p = mItems.get(position);

        // Inflation and the view lookups run only for a new row; a recycled row brings its holder
        // in the tag.
        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.mReceiptDate     =   (TextView) view.findViewById(R.id.txtReceiptDate);
            holder.mReceiptCustomer   =   (TextView) view.findViewById(R.id.txtReceiptCustomerName);
            holder.mReceiptSeries   =   (TextView) view.findViewById(R.id.txtReceiptType);
            holder.mReceiptNo       =   (TextView) view.findViewById(R.id.txtReceiptNo);
            holder.mReceiptRemarks  =   (TextView) view.findViewById(R.id.txtReceiptRemarks);
            holder.mReceiptDebt     =   (TextView) view.findViewById(R.id.txtReceiptDebt);
            holder.mReceiptCredit   =   (TextView) view.findViewById(R.id.txtReceiptCredit);
            holder.mReceiptUser     =   (TextView) view.findViewById(R.id.txtReceiptUser);

            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        // Every field is set on each bind, so no text from a recycled row survives.
        holder.mReceiptCustomer.setText(p.CustomerName);
        holder.mReceiptDate.setText(p.ReceiptDate);
        holder.mReceiptSeries.setText(p.ReceiptSeries);
        holder.mReceiptNo.setText(p.ReceiptNo);
        holder.mReceiptRemarks.setText(p.ReceiptRemarks);
        holder.mReceiptDebt.setText(p.Debt);
        holder.mReceiptCredit.setText(p.Credit);
        holder.mReceiptUser.setText(p.ReceiptUser);

        return view;
    }

    static class ListItemHolder {
        TextView mReceiptDate;
        TextView mReceiptCustomer;
        TextView mReceiptSeries;
        TextView mReceiptNo;
        TextView mReceiptRemarks;
        TextView mReceiptDebt;
        TextView mReceiptCredit;
        TextView mReceiptUser;
    }

}
