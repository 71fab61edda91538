package bririlor.com.bririlor.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Wraps a dialog built elsewhere. setDialog must be called before the fragment is shown, because
 * onCreateDialog returns the field as it stands.
 */
public class ErrorDialogFragment extends DialogFragment {
    // Field to contain the error dialog
    private Dialog mDialog;

    // Default constructor. Sets the dialog field to null
    public ErrorDialogFragment() {
        super();
        mDialog = null;
    }

    /**
     * Set the dialog to display
     *
     * @param dialog An error dialog
     */
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /*
     * This method must return a Dialog to the DialogFragment. Rebuilt by the system (e.g. on
     * rotation) through the default constructor, the fragment has no dialog: it then shows
     * nothing and removes itself.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            setShowsDialog(false);
            dismiss();
        }
        return mDialog;
    }
}
