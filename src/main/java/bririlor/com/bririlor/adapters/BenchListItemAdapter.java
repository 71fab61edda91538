/*
 * Shows Bench entries as single-line list rows with the bench name. It shares its list with
 * ArrayAdapter and gives its context to the CacheManager singleton. It recycles rows by keeping
 * each row's TextView in a ListItemHolder stored as the view's tag.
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
import bririlor.com.bririlor.models.Bench;
import bririlor.com.bririlor.utils.CacheManager;

import java.util.ArrayList;

public class BenchListItemAdapter extends ArrayAdapter<Bench> {
    /**
     * Must be an Activity, since getView casts it to get the layout inflater.
     */
    private Context mContext;
    private ArrayList<Bench> mItems;
    private int mLayoutResourceId;

    private CacheManager mCacheManager;

    public BenchListItemAdapter(Context c, int layoutResourceId, ArrayList<Bench> items) {
        super(c, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = c;

        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);

    }

    @Override
    public Bench getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Bench item = getItem(position);
        ListItemHolder holder = null;

        // New rows are inflated without being attached to parent; the list view adds them itself.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.benchName = (TextView)convertView.findViewById(R.id.textView_benchName);
            convertView.setTag(holder);
        } else {
            // Reused rows skip findViewById by taking the holder from the tag.
            holder = (ListItemHolder) convertView.getTag();
        }

        holder.benchName.setText(item.BenchName);

        return convertView;
    }

    static class ListItemHolder {
        TextView benchName;
    }
}
