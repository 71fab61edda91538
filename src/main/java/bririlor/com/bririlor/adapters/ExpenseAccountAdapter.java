/*
 * Lists employee accounts, one row per EmployeeAccount, showing its abbreviation and currency.
 * getView inflates a row when none is recycled, keeps the two text views in a ListItemHolder tag
 * and writes both fields on every bind. The context must be an Activity for the inflater cast.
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
import bririlor.com.bririlor.models.EmployeeAccount;

import java.util.ArrayList;

public class ExpenseAccountAdapter extends ArrayAdapter<EmployeeAccount> {

    private ArrayList<EmployeeAccount> mItems;
    private int mLayoutResourceId;
    private Context mContext;

    public ExpenseAccountAdapter(Context context, int textViewResourceId, ArrayList<EmployeeAccount> data) {
        super(context, textViewResourceId, data);
        this.mItems = data;
        this.mLayoutResourceId = textViewResourceId;
        this.mContext = context;
    }

    @Override
    public EmployeeAccount getItem(int position) {
        super.getItem(position);
        return mItems.get(position);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder = null;
        final EmployeeAccount p = getItem(position);

        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.accountAbbr = (TextView) view.findViewById(R.id.textViewAccountAbbr);
            // The currency text goes into the view with id textViewAccountDebit, the row's second
            // text field.
            holder.currency =  (TextView) view.findViewById(R.id.textViewAccountDebit);

            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        // Both values are set on each bind, so reused rows show only this account.
        holder.accountAbbr.setText(p.AccountAbbr);
        holder.currency.setText(p.Currency);

        return view;
    }

    static class ListItemHolder {
        TextView accountAbbr;
        TextView currency;
    }

}
