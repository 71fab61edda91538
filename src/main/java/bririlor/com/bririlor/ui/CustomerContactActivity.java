/*
 * Screen for creating, viewing, editing and deleting one customer contact through OCHttp. An empty
 * or missing contact_id extra puts it in create mode with a single accept action. Otherwise
 * GetContactTask fills the form, and the menu offers edit and delete instead. Each network call
 * runs in its own AsyncTask, which hides the form behind the progress view in onPreExecute and
 * restores it in onPostExecute. On success the task closes the screen, and on failure it shows a
 * generic error toast. The form's EditText fields are the shared state that both the create and
 * edit paths turn into JSON.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.ConfirmationDialog;
import bririlor.com.bririlor.dialogs.DialogCommand;
import bririlor.com.bririlor.listeners.DateClickListener;
import bririlor.com.bririlor.models.Contact;
import bririlor.com.bririlor.utils.DateUtils;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add/Update customer contact
 */
public class CustomerContactActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Id of the contact being shown. Empty or null means create mode, and this value decides which
     * menu items exist and whether GetContactTask runs.
     */
    private String mContactId;
    private EditText mPrefixView;
    private EditText mBirthdayView;
    private EditText mTitleView;
    private EditText mMobilePhoneView;
    private EditText mPhoneView;
    private EditText mEmailView;
    private EditText mNameView;
    /**
     * Owning customer's id from the intent, added as customer_id only when a new contact is
     * posted.
     */
    private String mCustomerId;
    /**
     * Progress indicator that UIUtils.showProgress swaps with mContactFormView around each
     * request.
     */
    private View mProgess;
    private View mContactFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contact);
        toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        // The title is applied from a Runnable posted to the toolbar, so it runs after onCreate
        // returns rather than immediately.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.button_add_contact);
            }
        });

        mProgess = findViewById(R.id.status);
        mContactFormView = findViewById(R.id.table_layout_contact);
        mPrefixView = (EditText) findViewById(R.id.edittext_contact_prefix);
        mNameView = (EditText) findViewById(R.id.edittext_contact_name);
        mTitleView = (EditText) findViewById(R.id.edittext_contact_title);
        mEmailView = (EditText) findViewById(R.id.edittext_contact_email);
        mPhoneView = (EditText) findViewById(R.id.edittext_contact_phone);
        mMobilePhoneView = (EditText) findViewById(R.id.edittext_gsm);
        mBirthdayView = (EditText) findViewById(R.id.edittext_contact_birthdate);
        // The birthday field opens a date picker instead of taking typed text. The view's tag is
        // read once, here, as the picker's starting date. Each picked Calendar is stored back in
        // the tag and shown as text formatted by DateUtils.getDate.
        mBirthdayView.setOnClickListener(new DateClickListener(this,
                (Calendar) mBirthdayView.getTag(), new DateClickListener.DatePickerCallback() {
            @Override
            public void onDate(Calendar date) {
                mBirthdayView.setTag(date);
                mBirthdayView.setText(DateUtils.getDate(date.getTime()));
            }
        }));

        // Both ids come from intent extras, and a missing extra gives null.
        mContactId = getIntent().getStringExtra("contact_id");
        mCustomerId = getIntent().getStringExtra("customer_id");

        // Only an existing contact is loaded, so create mode starts with a blank form.
        if (!TextUtils.isEmpty(mContactId)) {
            new GetContactTask().execute(mContactId);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create mode gets item 1 (save), and edit mode gets items 2 (edit) and 3 (delete).
        // onOptionsItemSelected switches on these same ids, so the two methods must change
        // together.
        if (TextUtils.isEmpty(mContactId)) {
            MenuItem item = menu.add(Menu.NONE, 1, 1, null);
            item.setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem item = menu.add(Menu.NONE, 2, 1, null);
            item.setIcon(R.drawable.ic_action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, 3, 1, null).setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: { // Save
                newContact();
                return true;
            }
            case 2: { // Edit
                // Edit requires only a non-empty name. If that check fails, the name field is
                // shaken and focused and no request is sent.
                if (!new Validation(this).validateRequired(mNameView)) {
                    UIUtils.shakeView(mNameView);
                    mNameView.requestFocus();
                    return true;
                }
                // The task is given mContactId, but it builds the payload from the field and the
                // form views itself.
                new EditContactTask().execute(mContactId);
                return true;
            }
            case 3: { // Delete
                confirmDelete();
                return true;
            }
            case android.R.id.home:
                // Up goes to the parent declared for this activity and then plays the slide
                // transition.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Deletion happens only from the dialog's positive action, and the negative action just
     * dismisses the dialog.
     */
    private void confirmDelete() {
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setOnDialogCommand(new DialogCommand() {
            @Override
            public void onPositive() {
                new DeleteContactTask().execute(mContactId);
            }

            @Override
            public void onNegative() { confirmationDialog.dismiss(); }
        });
        confirmationDialog.show(getSupportFragmentManager(), "confirmDelete");
    }

    /**
     * Uses the same name-only check as the edit path. Because of the extra mContactId test, a new
     * contact is posted only in create mode, which is also the only mode that shows the save item.
     */
    private void newContact() {
        Validation validation = new Validation(this);
        boolean result = true;
        View focusView = null;
        result &= validation.validateRequired(mNameView);
        if (!result) {
            focusView = mNameView;
        }
        if (!result) {
            UIUtils.shakeView(focusView);
            focusView.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(mContactId)) {
            new NewContactTask().execute();
        }
    }

    /**
     * Builds the create payload from the form's current text. birth_date is left out when the
     * field is blank or whitespace, so "  " sends no birth_date key, while the other fields are
     * sent even as empty strings. A JSONException is swallowed, and the caller gets whatever keys
     * were added before it.
     */
    private JSONObject generateContactJson() {
        JSONObject contact = new JSONObject();
        try {
            contact.put("prefix", mPrefixView.getText().toString());
            contact.put("name", mNameView.getText().toString());
            contact.put("phone", mPhoneView.getText().toString());
            contact.put("gsm", mMobilePhoneView.getText().toString());
            contact.put("business_title", mTitleView.getText().toString());

            if (!mBirthdayView.getText().toString().trim().isEmpty())
                contact.put("birth_date", mBirthdayView.getText().toString());

            contact.put("email", mEmailView.getText().toString());
        } catch (JSONException je) {}
        return contact;
    }

    /**
     * POSTs a new contact to the Server
     */
    private class NewContactTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mContactFormView, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONObject customerContact = generateContactJson();
                // The owning customer is attached only on create. The edit payload carries the
                // contact id instead.
                customerContact.put("customer_id", mCustomerId);

                // The session token goes with the request, and the boolean result passes straight
                // to onPostExecute.
                return OCHttp.postCustomerContact(customerContact.toString(), getSessionManager().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            UIUtils.showProgress(false, mProgess, mContactFormView, getAnimationTime());
            // Success closes the screen. Failure leaves the form filled so the user can retry.
            if (result) {
                CustomerContactActivity.this.finish();
            } else {
                Toast.makeText(CustomerContactActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Gets the contact's data from the Server
     */
    private class GetContactTask extends AsyncTask<String, Void, Contact> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mContactFormView, getAnimationTime());
        }

        @Override
        protected Contact doInBackground(String... strings) {
            return OCHttp.getCustomerContact(strings[0], getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(Contact contact) {
            UIUtils.showProgress(false, mProgess, mContactFormView, getAnimationTime());
            // A null contact only brings back the form: no error is shown, and the fields keep
            // their current text.
            if (contact == null) return;
            // Null or empty values are written as "" into each field.
            mPrefixView.setText(TextUtils.isEmpty(contact.prefix) ? "" : contact.prefix);
            mNameView.setText(TextUtils.isEmpty(contact.name) ? "" : contact.name);
            mTitleView.setText(TextUtils.isEmpty(contact.businessTitle) ? "" : contact.businessTitle);
            mEmailView.setText(TextUtils.isEmpty(contact.email) ? "" : contact.email);
            mPhoneView.setText(TextUtils.isEmpty(contact.phone) ? "" : contact.phone);
            mMobilePhoneView.setText(TextUtils.isEmpty(contact.gsm) ? "" : contact.gsm);
            // Only the text is set here. The tag that onDate maintains is not updated from the
            // loaded birthDate.
            mBirthdayView.setText(DateUtils.getDate(contact.birthDate));
        }
    }

    /**
     * PUTs a contact's updated data to the Server
     */
    private class EditContactTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mContactFormView, getAnimationTime());
        }

        /**
         * Builds the update payload directly from the fields, keyed by mContactId rather than the
         * task argument. Unlike generateContactJson, it always includes birth_date, even as an
         * empty string. A JSONException falls through to return false, which leads to the error
         * toast.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                JSONObject customerContact = new JSONObject();
                customerContact.put("id", mContactId);
                customerContact.put("prefix", mPrefixView.getText().toString());
                customerContact.put("name", mNameView.getText().toString());
                customerContact.put("phone", mPhoneView.getText().toString());
                customerContact.put("gsm", mMobilePhoneView.getText().toString());
                customerContact.put("business_title", mTitleView.getText().toString());
                customerContact.put("birth_date", mBirthdayView.getText().toString());
                customerContact.put("email", mEmailView.getText().toString());
                Log.e("edit", "" + customerContact.toString());
                return OCHttp.putCustomerContact(customerContact.toString(), getSessionManager().getToken());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            UIUtils.showProgress(false, mProgess, mContactFormView, getAnimationTime());
            if (result) {
                CustomerContactActivity.this.finish();
            } else {
                Toast.makeText(CustomerContactActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Removes a contact from the Server
     */
    private class DeleteContactTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mContactFormView, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Deletes by the id that confirmDelete passes, which is mContactId.
            return OCHttp.deleteCustomerContact(strings[0], getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            UIUtils.showProgress(false, mProgess, mContactFormView, getAnimationTime());
            // On success the screen closes, since the contact it showed is gone.
            if (result) {
                CustomerContactActivity.this.finish();
            } else {
                Toast.makeText(CustomerContactActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
