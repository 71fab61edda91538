/*
 * Shows one customer that is passed in through the fragment arguments, refreshes it from the
 * server, and lets the user edit its name and number, share chosen contact fields, or delete it.
 * onCreate takes the customer from the arguments. onCreateView binds the views and starts
 * GetCustomerTask, whose onPostExecute fills the texts, enables or disables the contact buttons
 * and loads the logo. The options menu is rebuilt from mEditMode each time it is invalidated:
 * read-only mode offers edit, share and delete, while edit mode offers cancel and accept. Accept
 * runs PutCustomerTask and delete runs DeleteCustomerTask; both use the shared progress view and
 * finish the host activity on success.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.ConfirmationDialog;
import bririlor.com.bririlor.dialogs.DialogCommand;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.listeners.DirectionClickListener;
import bririlor.com.bririlor.listeners.MailClickListener;
import bririlor.com.bririlor.listeners.PhoneClickListener;
import bririlor.com.bririlor.listeners.UrlClickListener;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows the details of a single customer and lets the user edit, share or delete it.
 */
public class CustomerHomeFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Starts as the customer from the arguments and is replaced by the copy fetched in
     * GetCustomerTask. Its id is what the get, update and delete requests send.
     */
    private Customer mCustomer;
    /**
     * Read-only texts. showCheckBoxDialog reads their displayed values back when it builds the
     * share text, so what is shared is what was last displayed.
     */
    private TextView mEmailView;
    private TextView mMobilePhoneView;
    private TextView mHomePhoneView;
    private TextView mAddressView;
    private TextView mWebSiteView;
    private ImageView mLogoView;
    private TextView mCompanyName;
    private TextView mCompanyNo;

    /**
     * Form and spinner that UIUtils.showProgress swaps around every request.
     */
    private View mCustomerFormView;
    private View mProgressView;
    /**
     * Contact action buttons. GetCustomerTask disables each one whose field is empty and attaches
     * a listener that carries the field value.
     */
    private Button mEmailButton;
    private Button mMobileButton;
    private Button mHomePhoneButton;
    private Button mAddressButton;
    private Button mGlobeButton;
    /**
     * Edit fields shown in edit mode. editCustomer seeds them from the displayed texts and
     * PutCustomerTask reads them.
     */
    private EditText mCompanyNameEditView;
    private EditText mCompanyNoEditView;

    /**
     * Each switcher pairs a read-only text with its edit field, one for the name and one for the
     * number. Every showNext flips between the two children, so edit, cancel and accept must each
     * flip both switchers to keep them in step.
     */
    private ViewSwitcher mViewSwitcher;
    private ViewSwitcher mViewSwitcher2;
    /**
     * Chooses which action set onCreateOptionsMenu builds. Each change is followed by
     * invalidateOptionsMenu so the bar is rebuilt.
     */
    private boolean mEditMode = false;

    private WeakReference<GetCustomerTask> mAsyncTaskWeakRef;
    /**
     * Session helper created in onAttach. GetCustomerTask and DeleteCustomerTask take their token
     * from SessionManager.getInstance() instead.
     */
    private SessionManager mSession;
    /**
     * Platform short animation duration, passed to every showProgress call.
     */
    private int mShortAnimTime;
    private int REQUEST_READ_CONTACTS = 0;
    private int REQUEST_WRITE_CONTACTS = 1;

    /**
     * Packs the position and the customer into the arguments bundle, so onCreate can read the
     * customer back whenever the fragment is created from its arguments.
     */
    public static CustomerHomeFragment newInstance(int position, Customer customer) {
        CustomerHomeFragment f = new CustomerHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelable("customer", customer);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // The instance survives configuration changes, so its fields keep their values, but
        // onCreateView still runs again for the new view and fetches the customer again.
        setRetainInstance(true);

        // Precondition: the fragment is built through newInstance, since the fetch in onCreateView
        // reads mCustomer.id.
        mCustomer = getArguments().getParcelable("customer");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Created from the host activity and used later for the logo base URL and the update
        // token.
        mSession = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a container there is nothing to show
        if (container == null) {
            return null;
        }

        // Inflate the layout for the detail view
        final View view = inflater.inflate(R.layout.fragment_customer_home, container, false);

        // Views are looked up before the fetch starts because the task's onPreExecute runs
        // synchronously inside execute and already uses the progress and form views.
        mEmailButton = (Button) view.findViewById(R.id.button_email);
        mMobileButton = (Button) view.findViewById(R.id.button_mobile_call);
        mHomePhoneButton = (Button) view.findViewById(R.id.button_home_call);
        mAddressButton = (Button) view.findViewById(R.id.button_direction);
        mGlobeButton = (Button) view.findViewById(R.id.button_globe);

        mEmailView = (TextView) view.findViewById(R.id.textViewEmail);
        mMobilePhoneView = (TextView) view.findViewById(R.id.textViewMobile);
        mHomePhoneView = (TextView) view.findViewById(R.id.textViewHome);

        mAddressView = (TextView) view.findViewById(R.id.textViewAddress);
        mWebSiteView = (TextView) view.findViewById(R.id.textViewWebsite);
        mLogoView = (ImageView) view.findViewById(R.id.imageViewThumbnail);
        mCompanyName = (TextView) view.findViewById(R.id.textViewCompanyName);
        mCompanyNo = (TextView) view.findViewById(R.id.textViewCompanyNo);
        mCompanyNameEditView = (EditText) view.findViewById(R.id.edittext_company_name);
        mCompanyNoEditView = (EditText) view.findViewById(R.id.edittext_company_no);

        mViewSwitcher = view.findViewById(R.id.viewSwitcherCustomerName);
        mViewSwitcher2 = view.findViewById(R.id.viewSwitcherCustomerNo);

        mCustomerFormView = view.findViewById(R.id.customerForm);
        mProgressView = view.findViewById(R.id.customerHomeProgress);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // After all the views are set, fetch the data
        startCustomerTask(mCustomer.id);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The item ids used here are the ones onOptionsItemSelected switches on: 1 delete, 2 edit,
        // 3 cancel, 4 accept, 5 share.
        if (mEditMode) {
            menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.button_cancel))
                    .setIcon(R.drawable.ic_action_cancel)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The accept item has no title, so only its icon identifies it.
            menu.add(Menu.NONE, 4, Menu.NONE, null)
                    .setIcon(R.drawable.ic_action_accept)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {

            // In read-only mode the order values put edit (0) before share (1) and delete (2).
            menu.add(Menu.NONE, 2, Menu.NONE, null)
                    .setIcon(R.drawable.ic_action_edit)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(Menu.NONE, 5, 1, null)
                    .setIcon(android.R.drawable.ic_menu_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(Menu.NONE, 1, 2, null)
                    .setIcon(R.drawable.ic_action_discard)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id runs its action and then falls through to the superclass result, which
        // is what is returned for every item.
        switch (item.getItemId()) {

            case 1:
                confirmDelete();
                break;
            case 2:
                editCustomer();
                break;
            // Cancel flips both switchers back without touching the read-only texts, so the typed
            // values simply leave the screen. editCustomer reseeds the edit fields on the next
            // edit.
            case 3:
                mEditMode = false;
                mViewSwitcher.showNext();
                mViewSwitcher2.showNext();
                getActivity().invalidateOptionsMenu();
                break;
            // Accept flips both switchers back to the read-only texts, as cancel does; on success
            // PutCustomerTask finishes the activity. The edited texts are read in its onPreExecute,
            // which runs during execute on this thread.
            case 4:
                mEditMode = false;
                mViewSwitcher.showNext();
                mViewSwitcher2.showNext();
                getActivity().invalidateOptionsMenu();
                // The id travels as params[0] and is added to the JSON body in doInBackground.
                new PutCustomerTask().execute(mCustomer.id);
                break;
            case 5:
                share();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enters edit mode: shows the edit fields, fills them with the currently displayed name and
     * number, focuses the name, and rebuilds the menu into cancel and accept.
     */
    private void editCustomer() {
        mEditMode = true;
        mViewSwitcher.showNext();
        mViewSwitcher2.showNext();
        mCompanyNameEditView.setText(mCompanyName.getText().toString());
        mCompanyNoEditView.setText(mCompanyNo.getText().toString());
        mCompanyNameEditView.requestFocus();
        getActivity().invalidateOptionsMenu();
    }

    private void share() {
        showCheckBoxDialog();
    }

    /**
     * Builds a dialog with one pre-checked box for each displayed field whose text is not exactly
     * "N/A". Boxes for "N/A" fields are created but never added, so they stay unchecked and drop
     * out of the share text.
     */
    private void showCheckBoxDialog() {
        final Dialog checkbox_dialog = new Dialog(getActivity());
        checkbox_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkbox_dialog.setContentView(R.layout.checkbox_dialog);
        // The width is set on the window after setContentView so the dialog spans the screen
        // width.
        checkbox_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout contactLayout = (LinearLayout) checkbox_dialog.findViewById(R.id.cbLayout);
        FancyButton share_btn = (FancyButton) checkbox_dialog.findViewById(R.id.checkbox_dialog_share_btn);
        final CheckBox cbName = new CheckBox(getActivity());
        cbName.setText(getString(R.string.hint_company_name) + " - " + mCompanyName.getText().toString());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!mCompanyName.getText().toString().equals("N/A"))  {
            cbName.setChecked(true);
            contactLayout.addView(cbName, lp);
        }
        final CheckBox cbMail = new CheckBox(getActivity());
        cbMail.setText(getString(R.string.hint_email) + " - " + mEmailView.getText().toString());
        if (!mEmailView.getText().toString().equals("N/A"))  {
            cbMail.setChecked(true);
            contactLayout.addView(cbMail, lp);
        }
        final CheckBox cbMobile = new CheckBox(getActivity());
        cbMobile.setText(getString(R.string.hint_mobile_phone) + " - " + mMobilePhoneView.getText().toString());
        if (!mMobilePhoneView.getText().toString().equals("N/A"))  {
            cbMobile.setChecked(true);
            contactLayout.addView(cbMobile, lp);
        }
        final CheckBox cbHomePhone = new CheckBox(getActivity());
        cbHomePhone.setText(getString(R.string.b_home_phone) + " - " + mHomePhoneView.getText().toString());
        if (!mHomePhoneView.getText().toString().equals("N/A"))  {
            cbHomePhone.setChecked(true);
            contactLayout.addView(cbHomePhone, lp);
        }
        final CheckBox cbAddress = new CheckBox(getActivity());
        cbAddress.setText(getString(R.string.address) + " - " + mAddressView.getText().toString());
        if (!mAddressView.getText().toString().equals("N/A"))  {
            cbAddress.setChecked(true);
            contactLayout.addView(cbAddress, lp);
        }
        final CheckBox cbWebsite = new CheckBox(getActivity());
        cbWebsite.setText(getString(R.string.label_web_address) + " - " + mWebSiteView.getText().toString());
        if (!mWebSiteView.getText().toString().equals("N/A"))  {
            cbWebsite.setChecked(true);
            contactLayout.addView(cbWebsite, lp);
        }
        share_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds the share text from the checkbox states at click time. It writes one
                // "label: value" line per checked box in a fixed order: name, email, mobile, home
                // phone, address, website.
                StringBuilder shareText = new StringBuilder("");

                // When the user has unchecked every box, an info alert is shown over the
                // still-open checkbox dialog and no share starts.
                if (!cbName.isChecked() && !cbMail.isChecked() && !cbMobile.isChecked() && !cbHomePhone.isChecked() && !cbAddress.isChecked() && !cbWebsite.isChecked()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(getActivity().getResources().getString(R.string.button_info));
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.info_message_2));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getActivity().getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    // Nothing selected, so there is nothing to share
                    return;
                }

                // Example: with only the email and mobile boxes checked, the text is two lines,
                // the email label, ": " and the address, then the mobile label, ": " and the
                // number, each ending in a newline.
                if (cbName.isChecked()) {
                    shareText.append(getString(R.string.hint_company_name) + ": " + mCompanyName.getText().toString() + '\n');
                }
                if (cbMail.isChecked()) {
                    shareText.append(getString(R.string.hint_email) + ": " + mEmailView.getText().toString() + '\n');
                }
                if (cbMobile.isChecked()) {
                    shareText.append(getString(R.string.hint_mobile_phone) + ": " + mMobilePhoneView.getText().toString() + '\n');
                }
                if (cbHomePhone.isChecked()) {
                    shareText.append(getString(R.string.b_home_phone) + ": " + mHomePhoneView.getText().toString() + '\n');
                }
                if (cbAddress.isChecked()) {
                    shareText.append(getString(R.string.address) + ": " + mAddressView.getText().toString() + '\n');
                }
                if (cbWebsite.isChecked()) {
                    shareText.append(getString(R.string.label_web_address) + ": " + mWebSiteView.getText().toString() + '\n');
                }

                // A plain-text send intent wrapped in a chooser. The checkbox dialog is not
                // dismissed here, so it is still open when the user comes back from the chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the "+
                        "Application)");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        checkbox_dialog.show();
    }

    /**
     * Asks for confirmation first. Only the positive answer starts DeleteCustomerTask with the
     * current customer id; the negative answer just dismisses the dialog.
     */
    private void confirmDelete() {

        final ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setOnDialogCommand(new DialogCommand() {
            @Override
            public void onPositive() {
                new DeleteCustomerTask().execute(mCustomer.id);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "confirmDelete");
    }

    /**
     * Starts loading the customer with the given id.
     *
     * @param customerId
     */
    private void startCustomerTask(String customerId) {
        // The task gets this fragment so its onPostExecute can tell through a weak reference
        // whether the fragment is still there. The customer id becomes params[0] of
        // doInBackground.
        GetCustomerTask task = new GetCustomerTask(this);
        mAsyncTaskWeakRef = new WeakReference<>(task);
        task.execute(customerId);
    }

    /**
     * Loads the customer in the background and fills the views with it.
     */
    private class GetCustomerTask extends AsyncTask<String, Void, Customer> {

        /**
         * Checked in onPostExecute before any view is touched.
         */
        private WeakReference<CustomerHomeFragment> mFragmentWeakRef;

        private GetCustomerTask(CustomerHomeFragment fragment) {
            mFragmentWeakRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            // Hides the form behind the spinner until onPostExecute reverses it.
            UIUtils.showProgress(true, mProgressView, mCustomerFormView, mShortAnimTime);
        }

        @Override
        protected Customer doInBackground(String... params) {
            String customerJsonStr;
            Customer customer;
            try {
                // A task cancelled before reaching this point skips the network request.
                if (isCancelled()) {
                    return null;
                }

                customerJsonStr = OCHttp.getCustomer(params[0], SessionManager.getInstance().getToken());

                // The response must be a JSON object with a "status" string. Any other top-level
                // value fails the cast and lands in the catch below.
                JSONObject obj = (JSONObject) new JSONTokener(customerJsonStr).nextValue();
                String status = obj.getString("status");

                // Any status other than "success", for example "error", yields null, which
                // onPostExecute reports with the unexpected-error toast.
                if (!status.equals("success")) {
                    return null;
                }

                // The "data" member is read as a string and turned into a Customer by Gson.
                String data = obj.getString("data");

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();

                customer = gson.fromJson(data, Customer.class);

            } catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
            return customer;
        }

        @Override
        protected void onPostExecute(final Customer customer) {
            // The spinner is hidden before the attachment check, so it is put back even when the
            // result is then ignored.
            UIUtils.showProgress(false, mProgressView, mCustomerFormView, mShortAnimTime);
            // Returns when the fragment reference is cleared or the fragment is no longer
            // attached, since the steps below need the activity.
            if (mFragmentWeakRef.get() == null || getActivity() == null) {
                return;
            }

            if (customer != null) {
                // Later update and delete calls use the id of this fetched copy.
                mCustomer = customer;

                Bus bus = new Bus();
                bus.post(mCustomer);

                String location = "";

                // Empty or absent fields are shown as "N/A"; showCheckBoxDialog relies on that
                // exact text to hide them from sharing. The address text is set from location,
                // or "N/A" when location is empty.
                if (customer.address != null) {
                    mEmailView.setText(TextUtils.isEmpty(customer.address.email) ? "N/A" : customer.address.email);
                    mHomePhoneView.setText(TextUtils.isEmpty(customer.address.phone) ? "N/A" : customer.address.phone);
                    mMobilePhoneView.setText(TextUtils.isEmpty(customer.address.mobilePhone) ? "N/A" : customer.address.mobilePhone);
                    mWebSiteView.setText(TextUtils.isEmpty((customer.address.webAddress)) ? "N/A" : customer.address.webAddress);
                    // getFullAddress supplies the text for both the address view and the direction
                    // button.
                    location = customer.address.getFullAddress();
                } else {
                    mEmailView.setText("N/A");
                    mHomePhoneView.setText("N/A");
                    mMobilePhoneView.setText("N/A");
                    mWebSiteView.setText("N/A");
                }
                mAddressView.setText(TextUtils.isEmpty(location) ? "N/A" : location);
                // Name and number are set as they arrive, with no "N/A" fallback, so the name box
                // in the share dialog shows unless the name text is exactly "N/A".
                mCompanyName.setText(customer.customerName);
                mCompanyNo.setText(customer.customerNo);

                // Without an address, every contact button is disabled and given a listener with
                // an empty value and zero coordinates.
                if (customer.address == null) {
                    UIUtils.disableView(mEmailButton);
                    UIUtils.disableView(mMobileButton);
                    UIUtils.disableView(mHomePhoneButton);
                    UIUtils.disableView(mAddressButton);
                    UIUtils.disableView(mGlobeButton);

                    mEmailButton.setOnClickListener(new MailClickListener(getActivity(), ""));
                    mMobileButton.setOnClickListener(new PhoneClickListener(getActivity(), ""));
                    mHomePhoneButton.setOnClickListener(new PhoneClickListener(getActivity(), ""));
                    mAddressButton.setOnClickListener(new DirectionClickListener(getActivity(), "", 0f, 0f));
                    mGlobeButton.setOnClickListener(new UrlClickListener(getActivity(), ""));

                } else {
                    // With an address, each button is disabled only when its own field is empty.
                    // The address button depends on the address field, not on the full address
                    // text that is shown.
                    if (TextUtils.isEmpty(customer.address.email)) {
                        UIUtils.disableView(mEmailButton);
                    }
                    if (TextUtils.isEmpty(customer.address.mobilePhone)) {
                        UIUtils.disableView(mMobileButton);
                    }
                    if (TextUtils.isEmpty(customer.address.phone)) {
                        UIUtils.disableView(mHomePhoneButton);
                    }
                    if (TextUtils.isEmpty(customer.address.address)) {
                        UIUtils.disableView(mAddressButton);
                    }
                    if (TextUtils.isEmpty(customer.address.webAddress)) {
                        UIUtils.disableView(mGlobeButton);
                    }

                    // Listeners are attached even to disabled buttons, each carrying the raw field
                    // value. The direction listener gets the full address, then the longitude
                    // before the latitude.
                    mEmailButton.setOnClickListener(new MailClickListener(getActivity(), customer.address.email));
                    mMobileButton.setOnClickListener(new PhoneClickListener(getActivity(), customer.address.mobilePhone));
                    mHomePhoneButton.setOnClickListener(new PhoneClickListener(getActivity(), customer.address.phone));
                    mAddressButton.setOnClickListener(new DirectionClickListener(getActivity(), location, customer.address.getLongitude(), customer.address.getLatitude()));
                    mGlobeButton.setOnClickListener(new UrlClickListener(getActivity(), customer.address.webAddress));
                }

                // The logo URL is the session's image base URL with the customer's logo path
                // appended.
                Glide.with(getActivity())
                        .load(mSession.getImageUrl() + customer.customerLogo)
                        .into(mLogoView);
            } else {
                // A failed fetch leaves the views as inflated and only shows a short toast.
                Toast.makeText(getActivity(), getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the edited name and number for one customer and closes the screen on success.
     */
    private class PutCustomerTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Request body. It is built on the UI thread in onPreExecute and completed with the id in
         * doInBackground.
         */
        JSONObject json;

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mCustomerFormView, mShortAnimTime);
            // The edit fields are read here rather than in doInBackground because views belong to
            // the UI thread. A failed put is only logged and leaves that key out.
            json = new JSONObject();
            try {
                json.put("customer_no", mCompanyNoEditView.getText().toString());
                json.put("customer_name", mCompanyNameEditView.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Example body: {"customer_no":"17","customer_name":"North","id":"42"}, sent with
                // the session token.
                json.put("id", params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return OCHttp.putCustomerLite(json.toString(), mSession.getToken());

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            UIUtils.showProgress(false, mProgressView, mCustomerFormView, mShortAnimTime);
            if (getActivity() == null) {
                return;
            }
            // Success finishes the host activity. Otherwise the form stays and a toast appears.
            if (success) {
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the customer whose id is in params[0] and finishes the host activity on success.
     */
    private class DeleteCustomerTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mCustomerFormView, mShortAnimTime);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Uses the SessionManager singleton's token, not the mSession instance.
            return OCHttp.deleteCustomer(params[0], SessionManager.getInstance().getToken());
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            UIUtils.showProgress(false, mProgressView, mCustomerFormView, mShortAnimTime);
            // Nothing is shown when the fragment has been detached by the time the request
            // returns.
            if (getActivity() == null) {
                return;
            }
            if (success) {
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
