/*
 * Builds an AlertDialog with the delete message and OK and Cancel buttons, each forwarding to the
 * command set from code.
 */
package bririlor.com.bririlor.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import bririlor.com.bririlor.R;

/**
 * Asks the user to confirm a deletion. The positive button runs the command's onPositive, the
 * negative one its onNegative.
 */
public class ConfirmationDialog extends DialogFragment {

    /**
     * Not saved in the arguments; while it is null, either button just closes the dialog.
     */
    private DialogCommand mCommand;

    public void setOnDialogCommand(DialogCommand command) {
        mCommand = command;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.confirmation_delete_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog dismisses itself after this listener returns, so
                        // onPositive need not close it.
                        if (mCommand != null) mCommand.onPositive();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Cancel reaches onNegative; closing with Back or a tap outside calls
                        // neither method.
                        if (mCommand != null) mCommand.onNegative();
                    }
                })
                .create();
    }
}
