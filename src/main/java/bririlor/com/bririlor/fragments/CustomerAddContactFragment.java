/*
 * Collects the contact fields for a customer whose JSON arrives in the "customer_json" argument,
 * nests them under a "contact" key in that JSON and posts the whole object. onCreate parses the
 * argument and sets the activity title from customer_name. onCreateView binds the fields and a
 * date picker for the birthday. Menu item 2 starts PostCustomerTask, which swaps the form for a
 * progress view, posts on a background thread, and then either finishes the activity or shows a
 * toast. Menu item 1 swaps the container back to the fragment tagged "name".
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.listeners.DateClickListener;
import bririlor.com.bririlor.utils.DateUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddContactFragment extends Fragment {

    /**
     * Non-null only while a post is in flight; addCustomer refuses to start a second post while it
     * is set, and onPostExecute clears it.
     */
    private AsyncTask mPostCustomerTask;
    private SessionManager mSession;
    private EditText mPrefixView, mNameView, mEmailView, mTitleView, mPhoneView, mMobilePhoneView, mBirthdayView;
    private View mProgressView, mContactFormView;
    private int mShortAnimTime;
    /**
     * Customer object parsed from the arguments; the task adds its "contact" key in place before
     * posting. Stays null when there are no arguments or the parse throws.
     */
    private JSONObject mJSON;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The fragment is retained across configuration changes, so mJSON and a running task
        // survive a rotation.
        setRetainInstance(true);

        if(getArguments() != null) {
            try {
                // If the parse throws, mJSON stays null; if only the customer_name lookup throws,
                // mJSON is set but the title is left unchanged.
                mJSON = new JSONObject(getArguments().getString("customer_json"));
                getActivity().setTitle(mJSON.getString("customer_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mSession = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the layout, so no view is created.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.activity_customer_contact, container, false);

        mPrefixView = view.findViewById(R.id.edittext_contact_prefix);
        mNameView = view.findViewById(R.id.edittext_contact_name);
        mTitleView = view.findViewById(R.id.edittext_contact_title);
        mEmailView = view.findViewById(R.id.edittext_contact_email);
        mPhoneView = view.findViewById(R.id.edittext_contact_phone);
        mMobilePhoneView = view.findViewById(R.id.edittext_gsm);
        mBirthdayView = view.findViewById(R.id.edittext_contact_birthdate);
        // The Calendar handed to the listener is read from the tag once, when the view is bound;
        // each picked date is then stored back in the tag and shown as text formatted by
        // DateUtils.getDate.
        mBirthdayView.setOnClickListener(new DateClickListener(getActivity(),
                (Calendar) mBirthdayView.getTag(), new DateClickListener.DatePickerCallback() {
            @Override
            public void onDate(Calendar calendar) {
                mBirthdayView.setTag(calendar);
                mBirthdayView.setText(DateUtils.getDate(calendar.getTime()));
            }
        }));

        mProgressView = view.findViewById(R.id.status);
        mContactFormView = view.findViewById(R.id.table_layout_contact);

        // Fade duration that UIUtils.showProgress uses when swapping the progress view and the
        // form.
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        return view;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Item 1 returns to the name step and item 2 posts the contact; any other id only reaches the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                previousFragment();
                break;
            case 2:
                addCustomer();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void addCustomer() {

        // Prevents double submission: repeated taps while a post runs are ignored.
        if (mPostCustomerTask != null) {
            return;
        }

        mPostCustomerTask = new PostCustomerTask();
        mPostCustomerTask.execute((Void) null);
    }

    private void previousFragment() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            // Any failure in the lookup or the transaction is caught and only printed, which
            // leaves the current screen in place.
            Fragment fragment = fragmentManager.findFragmentByTag("name");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment).commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private class PostCustomerTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mContactFormView, mShortAnimTime);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Each field is sent as its raw text, so a blank field becomes an empty string;
                // birth_date is the displayed formatted text, not the Calendar held in the tag.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("prefix", mPrefixView.getText().toString());
                jsonObject.put("name", mNameView.getText().toString());
                jsonObject.put("phone", mPhoneView.getText().toString());
                jsonObject.put("gsm", mMobilePhoneView.getText().toString());
                jsonObject.put("business_title", mTitleView.getText().toString());
                jsonObject.put("birth_date", mBirthdayView.getText().toString());
                jsonObject.put("email", mEmailView.getText().toString());
                // Writes into the shared mJSON, so a retry overwrites the same "contact" key
                // rather than adding a second one.
                mJSON.put("contact", jsonObject);

                // The boolean from postCustomer decides between finishing and the toast; a
                // JSONException while building the body falls through to false.
                return OCHttp.postCustomer(mJSON.toString(), SessionManager.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before the activity check, so a new post can start even if this one ends
            // after the fragment was detached.
            mPostCustomerTask = null;
            UIUtils.showProgress(false, mProgressView, mContactFormView, mShortAnimTime);
            // The request can outlive the fragment's attachment; with no activity there is nothing
            // to finish or toast into.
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
