/*
 * Binds a list of PencadOrder rows. Each row shows the customer, amount, status name, order
 * number, project name and a reformatted order date, plus a status tag coloured from the status
 * list passed in. Tapping a row opens PenCadOrderDetailsActivity with the order's id as the
 * "orderId" extra. Rows reuse their views through a holder kept in the view's tag.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.OrderStatuses;
import bririlor.com.bririlor.models.PencadOrder;
import bririlor.com.bririlor.ui.PenCadOrderDetailsActivity;
import bririlor.com.bririlor.views.OCTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PencadAdapter extends ArrayAdapter<PencadOrder> {
    private int mLayoutResourceId;
    private Context mContext;
    private ArrayList<PencadOrder> mItems;
    /**
     * The statuses StatusColor searches to colour each row's tag; read on every bind.
     */
    private ArrayList<OrderStatuses> itemStatuses;

    public PencadAdapter(Context context, int layoutResourceId, ArrayList<PencadOrder> items, ArrayList<OrderStatuses> statuses) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        itemStatuses = statuses;
    }

    @Override
    public PencadOrder getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PencadOrder item = mItems.get(position);
        View row = convertView;
        final ListItemHolder holder;


        // mContext must be an Activity, since the inflater comes from that cast.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);


            holder = new ListItemHolder();
            holder.name = (TextView) row.findViewById(R.id.textview_product_name);
            holder.projectName = (TextView) row.findViewById(R.id.textview_project_name);
            holder.amount = (TextView) row.findViewById(R.id.textview_amount);
            holder.status = (TextView) row.findViewById(R.id.textview_status);
            holder.orderNo = row.findViewById(R.id.txtOrderNo);
            holder.orderDate = row.findViewById(R.id.txtOrderDate);
            holder.status_color = row.findViewById(R.id.color_tag);

            //set the view holder as the tag to allow views to be reused.
            row.setTag(holder);
        } else {

            holder = (ListItemHolder) row.getTag();
        }


        //UPDATE DATA DISPLAYED BY THE VIEW
        holder.name.setText(item.getCustomer());
        holder.amount.setText(item.getAmount());
        holder.status.setText(item.getStatusName());
        holder.orderNo.setText(item.getOrderNo() + " - ");
        holder.projectName.setText(item.getProjectName());

        // convert order date time
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Input is parsed as date plus 24-hour time and re-printed as day.month.year, so the time
        // of day is dropped. Both formats use the default time zone, so the shown day matches the
        // parsed one.
        DateFormat simpleDateFormatOutPut = new SimpleDateFormat("dd.MM.yyyy");

        try {
            holder.orderDate.setText(simpleDateFormatOutPut.format(simpleDateFormat.parse(item.getOrderDateTime())));
        } catch (ParseException e) {
            // Only a ParseException blanks the date; the rest of the row still binds and stays
            // clickable.
            holder.orderDate.setText("");
            e.printStackTrace();
        }

        holder.status_color.setTextColor(StatusColor(item.getStatusID()));

        // Reassigned on every bind so a recycled row opens the order it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent orderDetails = new Intent(mContext, PenCadOrderDetailsActivity.class);
                orderDetails.putExtra("orderId", item.getId());
                mContext.startActivity(orderDetails);

            }
        });


        return row;
    }
    /**
     * Does a linear search for the status whose id equals StatusID and returns its parsed colour;
     * an unmatched id or an empty status list gives grey #808080. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot read.
     */
    public Integer StatusColor(int StatusID) {

        for (OrderStatuses item : itemStatuses) {
            if (StatusID == Integer.valueOf(item.getId())) {
                return Color.parseColor(item.getColor());
            }
        }

        return Color.parseColor("#808080");
    }

    /**
     * Caches one row's views in the row's tag.
     */
    static class ListItemHolder {
        TextView name;
        TextView status;
        TextView amount;
        TextView projectName;
        OCTextView status_color;
        TextView orderNo;
        TextView orderDate;

    }
}
