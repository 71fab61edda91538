/*
 * Edits a product's price, quantity and discount in a dialog, keeping a live subtotal (price times
 * quantity) and grand total (subtotal minus discount) as the user types. Three text watchers write
 * into shared price, quantity and discount fields, and each redraws both totals from all three. On
 * OK the fields are reparsed, with defaults for blank or unparseable text, and passed to the
 * public dialogResult; Cancel calls its onCancel. setProduct must be called before the dialog is
 * created, since the initial field values come from the product.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;

public class OrderPriceQuantityDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Source of the initial price, discount and quantity; read only in onCreateDialog.
     */
    private Product mProduct;

    private EditText mPriceView;
    private EditText mQuantityView;
    private EditText mDiscountAmount;

    /**
     * Must be set by the host before either button is pressed.
     */
    public PriceQuantityDialogResult dialogResult;

    private TextWatcher mPriceWatcher;
    private TextWatcher mQuantityWatcher;
    private TextWatcher mDiscountWatcher;

    /**
     * Running values shared by all three watchers; empty or unparseable input counts as 0.0 here.
     * Example: price 12.5, quantity 2 and discount 5 show a subtotal of 25.0 and a grand total of
     * 20.0.
     */
    private double price;
    private double discount;
    private double quantity;

    private TextView subTotal;
    private TextView grandTotal;

    public OrderPriceQuantityDialog() {

    }

    public void setProduct(Product product){
        mProduct = product;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_price_quantity, null);

        mPriceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank text becomes 0.0, and text that Double.parseDouble rejects also falls back
                // to 0.0.
                if(!TextUtils.isEmpty(s.toString()))
                    price = parseAmount(s.toString(), 0.0);
                else
                    price = 0.0;

                subTotal.setText(getString(R.string.invoice_sub_total) + " " + String.valueOf(price * quantity) );
                grandTotal.setText(getString(R.string.invoice_grand_total) + " " + String.valueOf(price * quantity - discount));
            }
        };

        mQuantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rules as the price watcher; a blank quantity shows a subtotal of 0.0 and a
                // grand total of minus the discount, e.g. -5.0 for a discount of 5.
                if(!TextUtils.isEmpty(s.toString()))
                    quantity = parseAmount(s.toString(), 0.0);
                else
                    quantity = 0.0;

                subTotal.setText(getString(R.string.invoice_sub_total) + " " + String.valueOf(price * quantity) );
                grandTotal.setText(getString(R.string.invoice_grand_total) + " " + String.valueOf(price * quantity - discount) );
            }
        };

        mDiscountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!TextUtils.isEmpty(s.toString()))
                    discount = parseAmount(s.toString(), 0.0);
                else
                    discount = 0.0;

                subTotal.setText(getString(R.string.invoice_sub_total) + " " + String.valueOf(price * quantity) );
                grandTotal.setText(getString(R.string.invoice_grand_total) + " " + String.valueOf(price * quantity - discount) );
            }
        };

        // These views must be found before any setText below, because each setText fires its
        // watcher, which writes to both totals.
        subTotal = (TextView) view.findViewById(R.id.subTotal_dialog);
        grandTotal = (TextView) view.findViewById(R.id.grandTotal_dialog);

        mPriceView = (EditText) view.findViewById(R.id.edittext_dialog_price);
        // The watcher is attached before the initial value is set, so setting it also loads the
        // shared price.
        mPriceView.addTextChangedListener(mPriceWatcher);
        mPriceView.setText(String.valueOf(mProduct.price));

        setEditTextColour(mPriceView);

        // Gaining focus clears the field, which through the watcher resets price to 0.0 and
        // updates the totals.
        mPriceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mPriceView.setText("");
                }
            }
        });

        mDiscountAmount = (EditText) view.findViewById(R.id.edittext_discount_amount_dialog);
        mDiscountAmount.addTextChangedListener(mDiscountWatcher);
        mDiscountAmount.setText(String.valueOf(mProduct.orderDiscountAmount));

        setEditTextColour(mDiscountAmount);

        mDiscountAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mDiscountAmount.setText("");
                }
            }
        });

        mQuantityView = (EditText) view.findViewById(R.id.edittext_dialog_quantity);
        mQuantityView.addTextChangedListener(mQuantityWatcher);
        mQuantityView.setText(String.valueOf(mProduct.orderQuantity));

        setEditTextColour(mQuantityView);

        // The quantity field takes focus first and is cleared at once when focus is granted; it
        // has no focus listener of its own, so this is the only place it is emptied.
        if (mQuantityView.requestFocus()) {
            mQuantityView.setText("");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view)
                .setPositiveButton(R.string.button_ok, this)
                .setNegativeButton(getString(R.string.button_cancel), this);
        return builder.create();
    }

    @Override
    public void onDestroyView() {

        // Only for a fragment kept across recreation: clears the dialog's dismiss message before
        // the view goes away.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    /**
     * Matches the exact window colour string, case included, to a rounded background; an unknown
     * colour leaves the background as the layout set it.
     */
    public void setEditTextColour(EditText editText) {
        switch (bririlor.com.bririlor.Bririlor.getWindowColor()) {
            case "#FF5997":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_pink);
                break;
            case "#44A1EB":
                editText.setBackgroundResource(R.drawable.rounded_edit_text);
                break;
            case "#F56545":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_red);
                break;
            case "#EEEE22":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_yellow);
                break;
            case "#FFBB22":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_orange);
                break;
            case "#BBE535":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_green);
                break;
            case "#77DDBB":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_teal);
                break;
            case "#FFFFFF":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_drk_gry);
                break;
            case "#A767FF":
                editText.setBackgroundResource(R.drawable.rounded_edit_text_purple);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {

            case Dialog.BUTTON_POSITIVE:

                String priceAmount = mPriceView.getText().toString();
                String quantityAmount = mQuantityView.getText().toString();
                String discountAmount = mDiscountAmount.getText().toString();

                // OK reads the field text again rather than the shared values: blank price and
                // discount become "0" and blank quantity becomes "1", and text that still fails to
                // parse gets the same defaults through parseAmount.
                if(TextUtils.isEmpty(priceAmount)){
                    priceAmount="0";
                }

                if(TextUtils.isEmpty(quantityAmount)){
                    quantityAmount="1";
                }

                if(TextUtils.isEmpty(discountAmount)){
                    discountAmount="0";
                }

                dialogResult.onResult( parseAmount(priceAmount, 0.0),parseAmount(quantityAmount, 1.0),parseAmount(discountAmount, 0.0));
                break;

            // Cancel only notifies the callback; the AlertDialog button dismisses the dialog as
            // usual.
            case Dialog.BUTTON_NEGATIVE:
                dialogResult.onCancel();
        }
    }

    /**
     * Returns the fallback instead of throwing; for example, "1,5" gives the fallback because
     * Double.parseDouble expects a dot as the decimal separator.
     */
    private static double parseAmount(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Values are boxed from parsed primitives, so onResult never receives null from this dialog.
     */
    public interface PriceQuantityDialogResult {
        void onResult(Double price,Double quantity,Double discount);
        void onCancel();
    }
}
