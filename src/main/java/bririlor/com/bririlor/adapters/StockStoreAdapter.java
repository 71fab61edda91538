/*
 * Lists stores with their in, out and balance quantities. getView reuses a recycled row through a
 * ListItemHolder kept in its tag and shows the in and out quantities exactly as their stored
 * strings. It computes the balance by parsing both strings as integers and subtracting out from
 * in.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Store;

import java.util.ArrayList;

public class StockStoreAdapter extends ArrayAdapter<Store> {

    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<Store> mItems;

    /**
     * context must be an Activity because getView casts it; mItems keeps the caller's list and
     * serves getItem and getCount.
     */
    public StockStoreAdapter(Context context, int layoutResourceId, ArrayList<Store> data) {
        super(context, layoutResourceId, data);
        mItems = data;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
    }

    @Override
    public Store getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;
        Store store = getItem(position);

        if (row == null) {
            row = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            holder = new ListItemHolder();

            holder.StoreName = (TextView) row.findViewById(R.id.txtStoreName);
            holder.InQuantity = (TextView) row.findViewById(R.id.txtInQty);
            holder.OutQuantity = (TextView) row.findViewById(R.id.txtOutQty);
            holder.BalaceQuantity = (TextView) row.findViewById(R.id.txtBalanceQty);

            row.setTag(holder);
        } else {
            holder = (ListItemHolder) row.getTag();
        }
        holder.StoreName.setText(store.StoreName);
        // The String fields go to setText directly, so the text matches the stored value exactly.
        holder.InQuantity.setText(store.InQuantity);
        holder.OutQuantity.setText(store.OutQuantity);
        // Both strings must hold whole numbers, because Integer.parseInt throws
        // NumberFormatException otherwise. For example, "12" in and "5" out give a balance of 7,
        // and "3" in and "8" out give -7.
        int balance = Integer.parseInt(store.InQuantity) - Integer.parseInt(store.OutQuantity);
        holder.BalaceQuantity.setText(String.valueOf(balance));

        return row;
    }

    private static class ListItemHolder {
        TextView StoreName;
        TextView BalaceQuantity;
        TextView InQuantity;
        TextView OutQuantity;
    }
}
