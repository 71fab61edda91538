/*
 * Backs a ListView of order lines. Each row shows a product's stock number, name, brand and model,
 * plus price, quantity and discount fields that take no typing. Focusing any of these fields opens
 * an OrderPriceQuantityDialog for that row's product, whose result is written back into the
 * Product before the list is redrawn. A delete button removes the product from the list. Two
 * adapter-wide flags, mDialogAttached and pressedDeleteBtn, stop focus events from opening a
 * second dialog or from opening one right after a delete.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.dialogs.OrderPriceQuantityDialog;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.CurrencyUtils;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class OrderAdapter extends ArrayAdapter<Product> {

    private int mLayoutResourceId;
    private Context mContext;
    /**
     * Shared session singleton; the constructor hands it this adapter's context.
     */
    private SessionManager mSession;
    /**
     * True from the moment a dialog is shown until it reports a result or a cancel; blocks another
     * dialog while the one just shown cannot yet be found by its tag.
     */
    private boolean mDialogAttached;
    /**
     * The same list handed to the superclass; getItem reads from it and delete removes from it.
     */
    private ArrayList<Product> mItems;
    /**
     * Set when a row is deleted, so the first focus gain after a delete only clears it and opens
     * no dialog.
     */
    private boolean pressedDeleteBtn = false;

    public OrderAdapter(Context context, int layoutResourceId, ArrayList<Product> items) {

        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);

    }

    @Override
    public Product getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Product item = getItem(position);
        View row = convertView;
        final ListItemHolder holder;


        // A row is inflated only when no recycled view is given; otherwise the holder stored in
        // its tag is reused. mContext must be an Activity for the inflater cast and the
        // fragment-manager casts.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.stockNo = (TextView) row.findViewById(R.id.textViewStockNo);
            holder.productName = (TextView) row.findViewById(R.id.textViewProductName);
            holder.brand = (TextView) row.findViewById(R.id.textViewBrandName);
            holder.price = (EditText) row.findViewById(R.id.edittext_price);
            holder.quantity = (EditText) row.findViewById(R.id.edittext_quantity);
            holder.delete = row.findViewById(R.id.button_delete);
            holder.discountAmount = (EditText) row.findViewById(R.id.edittext_discount_amount);
            // TYPE_NULL stops the soft keyboard and direct editing, so these values change only
            // through the dialog opened on focus.
            holder.price.setInputType(InputType.TYPE_NULL);


            holder.quantity.setInputType(InputType.TYPE_NULL);
            holder.discountAmount.setInputType(InputType.TYPE_NULL);
            setEditTextColour(holder.price);
            setEditTextColour(holder.quantity);
            setEditTextColour(holder.discountAmount);

            // Placeholders only; the bind code below overwrites all three for every row.
            holder.price.setText("0.00");
            holder.quantity.setText("0.00");
            holder.discountAmount.setText("0.00");

            holder.price.requestFocus();
            row.setTag(holder);
        } else {

            holder = (ListItemHolder) row.getTag();

        }
        // Set on every bind so the handler removes the product this possibly recycled row now
        // shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressedDeleteBtn = true;
                // List.remove(Object) drops the first element equal to item; notifyDataSetChanged
                // then redraws the shortened list.
                mItems.remove(item);

                notifyDataSetChanged();

            }
        });

        holder.stockNo.setText(item.stockNo);
        holder.productName.setText(item.name);
        holder.brand.setText(item.brand + ", " + item.model);

        holder.price.setEnabled(true);
        // Each field's tag carries its product, so the focus listener knows which product the
        // dialog edits.
        holder.price.setTag(item);
        holder.price.setOnFocusChangeListener(new MyFocusChangeListener());
        // Double.toString switches to E notation below 0.001 or from 10,000,000 up; such a value,
        // e.g. 12000000.0 printing as 1.2E7, is shown as 0.00 instead of being formatted.
        String price = (String.valueOf(item.orderPrice).contains("E")) ? "0.00" : CurrencyUtils.format(item.orderPrice);
        holder.price.setText(price);

        holder.quantity.setEnabled(true);
        holder.quantity.setTag(item);
        holder.quantity.setOnFocusChangeListener(new MyFocusChangeListener());
        // Quantity is shown unformatted, e.g. 3.0 as "3.0", with the same 0.00 fallback for values
        // printed in E notation.
        String quantity = String.valueOf(item.orderQuantity).contains("E") ? "0.00" : String.valueOf(item.orderQuantity);
        holder.quantity.setText(quantity);

        holder.discountAmount.setEnabled(true);
        holder.discountAmount.setTag(item);
        holder.discountAmount.setOnFocusChangeListener(new MyFocusChangeListener());
        String discAmount = String.valueOf(item.orderDiscountAmount).contains("E") ? "0.00" : CurrencyUtils.format(item.orderDiscountAmount);
        holder.discountAmount.setText(discAmount);


        return row;
    }

    /**
     * Picks the rounded background drawable that matches the app's window colour; an unlisted
     * colour leaves the background unchanged. A null colour throws NullPointerException, as any
     * switch on a null String does.
     */
    public void setEditTextColour(EditText editText) {
        String item = Bririlor.getWindowColor();
        switch (item) {
            case "#FFBB22":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_orange);
                break;
            case "#44A1EB":
                editText.setBackgroundResource(R.drawable.rounded_edit_text);
                break;
            case "#77DDBB":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_teal);
                break;
            case "#BBE535":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_green);
                break;
            case "#F56545":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_red);
                break;
            case "#EEEE22":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_yellow);
                break;
            case "#FF5997":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_pink);
                break;
            case "#A767FF":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_purple);
                break;

            case "#FFFFFF":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_drk_gry);
                break;

        }
    }

    /**
     * Caches one row's views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ListItemHolder {
        TextView stockNo;
        TextView productName;
        ImageButton delete;
        TextView brand;
        EditText price;
        EditText quantity;
        EditText discountAmount;

    }

    /**
     * Opens the edit dialog when a field gains focus; a new instance is set on every bind, but all
     * state it reads and writes lives in the adapter.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {


            // Looked up before the focus check; if a dialog is already registered under this tag,
            // none is opened.
            final DialogFragment dialogFragment = (DialogFragment) ((Activity) mContext).getFragmentManager().findFragmentByTag("dialog");


            if (!hasFocus) /// have lost focus.
            {
                Log.d("BririLor", "Lost focus " + v.toString());

            } else {

                // Right after a delete, this focus gain is consumed by clearing the flag, and no
                // dialog opens.
                if (!pressedDeleteBtn) {
                    // Got focus
                    Log.d("BririLor", "Got focus" + v.toString());
                    if (dialogFragment == null) {
                        // Covers the gap between show() and the fragment becoming findable by tag,
                        // so quick focus moves still open only one dialog.
                        if (mDialogAttached) return;
                        Log.d("BririLor", "dialogFragment is null");
                        final Product product = (Product) v.getTag();
                        OrderPriceQuantityDialog orderPriceQuantityDialog = new OrderPriceQuantityDialog();
                        orderPriceQuantityDialog.setProduct(product);
                        // The result callback writes all three values into the product, redraws
                        // the list and frees the flag; cancel only frees the flag and leaves the
                        // product as it was.
                        orderPriceQuantityDialog.dialogResult = new OrderPriceQuantityDialog.PriceQuantityDialogResult() {
                            @Override
                            public void onResult(Double price, Double quantity, Double discountAmount) {
                                product.orderPrice = price;
                                product.orderQuantity = quantity;
                                product.orderDiscountAmount = discountAmount;
                                notifyDataSetChanged();
                                mDialogAttached = false;

                            }

                            @Override
                            public void onCancel() {
                                mDialogAttached = false;

                            }
                        };
                        // Registered under the same tag the lookup above uses; the callbacks that
                        // clear mDialogAttached run on later user action, after the flag below is
                        // set.
                        orderPriceQuantityDialog.show(((Activity) mContext).getFragmentManager(), "dialog");
                        Log.d("BririLor", "dialog showed");
                        mDialogAttached = true;
                    }

                } else {
                    pressedDeleteBtn = false;
                }
            }
        }

        public void MyFocusChangeListener() {}
    }
}
