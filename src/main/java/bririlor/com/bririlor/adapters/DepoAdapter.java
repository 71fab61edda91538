/*
 * Lists per-store stock figures, one row per Depo, with store name, quantity in, quantity out and
 * balance. getView reuses recycled rows through the ListItemHolder kept in the view tag and
 * inflates a new row only when none is given. Figures are shown as the strings stored on each
 * record, and no arithmetic is done here; the balance is not computed from in and out.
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
import bririlor.com.bririlor.models.Depo;

import java.util.ArrayList;

public class DepoAdapter extends ArrayAdapter<Depo> {

    private ArrayList<Depo> mItems;
    private int mLayoutResourceId;
    private Context mContext;

    public DepoAdapter(Context context, int textViewResourceId, ArrayList<Depo> data) {
        super(context, textViewResourceId, data);
        this.mItems = data;
        this.mLayoutResourceId = textViewResourceId;
        this.mContext = context;
    }

    @Override
    public Depo getItem(int position) {
        super.getItem(position);
        return mItems.get(position);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder = null;
        final Depo p = getItem(position);

        // The context must be an Activity, since the inflater is taken from it by cast.
        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.StoreName   =   (TextView) view.findViewById(R.id.txtStoreName);
            holder.InQuantity   =   (TextView) view.findViewById(R.id.txtInQuantity);
            holder.OutQuantity  =  (TextView) view.findViewById(R.id.txtOutQuantity);
            holder.Balance   =   (TextView) view.findViewById(R.id.txtBalanceQty);

            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        // All four text views are rewritten on each bind, so reused rows show only this record.
        holder.InQuantity.setText(p.InQyt);
        holder.OutQuantity.setText(p.OutQyt);
        holder.Balance.setText(p.Balance);
        holder.StoreName.setText(p.StoreName);

        return view;
    }

    static class ListItemHolder {
        TextView InQuantity;
        TextView OutQuantity;
        TextView Balance;
        TextView StoreName;
    }

}
