/*
 * Takes a new km reading and remarks when a vehicle is taken over, and checks the km against the
 * current holder's reading. setVehicle must be called before onCreateDialog, and dialogResult must
 * be set before a button is pressed. As in the fuel dialog, the positive button's handler is
 * replaced after the dialog is shown, so a rejected reading keeps it open. An accepted reading is
 * parsed to int and reported, then the dialog is dismissed and onCancel follows.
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
 * Vehicle KM / Remarks dialog
 */
public class VehicleTakeoverDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private EditText mKmView;
    private EditText mRemarksView;
    private Vehicle mVehicle;
    public TakeoverDialogResult dialogResult;

    public void setVehicle(Vehicle vehicle) {
        mVehicle = vehicle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater i = LayoutInflater.from(getActivity());
        View layout = i.inflate(R.layout.dialog_vehicle_takeover, null);
        mKmView = (EditText) layout.findViewById(R.id.edittext_vehicle_km);
        // The prefill is the current km cast to int, or 0 with no current holder; the restore
        // below writes the same value.
        mKmView.setText(mVehicle.takenBy == null ? "0" : "" + (int) mVehicle.takenBy.km);
        mRemarksView = (EditText) layout.findViewById(R.id.edittext_vehicle_remarks);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout)
                .setPositiveButton(R.string.button_ok, this)
                .setNegativeButton(getString(R.string.button_cancel), this);

        AlertDialog dialog = builder.create();
        // Replaces the positive button's handler so that AlertDialog's automatic dismiss does not
        // run; onClick dismisses only after the km passes the check.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VehicleTakeoverDialog.this.onClick(d, Dialog.BUTTON_POSITIVE);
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
                // A reading below the current km is rejected, while an equal reading passes. Text
                // that does not parse as an int is rejected the same way, with or without a
                // current km.
                boolean kmRejected = false;
                try {
                    // Parsed even with no current holder, and in that case any int passes,
                    // including a negative one. With a current reading of 800, for example, typing
                    // 799 is rejected while 800 passes.
                    int km = Integer.valueOf(mKmView.getText().toString());
                    kmRejected = mVehicle.takenBy != null && mVehicle.takenBy.km > km;
                } catch (NumberFormatException e) {
                    kmRejected = true;
                }
                if(kmRejected){
                    UIUtils.shakeView(mKmView);
                    mKmView.setText(mVehicle.takenBy == null ? "0" : String.valueOf((int) mVehicle.takenBy.km));
                    mKmView.setError(getString(R.string.km_smaller_then_current));
                    // Returns without calling either callback, after restoring the current km (or
                    // "0" without one, as prefilled) and setting the error.
                    return;
                }
                // The text is parsed again here; it already parsed above, so this call cannot
                // throw.
                dialogResult.onResult(Integer.valueOf(mKmView.getText().toString()), mRemarksView.getText().toString());
                dialog.dismiss();
                break;
            default:
                return;
        }
        // Reached after Cancel and after an accepted OK, so onCancel follows every onResult.
        dialogResult.onCancel();
    }

    /**
     * Callback that receives the km as an int and the remarks as raw text.
     */
    public interface TakeoverDialogResult {
        public void onResult(int km, String remarks);

        void onCancel();
    }
}
