/*
 * Fills transaction rows with the date, user, amount with currency, receipt type and number,
 * remarks, a direction arrow and a bill type name. The constructor shares its list with
 * ArrayAdapter and gives its context to the CacheManager singleton. getView later asks that cache
 * to turn each row's bill type id into a name. Rows are recycled through a ListItemHolder stored
 * as the view's tag, so only newly inflated rows pay for the seven view lookups.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.AccountTransaction;
import bririlor.com.bririlor.models.BillType;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.CurrencyUtils;

import java.util.ArrayList;

public class AccountTransactionAdapter extends ArrayAdapter<AccountTransaction> {

    /**
     * Must be an Activity for the inflater cast, and it also supplies the string and color
     * resources for the arrow.
     */
    private Context mContext;
    private ArrayList<AccountTransaction> mItems;
    private int mLayoutResourceId;
    /**
     * Shared singleton that getView uses to look up bill types by id.
     */
    private CacheManager mCacheManager;

    public AccountTransactionAdapter(Context c, int layoutResourceId, ArrayList<AccountTransaction> items) {
        super(c, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = c;

        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);

    }

    @Override
    public AccountTransaction getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AccountTransaction item = getItem(position);
        ListItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.amount = (TextView) convertView.findViewById(R.id.textViewTransactionAmount);
            holder.billType = (TextView) convertView.findViewById(R.id.textViewTransactionBillType);
            holder.date = (TextView) convertView.findViewById(R.id.textViewTransactionDate);
            holder.user = (TextView) convertView.findViewById(R.id.textViewTransactionUser);
            holder.receiptType = (TextView) convertView.findViewById(R.id.textViewTransactionReceiptType);
            holder.type =  (TextView) convertView.findViewById(R.id.textViewTransactionType);
            holder.remarks = (TextView) convertView.findViewById(R.id.textViewTransactionRemarks);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        holder.date.setText(item.getDate());
        holder.user.setText(item.user);
        // The formatted amount is joined to the currency abbreviation with a space, as in the
        // formatted value followed by " EUR".
        holder.amount.setText(String.valueOf(CurrencyUtils.format(Double.valueOf(item.amount)) + " " + item.currAbbr));
        // Type and number are joined by " - ", so "Invoice" and "42" show as "Invoice - 42".
        holder.receiptType.setText(item.receiptType + " - " + item.receiptNo);
        holder.remarks.setText(item.remarks);

        // Code "1" shows the left arrow glyph from the fontawesome string resource in light green;
        // code "2" below shows the right arrow in light red.
        if (item.tranType.equals("1")){
            holder.type.setText(mContext.getResources().getString(R.string.fontawesome_long_arrow_left));
            holder.type.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
        }
        else if (item.tranType.equals("2")){
            holder.type.setText(mContext.getResources().getString(R.string.fontawesome_long_arrow_right));
            holder.type.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
        }

        // The bill type id is resolved through the cache. The name is written only when a type is
        // found and its name is non-empty; otherwise the text is cleared.
        BillType b = mCacheManager.getBillTypeById(item.billType);
        if (b != null && !TextUtils.isEmpty(b.name)){
            holder.billType.setText(b.name);
        } else {
            holder.billType.setText("");
        }

        return convertView;
    }

    static class ListItemHolder {
        TextView billType;
        TextView user;
        TextView amount;
        TextView date;
        TextView receiptType;
        TextView type;
        TextView remarks;
    }
}
