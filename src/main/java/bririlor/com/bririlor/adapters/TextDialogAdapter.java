/*
 * Shows a list of strings in a RecyclerView and colours each row from the Customer at the same
 * index in a parallel customer list. Typing a filter computes the matching indices of the full
 * list in performFiltering. publishResults then builds the shown list and keeps those indices, so
 * onBindViewHolder can map a shown row back to its customer. The customer list is indexed by
 * full-list position, so it must be in the same order as items and at least as long. A click
 * records the shown position as selected and passes the row's string to the listener.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Customer;

import java.util.ArrayList;
import java.util.List;

public class TextDialogAdapter extends RecyclerView.Adapter<TextDialogAdapter.MyViewHolder> implements Filterable {

    private List<String> results;
    private List<String> mFilteredList;
    private Context mContext;
    /**
     * -1 means no row has been clicked yet; it is only changed by clicks in bind.
     */
    private int selectedItem = -1;
    private final OnItemClickListener listener;
    private ArrayList<Customer> customerArrayList;
    /**
     * Positions in the full list of the rows shown, or null when no filter is applied.
     */
    private List<Integer> mFilteredPositions;

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyViewHolder(View viewItem) {
            super(viewItem);
            textView = viewItem.findViewById(R.id.textView);
        }

        /**
         * Type "0" gives orange text and "1" near-black; any other value sets no colour, so the
         * row keeps whatever colour it already had.
         */
        public void bind(final String item, final OnItemClickListener listener, final int position, Customer c) {

            if (c.customerType.equals("0")) {
                textView.setTextColor(mContext.getResources().getColor(R.color.orange));
            }
            else if (c.customerType.equals("1")) {
                textView.setTextColor(Color.parseColor("#040404"));
            }

            textView.setText(item);

            // The tag holds the position in the shown list, not in the full list.
            textView.setTag(position);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a filter showing full rows 2 and 5, clicking the second shown row
                    // stores 1 here, not 5.
                    setSelectedItem(position);
                    listener.onItemClick(item);
                }

            });
        }
    }

    public TextDialogAdapter(Context c, List<String> items,  ArrayList<Customer> customerList,
                             OnItemClickListener listener) {
        this.results = items;
        this.customerArrayList = customerList;
        // The adapter starts unfiltered: the shown list is the same list object as the full list.
        this.mFilteredList = items;
        this.mContext = c;
        this.listener = listener;
    }


    @Override
    public TextDialogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text, parent, false);
         return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextDialogAdapter.MyViewHolder holder, int position) {
        // With mFilteredPositions [2, 5], shown row 1 takes its text from the filtered list and
        // its customer from full position 5.
        int fullPosition = mFilteredPositions == null ? position : mFilteredPositions.get(position);
        holder.bind(mFilteredList.get(position), listener, position, customerArrayList.get(fullPosition));
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<Integer> filteredPositions = null;
                // An empty query yields null, which publishResults treats as showing the whole
                // list again.
                if (charString.isEmpty()) {
                    filteredPositions = null;
                } else {

                    filteredPositions = new ArrayList<>();

                    // The match is a case-insensitive substring test on the full list, e.g. query
                    // "AN" matches "Banana".
                    charString = charString.toLowerCase();

                    for (int i = 0; i < results.size(); i++) {
                        if (results.get(i).toLowerCase().contains(charString)) {
                            filteredPositions.add(i);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                // Indices are passed rather than strings, so publishResults can rebuild both the
                // shown list and the mapping to customers.
                filterResults.values = filteredPositions;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list is built here from the positions found in performFiltering, and
                // the rows are then refreshed with notifyDataSetChanged.
                List<Integer> positions = (List<Integer>) filterResults.values;
                if (positions == null) {
                    mFilteredList = results;
                } else {
                    List<String> filteredList = new ArrayList<>();
                    for (int p : positions) {
                        filteredList.add(results.get(p));
                    }
                    mFilteredList = filteredList;
                }
                // Set together with mFilteredList, before the refresh, so that both stay in step
                // with the shown row positions.
                mFilteredPositions = positions;
                notifyDataSetChanged();
            }
        };
    }
}
