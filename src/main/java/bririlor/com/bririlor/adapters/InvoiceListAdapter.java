/*
 * Shows a filterable RecyclerView list of receipts with number, date, customer and amount, on
 * striped row backgrounds. The adapter keeps a full list and a filtered list, and both start as
 * the list given to the constructor. Rows, the item count and the stripes are read from the
 * filtered list. getFilter returns a Filter that rebuilds the filtered list from the full list on
 * each query and then tells the adapter to redraw.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private List<ReceiptListResponse> mItems,mItemsFiltered;
    private SessionManager mSession;
    /**
     * A colour resource id, applied to odd rows with setBackgroundResource, not a packed colour
     * value.
     */
    private int color;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView receiptNo,receiptDate,customerName,receiptAmount;

        public MyViewHolder(View view) {
            super(view);
            receiptNo = view.findViewById(R.id.receiptNo);
            receiptDate = view.findViewById(R.id.receiptDate);
            customerName = view.findViewById(R.id.customerName);
            receiptAmount = view.findViewById(R.id.receiptAmount);
        }

    }


    public InvoiceListAdapter(Context context, ArrayList<ReceiptListResponse> items, int color) {
        this.mItems = items;
        this.mItemsFiltered = items;
        mContext = context;
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
        this.color = color;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lower-cased before matching, and text fields are lower-cased too,
                // so matching ignores case, while debt and credit are matched on their toString
                // form. A receipt is kept if any of the nine fields contains the query, so the
                // query ab keeps a receipt whose customer name is Abc.
                String charString = constraint.toString();
                List<ReceiptListResponse> result;

                // An empty query restores the full list without scanning it.
                if (charString.isEmpty()) {
                    result = mItems;
                } else {
                    List<ReceiptListResponse> filteredList = new ArrayList<>();
                    for (ReceiptListResponse row : mItems) {

                        if (row.getDebt().toString().contains(charString.toLowerCase()) || row.getCredit().toString().contains(charString.toLowerCase()) || row.getReceiptType().toLowerCase().contains(charString.toLowerCase()) || row.getReceiptNo().toLowerCase().contains(charString.toLowerCase()) || row.getReceiptId().toLowerCase().contains(charString.toLowerCase()) || row.getReceiptDate().toLowerCase().contains(charString.toLowerCase()) || row.getCurrId().toLowerCase().contains(charString.toLowerCase()) || row.getAccountId().toLowerCase().contains(charString.toLowerCase()) || row.getCustomerName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter runs performFiltering on a worker thread and this method on the
                // main thread, so the list swap and the redraw happen on the UI thread.
                mItemsFiltered = (ArrayList<ReceiptListResponse>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_invoice, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ReceiptListResponse temp = mItemsFiltered.get(position);

        // Only the part before the first space is shown, so a date with a time keeps just the
        // date.
        holder.receiptDate.setText(temp.getReceiptDate().split(" ")[0]);
        holder.customerName.setText(temp.getCustomerName());
        holder.receiptNo.setText(temp.getReceiptNo());
        // Shows whichever of debt and credit is larger when compared as floats, and shows credit
        // when they are equal.
        holder.receiptAmount.setText(String.valueOf(temp.getDebt().floatValue() > temp.getCredit().floatValue() ? temp.getDebt() : temp.getCredit()));

        // Stripes follow the position in the filtered list, so they keep alternating after
        // filtering.
        if (position % 2 == 0)
            holder.itemView.setBackgroundResource(R.color.white);
        else
            holder.itemView.setBackgroundResource(color);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemsFiltered.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
