/*
 * Shows BatchDetail entries as list rows that hold only the batch name. The constructor keeps the
 * list it passes to ArrayAdapter and gives its context to the CacheManager singleton. getView
 * inflates a row once, keeps its TextView in a tagged ListItemHolder and refills the text on every
 * call.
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
import bririlor.com.bririlor.models.BatchDetail;
import bririlor.com.bririlor.utils.CacheManager;

import java.util.ArrayList;

public class BatchListItemAdapter  extends ArrayAdapter<BatchDetail> {
    /**
     * Cast to Activity in getView to get the inflater.
     */
    private Context mContext;
    private ArrayList<BatchDetail> mItems;
    private int mLayoutResourceId;

    private CacheManager mCacheManager;

    public BatchListItemAdapter(Context c, int layoutResourceId, ArrayList<BatchDetail> items) {
        super(c, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = c;

        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);

    }

    @Override
    public BatchDetail getItem(int position) {
        // Reads the constructor's list, which the base class shares.
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BatchDetail item = getItem(position);
        BatchListItemAdapter.ListItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new BatchListItemAdapter.ListItemHolder();
            // Looks up the name view by textView_benchName, the same id the bench adapter uses.
            holder.batchName = (TextView)convertView.findViewById(R.id.textView_benchName);
            convertView.setTag(holder);
        } else {
            holder = (BatchListItemAdapter.ListItemHolder) convertView.getTag();
        }

        // Reads the public BatchName field directly.
        holder.batchName.setText(item.BatchName);

        return convertView;
    }

    static class ListItemHolder {
        TextView batchName;
    }

}
