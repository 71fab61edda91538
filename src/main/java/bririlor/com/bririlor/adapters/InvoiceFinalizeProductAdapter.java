/*
 * Shows the products of an invoice being finalized, one RecyclerView row each, with the line
 * total, quantity times price, and the discount. Every amount is followed directly by the currency
 * string given to the constructor, with no space between them.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;

import java.util.ArrayList;

public class InvoiceFinalizeProductAdapter extends RecyclerView.Adapter<InvoiceFinalizeProductAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Product> mProducts;
    private String currency;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView productNameTextView, amountTextView, quantityTimesPrice, discountAmount;
        private String discountLabel;

        public MyViewHolder(View view) {
            super(view);
            productNameTextView = view.findViewById(R.id.productNameTextView);
            amountTextView = view.findViewById(R.id.amountTextView);
            quantityTimesPrice = view.findViewById(R.id.quantityTimesPrice);
            discountAmount = view.findViewById(R.id.discountAmount);
            // The discount label is read from the layout's initial text once, when the holder is
            // created. Later binds overwrite this view but still prefix the original label and
            // never repeat it.
            discountLabel = discountAmount.getText().toString();
        }

    }


    public InvoiceFinalizeProductAdapter(Context context, ArrayList<Product> productList, String cur) {
        this.mProducts = productList;
        this.currency= cur;
        this.mContext = context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_invoice_finalize, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.productNameTextView.setText(mProducts.get(position).name);
        // The line total is quantity times price minus discount. For quantity 3, price 10.0 and
        // discount 5.0 it shows 25.0 followed by the currency.
        holder.amountTextView.setText(String.valueOf(mProducts.get(position).orderQuantity * mProducts.get(position).orderPrice - mProducts.get(position).orderDiscountAmount) + currency);
        holder.quantityTimesPrice.setText(mProducts.get(position).orderQuantity + " x " + mProducts.get(position).orderPrice + currency);
        // Shows the label, a colon and the discount. With label text L and discount 5.0 it reads
        // "L: 5.0" followed by the currency.
        holder.discountAmount.setText(holder.discountLabel + ": " + mProducts.get(position).orderDiscountAmount + currency);
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all rows share one view type.
        return super.getItemViewType(position);
    }
}
