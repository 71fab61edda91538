/*
 * Confirms a finished sign-up by showing a formatted message that contains the account email, and
 * closes the hosting activity when OK is pressed. The email arrives through the fragment arguments
 * under the key "email", so the fragment must be created with arguments holding it.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.utils.PrefUtils;

public class SignUpResultDialog extends DialogFragment {

    private String mEmail;
    private TextView mResultView;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so onCreateDialog can format the message; without arguments, getArguments
        // returns null and this call throws.
        mEmail = getArguments().getString("email");
        mContext = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_up_result, null);

        mResultView = (TextView) view.findViewById(R.id.textViewResult);

        String resultText = String.format(mContext.getString(R.string.sign_up_result_success), mEmail);

        // The formatted string is parsed as HTML, so markup in the resource is rendered, with the
        // email inserted at the string's format placeholder.
        mResultView.setText(Html.fromHtml(resultText));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {

                        // Calls PrefUtils.IsNewAccount with the activity, then dismisses the
                        // dialog and finishes the activity, so the user leaves the screen that
                        // showed it.
                        PrefUtils.IsNewAccount(getActivity());
                        dialog.dismiss();
                        getActivity().finish();

                    }
                });
        builder.setTitle(R.string.dialog_title_signUp);
        return builder.create();
    }

    @Override
    public void onDestroyView() {

        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }
}
