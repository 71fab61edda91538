/*
 * Shows the stock lines of an expense being created in a RecyclerView, each with a name, quantity,
 * amount and delete button. The context must be the ui.CreateExpense activity. The holder casts it
 * to read a theme color for the button, and the delete handler casts it to call setTotalAmount and
 * showEmptyText. Deleting removes the item from the same list the caller passed in and getItems
 * returns, then rebinds every row.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.CreateExpense;

import java.util.ArrayList;

public class AddExpenseStockAdapter extends RecyclerView.Adapter<AddExpenseStockAdapter.MyViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so deletions here are visible to anyone
     * holding it.
     */
    private ArrayList<CreateExpense> expenseStockList;
    private Context context;
    private float totalAmount = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStockName, txtQuantity, txtAmount;
        private ImageButton deleteBtn;
        public MyViewHolder(View view) {
            super(view);
            txtStockName = (TextView)view.findViewById(R.id.txtStockName);
            txtQuantity = (TextView)view.findViewById(R.id.txtQuantity);
            txtAmount = (TextView)view.findViewById(R.id.txtAmount);
            deleteBtn = (ImageButton)view.findViewById(R.id.deleteBtn);
            // Tints the delete icon with the activity's theme color using MULTIPLY, so the icon's
            // pixels are scaled by that color.
            deleteBtn.setColorFilter(ContextCompat.getColor(context,((bririlor.com.bririlor.ui.CreateExpense)context).getThemeColor()), PorterDuff.Mode.MULTIPLY);
        }
    }
    public AddExpenseStockAdapter(Context context, ArrayList<CreateExpense> expenseStockList) {
        this.context = context;
        this.expenseStockList = expenseStockList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_expense, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Guards binding; getItemCount is 0 when the list is null or empty.
        if (getItemCount() !=0){
            holder.txtStockName.setText(expenseStockList.get(position).getName());
            holder.txtQuantity.setText(expenseStockList.get(position).getQuantity());
            // The amount string is parsed as a float for the R.string.amount format; a non-numeric
            // value throws NumberFormatException.
            holder.txtAmount.setText(context.getString(R.string.amount, Float.parseFloat(expenseStockList.get(position).getAmount())));

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time; notifyDataSetChanged below
                    // rebinds all rows, so each listener picks up its new position.
                    expenseStockList.remove(position);
                    ((bririlor.com.bririlor.ui.CreateExpense)context).setTotalAmount();
                    // When the last line is removed, the activity is told to show its empty-state
                    // text.
                    if(expenseStockList.size() == 0 )
                        ((bririlor.com.bririlor.ui.CreateExpense)context).showEmptyText(true);

                    notifyDataSetChanged();
                }
            });
        }
    }

    public ArrayList<CreateExpense> getItems(){
        return  expenseStockList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return expenseStockList != null ? expenseStockList.size() : 0;
    }
}
