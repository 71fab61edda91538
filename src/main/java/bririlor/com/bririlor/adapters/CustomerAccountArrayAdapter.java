/*
 * Shows each account as one line of text holding its abbreviation. The layout passed in must
 * contain a TextView with the platform id text1. Rows are reused through a holder kept in the
 * row's tag.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.models.Account;

import java.util.ArrayList;

public class CustomerAccountArrayAdapter extends ArrayAdapter<Account> {

    private ArrayList<Account> mAccountList;
    private Context mContext;
    private int mResourceId;

    public CustomerAccountArrayAdapter(Context context, int layoutId, ArrayList<Account> accountList ) {
        super(context, layoutId, accountList);
        mContext = context;
        mAccountList = accountList;
        mResourceId = layoutId;
    }

    @Override
    public Account getItem(int position) {
        // Unlike the other adapters, this reads through ArrayAdapter's own copy of the list
        // instead of indexing the field.
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        final Account account = getItem(position);
        AccountItemHolder viewHolder;

        if(row == null)
        {
            // The context must be an Activity or the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mResourceId, parent, false);

            viewHolder = new AccountItemHolder();
            // The platform id text1 is looked up, so a custom layout must reuse that id for its
            // label.
            viewHolder.accountName = (TextView) row.findViewById(android.R.id.text1);
            row.setTag(viewHolder);
        }
        else {
            viewHolder = (AccountItemHolder) row.getTag();
        }

        viewHolder.accountName.setText(account.abbr);

        return row;
    }

    static class AccountItemHolder {
        TextView accountName;
    }
}
