/*
 * Binds a list of Bond records to list view rows, each showing due date, payer name, amount and
 * bond number. The constructor keeps the same list it hands to ArrayAdapter, so getItem and the
 * base class read one shared list. It also passes its context to the shared CacheManager instance.
 * getView reuses recycled rows through a ListItemHolder kept in the view's tag, so the view
 * lookups run only when a row is first inflated.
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
import bririlor.com.bririlor.models.Bond;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.CurrencyUtils;
import bririlor.com.bririlor.utils.DateUtils;

import java.util.ArrayList;

public class AccountBondAdapter extends ArrayAdapter<Bond> {

    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    private Context mContext;
    private ArrayList<Bond> mItems;
    private int mLayoutResourceId;
    private CacheManager mCacheManager;

    public AccountBondAdapter(Context c, int layoutResourceId, ArrayList<Bond> items) {
        super(c, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = c;

        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);

    }

    @Override
    public Bond getItem(int position) {
        // Reads straight from the list given to the constructor; a position outside it throws
        // IndexOutOfBoundsException.
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Bond item = getItem(position);
        ListItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.dueDate = (TextView) convertView.findViewById(R.id.textview_due_date);
            holder.payerName = (TextView) convertView.findViewById(R.id.textview_payer_name);
            holder.amount = (TextView) convertView.findViewById(R.id.textview_amount);
            holder.bondNo = (TextView) convertView.findViewById(R.id.textview_bond_no);

            // Storing the holder as the tag lets the else branch below skip findViewById on reused
            // rows.
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // DateUtils.getDate is given the due date's getTime() value.
        holder.dueDate.setText(DateUtils.getDate(item.getDueDate().getTime()));
        holder.payerName.setText(item.getPayerName());
        holder.amount.setText(CurrencyUtils.format(Double.valueOf(item.getAmount())));
        holder.bondNo.setText(item.getBondNo());

        return convertView;
    }

    static class ListItemHolder {
        TextView dueDate;
        TextView payerName;
        TextView amount;
        TextView bondNo;
    }
}
