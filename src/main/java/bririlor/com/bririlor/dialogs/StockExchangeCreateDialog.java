/*
 * Collects a stock movement as an in quantity or an out quantity, with a unit price, a computed
 * total and remarks, and passes the parsed values to a DialogResult when OK is pressed. setStock
 * must supply a StockTrans before onCreateDialog runs, so that the fields can be prefilled. Text
 * watchers tie the fields together: editing either quantity resets the unit price to "0", editing
 * the unit price recomputes the total from whichever quantity is filled, and typing into one
 * quantity disables the other. Both buttons go to onClick, which ends by calling onCancel.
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

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.StockTrans;

import java.util.Locale;

/**
 * Dialog : Create a stock exchange entry.
 */
public class StockExchangeCreateDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Receives the entry on OK, and onCancel after either button, so it must be assigned before
     * any button is pressed.
     */
    public DialogResult dialogResult;
    private EditText inQuantity;
    private EditText outQuantity;
    private EditText unitPrice;
    private EditText total;
    private EditText remarks;
    /**
     * Used only to prefill the fields; the results are read back from the views, not written into
     * this entry.
     */
    private StockTrans mTrans;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.dialog_stockexchange, null);
        inQuantity = (EditText) layout.findViewById(R.id.txtInQuantity);
        outQuantity = (EditText) layout.findViewById(R.id.txtOutQuantity);
        unitPrice = (EditText) layout.findViewById(R.id.txtUnitPrice);
        remarks = (EditText) layout.findViewById(R.id.txtRemarks);
        total = (EditText) layout.findViewById(R.id.txtTotalPrice);
        // Registered before the prefill below, so prefilling a quantity also runs this watcher and
        // sets the unit price to "0"; the unit price prefill then overwrites it.
        inQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the in quantity forces the price back to "0", so the price has to be
                // entered again after the quantity changes. Once the total watcher further down is
                // registered, this reset recomputes the total as 0 times the quantity; typing 5,
                // for example, gives 0.00.
                unitPrice.setText("0");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        outQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same price reset as for the in quantity, applied to the out quantity.
                unitPrice.setText("0");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        unitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any exception while prefilling, including one from an unset mTrans, is printed. The
        // dialog is still built with whatever fields were filled before it.
        try {
            if (mTrans.InQuantity == null) {
                inQuantity.setText("");
            } else {
                inQuantity.setText("" + mTrans.InQuantity);
            }
            // A stored quantity of exactly 0 locks that field, so an entry with an in quantity of
            // 0 can only be edited on the out side; a null quantity leaves the field editable.
            if (mTrans.InQuantity != null && mTrans.InQuantity==0) {
                inQuantity.setEnabled(false);
            }
            if (mTrans.OutQuantity==null) {
                outQuantity.setText("");
            } else {
                outQuantity.setText("" + mTrans.OutQuantity);
            }
            if (mTrans.OutQuantity != null && mTrans.OutQuantity==0) {
                outQuantity.setEnabled(false);
            }
            if (mTrans.UnitPrice==null) {
                unitPrice.setText("");
            } else {
                unitPrice.setText("" + mTrans.UnitPrice);
            }
            if (mTrans.Remarks==null) {
                remarks.setText("");
            } else {
                remarks.setText("" + mTrans.Remarks);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mutual-disable watchers are added after the prefill, so prefilled values do not
        // disable the other quantity; only the zero checks above do that.
        inQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int txtLength = s.toString().length();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty in quantity disables the out quantity and clearing it enables it
                // again, so typing can fill at most one of the two.
                if(s.toString().length()>0) {
                        outQuantity.setEnabled(false);
                }
                else if(s.toString().length() == 0){
                    outQuantity.setEnabled(true);
                }
            }
        });
        outQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the in quantity rule, applied to the out quantity.
                if(s.toString().length()>0) {
                        inQuantity.setEnabled(false);
                }
                else if(s.toString().length() == 0){
                    inQuantity.setEnabled(true);
                }
            }
        });
        // Added after the prefill, so the prefilled unit price does not compute a total; the total
        // only changes once the price is edited.
        unitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.toString().length()>0){
                    try {
                    // The in quantity wins when both are filled; for example, price 12.5 and in
                    // quantity 4 give 50.00. With neither quantity filled, the total is left
                    // unchanged.
                    if(inQuantity.length()!=0) {
                        String unitPriceVal = unitPrice.getText().toString();
                        String qty = inQuantity.getText().toString();
                        Double finalVal = (Double.valueOf(unitPriceVal) * Double.valueOf(qty));
                        // Locale.US keeps a dot as the decimal separator, so the total parses
                        // again with Double.valueOf in onClick.
                        total.setText(String.format(Locale.US, "%.2f", finalVal));
                    }else if(outQuantity.length()!=0){
                        String unitPriceVal = unitPrice.getText().toString();
                        String qty = outQuantity.getText().toString();
                        Double finalVal = (Double.valueOf(unitPriceVal) * Double.valueOf(qty));
                        total.setText(String.format(Locale.US, "%.2f", finalVal));
                    }
                    } catch (NumberFormatException e) {
                        // Unparseable text such as "." is printed and leaves the total as it was.
                        e.printStackTrace();
                    }
                } else if(s.toString().length() == 0)
                {
                    // Clearing the price sets the total to 0.
                    total.setText("0");
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Both buttons use this class as their listener, so every click reaches onClick with the
        // button constant.
        builder.setView(layout).setPositiveButton(R.string.button_ok, this)
                .setNegativeButton(getString(R.string.button_cancel), this);

        return builder.create();
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog reads this entry for the
     * prefill.
     */
    public void setStock(StockTrans stock) {
        this.mTrans = stock;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sOutQty = "";
        String sInQty = "";
        String sUnitPrice = "";
        String sTotalPrice = "";
        String sRemarks = "";

        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                break;
            case Dialog.BUTTON_POSITIVE:
                sInQty = inQuantity.getText().toString();
                sOutQty = outQuantity.getText().toString();
                sUnitPrice = unitPrice.getText().toString();
                sRemarks = remarks.getText().toString();
                sTotalPrice = total.getText().toString();
                // Blank numeric fields are sent as 0 instead of failing to parse, and blank
                // remarks stay empty.
                if (TextUtils.isEmpty(sInQty))
                    sInQty = "0";
                if (TextUtils.isEmpty(sOutQty))
                    sOutQty = "0";
                if (TextUtils.isEmpty(sUnitPrice))
                    sUnitPrice = "0";
                if (TextUtils.isEmpty(sRemarks))
                    sRemarks = "";
                if (TextUtils.isEmpty(sTotalPrice))
                    sTotalPrice = "0";
                try {
                    // Text that still does not parse, such as "1,5", makes Double.valueOf throw.
                    // The exception is printed and onResult is skipped, but onCancel below still
                    // runs.
                    dialogResult.onResult(Double.valueOf(sInQty), Double.valueOf(sOutQty), Double.valueOf(sUnitPrice),Double.valueOf(sTotalPrice), sRemarks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other button code returns without calling onCancel.
                return;
        }
        // Reached after both the negative and the positive branch, so listeners get onCancel even
        // after a successful onResult.
        dialogResult.onCancel();
    }

    /**
     * Callback contract for the owner of the dialog.
     */
    public interface DialogResult {
        public void onResult(Double inQuantity, Double outQuantity, Double unitPrice, Double total, String remarks);

        void onCancel();
    }
}
