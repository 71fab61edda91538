/*
 * Supplies the first step of adding a customer. It shows a customer number field and a name field,
 * and adds cancel and next menu actions. Next checks that the name is filled in, then runs
 * LitePostCustomerTask, which posts a body holding only customer_name and either finishes the
 * activity or shows an error toast. nextFragment builds a "customer_json" argument from both
 * fields and replaces the container with an address step tagged "address".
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
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddNameFragment extends Fragment {

    private SessionManager mSession;
    /**
     * Null when idle; the menu handler reads it to avoid starting a second post.
     */
    private LitePostCustomerTask mPostCustomerTask;
    private EditText mCustomerNoView;
    private EditText mCustomerNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Retaining the instance keeps mPostCustomerTask across a rotation, so the guard against a
        // second post still holds while a post is running.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mSession = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_customer_add, container, false);
        mCustomerNoView = view.findViewById(R.id.edittext_customer_no);
        mCustomerNameView = view.findViewById(R.id.edittext_customer_name);

        return view;
    }

    // Adds the cancel and next actions
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Ids 1 and 2 added here are the ones onOptionsItemSelected switches on.
        MenuItem cancel = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.button_cancel));
        cancel.setIcon(R.drawable.ic_action_cancel);
        cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem next = menu.add(Menu.NONE, 2, Menu.FIRST, getString(R.string.next));
        next.setIcon(R.drawable.ic_action_forward);
        next.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // Cancel closes the whole activity, and the entered text is discarded.
                getActivity().finish();
                break;
            case 2:
                Validation validation = new Validation(getActivity());
                // On a failed check, focus moves to the name field and the field shakes; nothing
                // is posted.
                if (!validation.validateRequired(mCustomerNameView)) {
                    mCustomerNameView.requestFocus();
                    UIUtils.shakeView(mCustomerNameView);
                } else if (mPostCustomerTask == null) {
                    // A tap that passes validation starts a new task unless one is still running;
                    // onPostExecute clears the field, which allows the next one.
                    mPostCustomerTask = new LitePostCustomerTask();
                    mPostCustomerTask.execute((Void) null);
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Performs the same required-name check as the menu handler, then passes both fields on under
     * "customer_json", the argument key the contact step parses.
     */
    private void nextFragment() {
        Validation validation = new Validation(getActivity());
        if (!validation.validateRequired(mCustomerNameView)) {
            mCustomerNameView.requestFocus();
            UIUtils.shakeView(mCustomerNameView);
            return;
        }

        CustomerAddAddressFragment addressFragment = new CustomerAddAddressFragment();
        Bundle bundle = new Bundle();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_no", mCustomerNoView.getText().toString());
            jsonObject.put("customer_name", mCustomerNameView.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bundle.putString("customer_json", jsonObject.toString());
        addressFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The "address" tag lets later steps find this fragment through findFragmentByTag.
        fragmentTransaction.replace(R.id.container, addressFragment, "address");
        fragmentTransaction.commit();
    }

    /**
     * Posts the reduced customer record off the main thread and reports success as a Boolean.
     */
    private class LitePostCustomerTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Rebuilt on every run, and holds only the name; the customer number is not sent.
         */
        private JSONObject mJSON;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                mJSON = new JSONObject();

                mJSON.put("customer_name", mCustomerNameView.getText().toString());

                // The boolean from postCustomerLite decides between finishing and the toast; a
                // JSONException falls through to false.
                return OCHttp.postCustomerLite(mJSON.toString(), SessionManager.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before the activity check, so a later tap can post again even if the
            // fragment was detached meanwhile.
            mPostCustomerTask = null;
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
