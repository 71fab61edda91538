/*
 * Shows a customer's contacts as a checkable list and emails a receipt to each checked contact.
 * onCreate reads the customer and the receipt id from the launching intent, then starts a
 * background fetch of that customer's contacts, whose result becomes the list's adapter. Checked
 * rows are tracked as positions in a static list that onCreate resets and
 * addOrRemoveCheckedPosition changes. The upload menu action starts one send task per checked
 * position. A send that succeeds closes the screen, and a failed one shows an error snackbar.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.SendReceiptAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Contact;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class SendReceiptActivity extends BaseActivity {

    private ListView mContactListView;
    private Customer mCustomer;
    private ArrayList<Contact> mContactList;
    private SendReceiptAdapter mAdapter;
    private String mReceiptId;
    private View mProgressView;
    private LinearLayout container;
    /**
     * Static so the static addOrRemoveCheckedPosition can reach it without an instance; it holds
     * indices into mContactList, and onCreate replaces it with an empty list so each new screen
     * starts with nothing checked.
     */
    private static  ArrayList<Integer> mCheckedPositions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_receipt);

        final Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        // The title is set from a runnable posted to the toolbar, so it is applied on a later pass
        // of the main thread's queue rather than during onCreate.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.send_receipt);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The "customer" extra must be present, because mCustomer.id is used at the end of
        // onCreate to start the contact fetch.
        mCustomer = getIntent().getParcelableExtra("customer");
        mReceiptId = getIntent().getStringExtra("receipt_id");

        mProgressView = findViewById(R.id.status);
        mContactListView = (ListView)findViewById(R.id.listview_email);
        container = (LinearLayout) findViewById(R.id.container);

        mCheckedPositions = new ArrayList<>();
        // Tapping anywhere on a row flips that row's checkbox; the else branch is reached exactly
        // when the box was unchecked, so each tap toggles it once.
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_contact_name);
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                } else if (!checkbox.isChecked()) {
                    checkbox.setChecked(true);
                }
            }
        });

        // The list stays empty until this task's onPostExecute installs an adapter.
        new CustomerContactTask().execute(mCustomer.id);
    }

    // type 1 marks the position as checked, type 2 unmarks it
    public static void addOrRemoveCheckedPosition(int position,int type){
        if (type == 1) {
            // Positions are not de-duplicated: adding the same position twice stores it twice,
            // which sends that contact two receipts, and one type 2 call removes only one copy.
            mCheckedPositions.add(position);
        } else if (type == 2) {
            // Integer.valueOf makes this remove the element equal to position rather than the
            // element at that index; with [3, 0], removing position 0 leaves [3], whereas
            // remove(0) would drop the 3.
            mCheckedPositions.remove(Integer.valueOf(position));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value matched in onOptionsItemSelected to trigger sendReceipt; the
        // title is null, so only the icon identifies it.
        menu.add(Menu.NONE, 1, Menu.NONE, null).setIcon(R.drawable.ic_action_upload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                sendReceipt();

                return true;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void sendReceipt(){
        // Each checked position is looked up in mContactList to get an email address, and each
        // recipient gets its own task. With nothing checked, no task starts and the screen stays
        // open.
        for (Integer value : mCheckedPositions) {
            new SendReceiptTask().execute(mReceiptId, mContactList.get(value).email);
        }
    }

    /**
     * Takes two parameters in order: the receipt id, then the recipient's email address.
     */
    private class SendReceiptTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mContactListView, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(String... ids) {

            try {
                // A null result is treated as failure by onPostExecute, the same as an exception.
                if (isCancelled()) return null;
                return OCHttp.sendReceipt(ids[0], ids[1], getSessionManager().getToken());
            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
                return null;
            }
        }
        @Override
        protected void onPostExecute(final Boolean results) {
            UIUtils.showProgress(false, mProgressView, mContactListView, getAnimationTime());
            // The Boolean may be null, so it is checked before unboxing; the first task that
            // succeeds finishes the activity.
            if(results != null && results){
                finish();
            } else {
                // The error text comes from OCHttp.getMessage(), not from this task's result.
                UIUtils.showSnackBar(container, SendReceiptActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
            }
        }
    }

    private class CustomerContactTask extends AsyncTask<String, Void, ArrayList<Contact>> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mContactListView, getAnimationTime());
        }

        @Override
        protected ArrayList<Contact> doInBackground(String... ids) {
            try {
                if (isCancelled()) return null;
                return OCHttp.getCustomerContacts(ids[0], getSessionManager().getToken());
            } catch (Exception e) {
                Log.e("BririLor", String.valueOf(e.getMessage()), e);
                return null;
            }
        }
        @Override
        protected void onPostExecute(final ArrayList<Contact> results) {
            UIUtils.showProgress(false, mProgressView, mContactListView, getAnimationTime());

            // sendReceipt indexes this list with the checked positions, so those positions refer
            // to its order.
            mContactList = results;
            mAdapter = new SendReceiptAdapter(SendReceiptActivity.this, R.layout.list_item_send_receipt, mContactList);
            mContactListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }
}
