/*
 * Drives a filterable single-choice list of strings for a dialog, each row a radio button. The
 * chosen entry is kept as its text in selectedItemName, with selectedItem as the tapped position
 * or -1, so a choice survives filtering that shifts rows. getFilter narrows mFilteredList to
 * case-insensitive substring matches from the full list, and binding reads from the narrowed list.
 * getSelectedItem maps the chosen text back to its index in the full list.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyViewHolder> implements Filterable {
    private List<String> results;
    private List<String> mFilteredList;
    private Context mContext;

    /**
     * -1 means no choice. Any other value only signals that selectedItemName holds a choice; it is
     * not used as an index.
     */
    private int selectedItem = -1;
    private String selectedItemName = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
        }
    }

    public DialogAdapter(Context context, List<String> results){
        this.results = results;
        // Both fields start as the same list; only a non-empty filter swaps mFilteredList for a
        // new one.
        mFilteredList = results;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_radio_button, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.radioButton.setText(mFilteredList.get(position));

        holder.radioButton.setTag(position);

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected item again clears the selection
                if (DialogAdapter.this.selectedItem != -1 && selectedItemName.equals(mFilteredList.get(position))) {
                    holder.radioButton.setChecked(false);
                    selectedItem = -1;
                    selectedItemName = "";
                } else {
                    selectedItemName = mFilteredList.get( position );
                    DialogAdapter.this.selectedItem = position;
                }
                // notifyDataSetChanged rebinds every visible row, so the previously checked button
                // is unchecked by the check-state step below.
                notifyDataSetChanged();
            }
        });

        // Checked state follows the stored name, not the position. If "Apple" is chosen and a
        // filter moves it from row 3 to row 0, row 0 is checked and row 3 is not.
        if (getSelectedItem() == -1 || !selectedItemName.equals(holder.radioButton.getText().toString())){
            holder.radioButton.setChecked(false);
        } else {
            holder.radioButton.setChecked(true);
        }

    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * The chosen row's index in the full list, which callers index with; a filter shifts the rows
     * on screen. -1 when nothing is chosen.
     */
    public int getSelectedItem() {
        // indexOf returns the first match, so duplicate strings in the full list all map to the
        // earliest one's index.
        return selectedItem == -1 ? -1 : results.indexOf(selectedItemName);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<String> matches;

                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    matches = results;
                } else {

                    List<String> filteredList = new ArrayList<>();

                    // Both the query and each entry are lower-cased, so "ban" matches "Banana".
                    String fString = charString.toLowerCase();
                    for (String str : results) {

                        if (str.toLowerCase().contains(fString)) {

                            filteredList.add(str);
                        }
                    }

                    matches = filteredList;
                }

                final FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls publishResults on the main thread after running performFiltering on
                // a worker thread, so the list swap and the refresh happen here.
                mFilteredList = (List<String>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
