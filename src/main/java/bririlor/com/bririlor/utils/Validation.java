/*
 * Validates EditText input on forms: a failing check puts a localized error on the field through
 * setError and returns false. validatePassword, validateEmail and validatePhone may first run
 * validateRequired, then their own format test; a failing format test replaces the required-field
 * message, and the result is false if either check failed.
 */
package bririlor.com.bririlor.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import bririlor.com.bririlor.R;

/**
 *
 * Form validation class will implement multiple control validation
 *
 */
public class Validation {
    private Context mContext;

    public Validation(Context context) {
        this.mContext = context;
    }

    /**
     * Required field rule for all controls
     *
     * @param text
     * @return
     */
    public boolean validateRequired(EditText text) {
        String get = text.getText().toString();
        boolean isValid = true;
        if (TextUtils.isEmpty(get)) {
            text.setError(mContext.getString(R.string.error_field_required));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Password validation rules for login or other form wher we are implementing password field
     *
     * @param passwordEditText
     * @return
     */
    public boolean validatePassword(EditText passwordEditText, boolean isRequired) {
        String password = passwordEditText.getText().toString();
        boolean isValid = true;
        // Even with isRequired false, empty text fails because its length 0 is below the minimum
        // of 4: "abc" fails, "abcd" passes.
        if (isRequired)
            isValid = validateRequired(passwordEditText);
        if (!(password.length() >= 4)) {
            passwordEditText.setError(mContext.getString(R.string.error_invalid_password));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Email validation rules for all component
     *
     * @param emailText
     * @return
     */
    public boolean validateEmail(EditText emailText, boolean isRequired) {
        String email = emailText.getText().toString();
        boolean isValid = true;
        if (isRequired)
            isValid = validateRequired(emailText);
        // An empty string does not match the pattern, so a blank optional email is still rejected.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(mContext.getString(R.string.error_invalid_email));
            isValid = false;
        }
        return isValid;
    }

    public boolean validatePhone(EditText phoneText, boolean isRequired) {
        String phoneNumber = phoneText.getText().toString();
        boolean isValid = true;
        if (isRequired)
            isValid = validateRequired(phoneText);
        // isGlobalPhoneNumber returns false for empty input, so a blank number fails even when not
        // required.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            phoneText.setError(mContext.getString(R.string.error_invalid_phone_number));
            isValid =  false;
        }
        return isValid;
    }
}
