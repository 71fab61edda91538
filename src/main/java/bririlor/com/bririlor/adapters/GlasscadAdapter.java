/*
 * Fills a ListView with order rows showing customer, amount, status text, order number, a status
 * colour tag and a reformatted order date. getView inflates the caller's layout only when no
 * recycled row is given, and caches its child views in a ListItemHolder stored as the row's tag.
 * The status colour comes from StatusColor, which looks up the order's StatusID in the status list
 * given to the constructor.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Order;
import bririlor.com.bririlor.models.OrderStatuses;
import bririlor.com.bririlor.views.OCTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GlasscadAdapter extends ArrayAdapter<Order> {

    private Context mContext;
    private int mLayoutResourceId;

    private ArrayList<Order> mItems;
    private ArrayList<OrderStatuses> itemStatuses;



    public GlasscadAdapter(Context context, int layoutResourceId,
                                   ArrayList<Order> items, ArrayList<OrderStatuses> statuses) {
        super(context, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;
        this.itemStatuses = statuses;

    }

    @Override
    public Order getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;

        final Order glassCad = mItems.get(position);

        if (row == null) {
            // The context must be an Activity, because the cast fails for any other Context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.name = row.findViewById(R.id.textview_product_name);
            holder.amount = row.findViewById(R.id.textview_amount);
            holder.status = row.findViewById(R.id.textview_status);
            holder.orderNo = row.findViewById(R.id.txtOrderNo);
            holder.orderDate = row.findViewById(R.id.txtOrderDate);
            holder.status_color = row.findViewById(R.id.color_tag);
            row.setTag(holder);
        } else {
            // Every row inflated above carries a ListItemHolder tag, so a recycled row skips the
            // findViewById lookups.
            holder = (ListItemHolder) row.getTag();
        }

        holder.name.setText(glassCad.Customer);
        holder.amount.setText(glassCad.Amount);
        holder.status.setText(glassCad.Status);
        holder.orderNo.setText(glassCad.OrderNo +" - ");
        holder.status_color.setTextColor(StatusColor(glassCad.StatusID));

        // The stored time uses the pattern year-month-day hour:minute:second and is shown as
        // day.month.year, which drops the time.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");

        try {
            holder.orderDate.setText(outputFormat.format(inputFormat.parse(glassCad.OrderDateTime)));

        } catch (ParseException e) {
            // An unparsable timestamp blanks the date rather than leaving the text from the row's
            // previous bind.
            holder.orderDate.setText("");
            e.printStackTrace();
        }

        return row;
    }


    static class ListItemHolder {
        TextView name;
        TextView amount;
        TextView status;
        TextView orderNo;
        TextView orderDate;
        OCTextView status_color;
    }


    /**
     * Scans the statuses in order and returns the colour of the first one whose id, parsed as an
     * integer, equals status_id. A non-numeric id throws NumberFormatException, and each colour
     * string must be in a form that Color.parseColor accepts. If nothing matches, or the list is
     * empty, the fallback is grey #808080.
     */
    public Integer StatusColor(int status_id) {
        for (OrderStatuses item : itemStatuses) {
            if(status_id == Integer.valueOf(item.getId())){
                return  Color.parseColor(item.getColor());
            }
        }
       return Color.parseColor("#808080");
    }
}
