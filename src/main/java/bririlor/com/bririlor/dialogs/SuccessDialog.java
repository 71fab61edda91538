/*
 * Shows a success message; pressing OK dismisses the dialog and opens either the order screen or
 * the invoice screen. newInstance stores the message and the order flag in static fields, not in
 * the empty arguments bundle. These values are therefore shared by all instances, and the latest
 * call decides what any instance shows.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.ui.InvoiceActivityNew;
import bririlor.com.bririlor.ui.OrderActivityNew;

/**
 * Invoice / order created success dialog.
 */
public class SuccessDialog extends DialogFragment {
    private static String mMessage;
    private static boolean mIsOrder;

    public static SuccessDialog newInstance(String message, boolean isOrder) {
        SuccessDialog dialog = new SuccessDialog();
        // A static assignment, so a later newInstance call also changes the message and the target
        // screen of dialogs that already exist.
        mMessage = message;
        mIsOrder = isOrder;
        final Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = i.inflate(R.layout.dialog_invoice_sucess, null, false);

        TextView messageTextView = (TextView) layout.findViewById(R.id.successMessage);
        // The same text is also passed to setMessage below, so it appears in both the builder
        // message and the layout's own view.
        messageTextView.setText(mMessage);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mMessage).setView(layout).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent;
                // true opens OrderActivityNew and false opens InvoiceActivityNew. The new activity
                // is started on top, and the current one is not finished.
                if (mIsOrder) {
                    intent = new Intent(getActivity(), OrderActivityNew.class);
                } else {
                    intent = new Intent(getActivity(), InvoiceActivityNew.class);
                }
                getActivity().startActivity(intent);
            }
        });
        Dialog d = builder.create();
        Window window = d.getWindow();
        // Requested on the newly created dialog before it is shown, because a window feature must
        // be set before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }
}
