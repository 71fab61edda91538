/*
 * Records a fuel or service entry for a vehicle: km reading, litres, amount and receipt number.
 * setVehicle must be called before onCreateDialog, which prefills the km with the current reading.
 * The positive button's handler is replaced once the dialog is shown, so a rejected km keeps the
 * dialog open. Accepted values go to FuelDialogResult as raw strings, followed by onCancel.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Vehicle;
import bririlor.com.bririlor.utils.UIUtils;

/**
 * Vehicle Fuel / Service dialog
 */
public class VehicleFuelDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private EditText mKmView;
    private EditText mLitreView;
    private EditText mAmountView;
    private EditText mReceiptNo;
    private Vehicle mVehicle;
    /**
     * Gets onResult with the raw texts after a valid OK, and onCancel after Cancel or after a
     * valid OK.
     */
    public FuelDialogResult dialogResult;

    public void setVehicle(Vehicle vehicle) {
        mVehicle = vehicle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater i = LayoutInflater.from(getActivity());
        View layout = i.inflate(R.layout.dialog_vehicle_fuel, null);
        mKmView = (EditText) layout.findViewById(R.id.edittext_vehicle_km);
        // The stored km is cast to int, which drops any fraction; 1204.8, for example, shows as
        // 1204. With no current holder the field shows 0.
        mKmView.setText(mVehicle.takenBy == null ? "0" : "" + (int) mVehicle.takenBy.km);

        mLitreView = (EditText) layout.findViewById(R.id.edittext_fuel_litre);
        mAmountView = (EditText) layout.findViewById(R.id.edittext_fuel_amount);
        mReceiptNo = (EditText) layout.findViewById(R.id.edittext_fuel_receipt_no);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout)
                .setPositiveButton(R.string.button_ok, this)
                .setNegativeButton(getString(R.string.button_cancel), this);

        AlertDialog dialog = builder.create();
        // AlertDialog dismisses itself after a builder button listener runs. Replacing the
        // positive button's View listener once the dialog is shown skips that step, so onClick
        // decides when to dismiss.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VehicleFuelDialog.this.onClick(d, Dialog.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                break;
            case Dialog.BUTTON_POSITIVE:
                // A reading below the current km is rejected, while an equal reading is allowed.
                // Text that does not parse as an int is rejected the same way.
                boolean kmRejected = false;
                // With no current holder no check runs, so any text is accepted, even text that is
                // not a number.
                if (mVehicle.takenBy != null) {
                    try {
                        // For example, with a current reading of 1200, typing 1150 is rejected
                        // while 1200 or 1300 passes.
                        kmRejected = mVehicle.takenBy.km > Integer.valueOf(mKmView.getText().toString());
                    } catch (NumberFormatException e) {
                        kmRejected = true;
                    }
                }
                if(kmRejected){
                    UIUtils.shakeView(mKmView);
                    // Restores the current reading, so the field holds an acceptable value for the
                    // next attempt.
                    mKmView.setText(String.valueOf((int) mVehicle.takenBy.km));
                    mKmView.setError(getString(R.string.km_smaller_then_current));
                    return;
                }
                String km = mKmView.getText().toString();
                String fuelAmount = mLitreView.getText().toString();
                String price = mAmountView.getText().toString();
                String receiptNo = mReceiptNo.getText().toString();
                // Values are passed unparsed; the litres, amount and receipt number may be empty.
                dialogResult.onResult(km, fuelAmount, price, receiptNo);
                // An explicit dismiss is needed because the positive button no longer dismisses
                // the dialog automatically.
                dialog.dismiss();
                break;
            default:
                return;
        }
        // Runs after Cancel and after an accepted OK; a rejected OK has already returned before
        // this point.
        dialogResult.onCancel();
    }

    public interface FuelDialogResult {
        public void onResult(String KM, String LITRE, String AMOUNT, String RECEIPT_NO);

        void onCancel();
    }
}
