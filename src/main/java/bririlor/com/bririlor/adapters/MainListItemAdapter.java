/*
 * Shows a string array as a menu list with one text row per entry. It inflates the caller's layout
 * and reuses rows through a ListItemHolder stored as the row's tag.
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

public class MainListItemAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int mLayoutResourceId;

    private String[] mItems;

    public MainListItemAdapter(Context context, int layoutResourceId, String[] items) {
        super(context, layoutResourceId, items);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.mItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;

        // Reads from ArrayAdapter, which holds the array passed to the constructor.
        final String menuItem = getItem(position);

        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.menuItem = (TextView)row.findViewById(R.id.textView_menuItem);

            row.setTag(holder);
        } else {
            // Every row inflated above carries a holder, so reusing a row skips findViewById.
            holder = (ListItemHolder) row.getTag();
        }

        holder.menuItem.setText(menuItem);

        return row;
    }

    static class ListItemHolder {
        TextView menuItem;
    }
}
