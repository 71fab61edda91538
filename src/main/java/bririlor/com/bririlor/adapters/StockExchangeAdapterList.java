/*
 * Shows read-only stock transaction rows with name, number, in and out quantities, unit price and
 * amount. getView reuses a recycled row through a ListItemHolder cached in its tag and fills it
 * from the StockTrans at that position in mItems, the same list given to the superclass.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.StockTrans;

import java.util.ArrayList;

public class StockExchangeAdapterList extends ArrayAdapter<StockTrans> {
    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<StockTrans> mItems;

    /**
     * context must be an Activity, since getView casts it to reach the layout inflater; mItems
     * keeps the caller's list reference.
     */
    public StockExchangeAdapterList(Context context, int resource, ArrayList<StockTrans> items) {
        super(context, resource, items);
        this.mItems = items;
        this.mLayoutResourceId = resource;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public StockTrans getItem(int position) {
        return mItems.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;
        StockTrans stock = mItems.get(position);

        // The layout is inflated and its child views cached only when no recycled row is offered.
        if (row == null) {
            row = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();

            holder.mStockName = (TextView) row.findViewById(R.id.txtStockName);
            holder.mStockNo = (TextView) row.findViewById(R.id.txtStockNo);
            holder.mDepo = (TextView) row.findViewById(R.id.txtDepo);
            holder.mInQuantity = (TextView) row.findViewById(R.id.txtInQty);
            holder.mOutQuantity = (TextView) row.findViewById(R.id.txtOutQty);
            holder.mUnitPrice = (TextView) row.findViewById(R.id.txtUnitPrice);
            holder.mTotal = (TextView) row.findViewById(R.id.txtTotalPrice);
            row.setTag(holder);
        }
        else {
            holder = (ListItemHolder)row.getTag();
        }

        holder.mStockName.setText(stock.StockName);
        holder.mStockNo.setText(stock.StockNo);
        // String.valueOf turns each Double into text as is; for example, an InQuantity of 3.0
        // shows "3.0", and a null value shows "null".
        holder.mInQuantity.setText(String.valueOf(stock.InQuantity));
        holder.mOutQuantity.setText(String.valueOf(stock.OutQuantity));
        holder.mUnitPrice.setText(String.valueOf(stock.UnitPrice));
        // The total column is filled from the Amount field, not from TotalPrice.
        holder.mTotal.setText(String.valueOf(stock.Amount));

        return row;
    }

    static class ListItemHolder {
        private TextView mStockName;
        private TextView mStockNo;
        private TextView mDepo;
        private TextView mInQuantity;
        private TextView mOutQuantity;
        private TextView mUnitPrice;
        private TextView mTotal;
    }
}
