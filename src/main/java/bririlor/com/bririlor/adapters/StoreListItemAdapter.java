/*
 * Lists stores by name only, reusing a recycled row through a ListItemHolder kept in its tag and
 * filling it from the Store at that position in mItems.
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

public class StoreListItemAdapter extends ArrayAdapter<Store> {

    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<Store> mItems;

    /**
     * context must be an Activity because getView casts it. getCount comes from the superclass,
     * which was given this same list, so it agrees with getItem.
     */
    public StoreListItemAdapter(Context context, int layoutResourceId, ArrayList<Store> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;
        Store store = getItem(position);

        // The layout is inflated only when no recycled row is offered; otherwise the cached holder
        // is reused.
        if (row == null) {
            row = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            holder = new ListItemHolder();
            holder.storeName = (TextView) row.findViewById(R.id.textView_storeName);
            row.setTag(holder);
        } else {
            holder = (ListItemHolder) row.getTag();
        }
        // The name field is used here, whereas StockStoreAdapter shows StoreName.
        holder.storeName.setText(store.name);

        return row;
    }

    static class ListItemHolder {
        TextView storeName;
    }
}
