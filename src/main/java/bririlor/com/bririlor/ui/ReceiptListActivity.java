/*
 * Lists receipts received in the launching intent and lets the user open a receipt for sending.
 * The intent supplies the toolbar title, the receipt list and whether the add button shows. The
 * add button chooses the next screen by comparing the title with localized strings built from the
 * receipt type and the word for receipts. sendReceipt looks up the receipt's customer by name in
 * the background, picks the one who holds the receipt's account, and opens SendReceiptActivity
 * with that customer and the receipt id.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.ReceiptListAdapter;
import bririlor.com.bririlor.api.CustomerListResponse;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.utils.PrefUtils;

import java.util.ArrayList;

public class ReceiptListActivity extends BaseActivity {

    private ArrayList<ReceiptListResponse> receiptListResponses;
    private RecyclerView receiptList;
    private ReceiptListAdapter adapter;
    /**
     * Always true here; passed to the cash, bond and check screens, but not to the virtual POS
     * screen.
     */
    private Boolean fromReceiptListActivity = true;
    private Toolbar mToolbar;
    private String toolbarTitle;
    private FloatingActionButton addItem;
    private Boolean fromCollectionMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);
        addItem = findViewById(R.id.addItem);
        addItem.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(getThemeColor())));
        Intent intent = getIntent();
        toolbarTitle = intent.getStringExtra("toolbarTitle");
        receiptListResponses = intent.getParcelableArrayListExtra("receiptListArray");
        // Defaults to false, so the add button becomes visible only when the launcher asks for it;
        // otherwise it keeps its layout visibility.
        fromCollectionMenu = intent.getBooleanExtra("fromCollectionMenu",false);

        if(fromCollectionMenu){
            addItem.setVisibility(View.VISIBLE);
        }

        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Each branch rebuilds its title the same way, e.g. the cash string, a space and
                // the receipts string; a title that matches none of the four does nothing.
                if(toolbarTitle.equals(getString(R.string.cash) + " " + getString(R.string.receipts))) {
                    Intent intent = new Intent(ReceiptListActivity.this, AccountCashActivity.class);
                    intent.putExtra("fromReceiptListActivity", fromReceiptListActivity);
                    startActivity(intent);
                }
                else if (toolbarTitle.equals(getString(R.string.credit_card) + " " + getString(R.string.receipts))){
                    Intent intent = new Intent(ReceiptListActivity.this, VirtualPosActivity.class);
                    startActivity(intent);
                }
                else if (toolbarTitle.equals(getString(R.string.bond) + " " + getString(R.string.receipts))){
                    Intent intent = new Intent(ReceiptListActivity.this, AccountBondActivity.class);
                    intent.putExtra("fromReceiptListActivity", fromReceiptListActivity);
                    startActivity(intent);
                }
                else if (toolbarTitle.equals(getString(R.string.check) + " " + getString(R.string.receipts))){
                    Intent intent = new Intent(ReceiptListActivity.this, AccountCheckActivity.class);
                    intent.putExtra("fromReceiptListActivity", fromReceiptListActivity);
                    startActivity(intent);
                }
            }
        });

        receiptList = (RecyclerView)findViewById(R.id.receiptList);
        // The adapter gets the list exactly as read from the intent extra.
        adapter = new ReceiptListAdapter(this,receiptListResponses);

        receiptList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        receiptList.setLayoutManager(linearLayoutManager);
        receiptList.setAdapter(adapter);


        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setCustomTheme();
        mToolbar.setBackgroundResource(getThemeColorForToolbar());

        // The title is set from a posted Runnable; if that throws, the session is logged out, the
        // stored password is cleared and the splash screen replaces this activity.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setTitle(toolbarTitle);
                }catch (Exception ex){
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    PrefUtils.setUserPassword(ReceiptListActivity.this, null);
                    PrefUtils.removePassword(ReceiptListActivity.this);
                    startActivity(new Intent(ReceiptListActivity.this, SplashScreenActivity.class));
                    finish();
                }
            }
        });

        setSupportActionBar(mToolbar);

        // Enable the Up button
        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }

    /**
     * Opens SendReceiptActivity for a tapped receipt. The receipt names its customer and account
     * only, so the customer is the one of that name who holds the account.
     */
    public void sendReceipt(final ReceiptListResponse receipt) {
        // Only doInBackground runs off the main thread; the toast or the next activity is started
        // in onPostExecute on the main thread.
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... params) {
                // The name search can return several customers, so the account id below decides
                // which customer is meant.
                CustomerListResponse response = OCHttp.getCustomerList("1", receipt.getCustomerName(), mSession.getToken());
                if (response != null && response.getCustomers() != null) {
                    // Returns the first customer, in response order, holding an account with the
                    // receipt's account id; for example, of two customers with the same name, only
                    // the one who owns that account is picked.
                    for (Customer customer : response.getCustomers()) {
                        for (Account account : customer.accounts) {
                            if (account.id.equals(receipt.getAccountId())) return customer;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Customer customer) {
                // A failed request, a null customer list and no account match all end here with
                // the same toast.
                if (customer == null) {
                    Toast.makeText(ReceiptListActivity.this, R.string.col_no_customer, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ReceiptListActivity.this, SendReceiptActivity.class);
                intent.putExtra("customer", customer);
                intent.putExtra("receipt_id", receipt.getReceiptId());
                startActivity(intent);
            }
        }.execute();
    }

}
