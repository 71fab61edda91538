/*
 * Binds Check records to list rows showing due date, bank name, amount and check number. The
 * constructor shares its item list with ArrayAdapter and gives its context to the CacheManager
 * singleton. getView inflates a row once, caches its four text views in a ListItemHolder tag and
 * refills them on every call.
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
import bririlor.com.bririlor.models.Check;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.CurrencyUtils;
import bririlor.com.bririlor.utils.DateUtils;

import java.util.ArrayList;

public class AccountCheckAdapter extends ArrayAdapter<Check> {

    /**
     * Cast to Activity in getView to get the inflater, so any other Context type fails with a
     * ClassCastException.
     */
    private Context mContext;
    private ArrayList<Check> mItems;
    private int mLayoutResourceId;
    private CacheManager mCacheManager;

    public AccountCheckAdapter(Context c, int layoutResourceId, ArrayList<Check> items) {
        super(c, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = c;

        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);

    }

    @Override
    public Check getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Check item = getItem(position);
        ListItemHolder holder = null;

        // Only a null convertView is inflated; a recycled one is assumed to carry the
        // ListItemHolder set below.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.dueDate = (TextView) convertView.findViewById(R.id.textview_due_date);
            holder.bank = (TextView) convertView.findViewById(R.id.textview_bank);
            holder.amount = (TextView) convertView.findViewById(R.id.textview_amount);
            holder.checkNo = (TextView) convertView.findViewById(R.id.textview_check_no);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // Unlike the bond adapter, the due date object itself is passed to DateUtils.getDate.
        holder.dueDate.setText(DateUtils.getDate(item.getDueDate()));
        // Every check needs a bank here, since its bankName field is read directly.
        holder.bank.setText(item.getBank().bankName);
        // The amount goes through Double.valueOf before CurrencyUtils.format.
        holder.amount.setText(CurrencyUtils.format(Double.valueOf(item.getAmount())));
        holder.checkNo.setText(item.getCheckNo());

        return convertView;
    }

    static class ListItemHolder {
        TextView dueDate;
        TextView bank;
        TextView amount;
        TextView checkNo;
    }
}
