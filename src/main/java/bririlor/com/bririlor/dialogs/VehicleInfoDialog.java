/*
 * Shows the current holder's km, driver, date and remarks in editable fields, with a single OK
 * button. Nothing typed is read back or reported, and OK only closes the dialog. setVehicle must
 * be called before onCreateDialog.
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

/**
 * Vehicle Info dialog
 */
public class VehicleInfoDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private EditText mKmView;
    private EditText mRemarksView;
    private Vehicle mVehicle;
    private EditText mDateView;
    private EditText mEmployeeView;

    public void setVehicle(Vehicle vehicle) {
        mVehicle = vehicle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater i = LayoutInflater.from(getActivity());
        View layout = i.inflate(R.layout.dialog_vehicle_info, null);
        mKmView = (EditText) layout.findViewById(R.id.edittext_vehicle_info_km);
        // The km is cast to int, dropping any fraction. With no current holder the km shows 0 and
        // the other fields stay empty.
        mKmView.setText(mVehicle.takenBy == null ? "0" : "" + (int) mVehicle.takenBy.km);
        mEmployeeView = (EditText) layout.findViewById(R.id.edittext_vehicle_info_employee);
        mDateView = (EditText) layout.findViewById(R.id.edittext_vehicle_info_date);
        mRemarksView = (EditText) layout.findViewById(R.id.edittext_vehicle_info_remarks);
        // String concatenation turns each value into text, so a driver or date value that is not a
        // string appears in its toString form.
        mEmployeeView.setText(mVehicle.takenBy == null ? "" : "" + mVehicle.takenBy.driver);
        mDateView.setText(mVehicle.takenBy == null ? "" : "" + mVehicle.takenBy.date);
        mRemarksView.setText(mVehicle.takenBy == null ? "" : "" + mVehicle.takenBy.remarks);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No negative button is set, so onClick only ever sees the positive case.
        builder.setView(layout).setPositiveButton(R.string.button_ok, this);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Keeps a retained dialog from being dismissed when its view is destroyed during a
        // configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Any other button code is ignored.
            case Dialog.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
        }
    }
}
