/*
 * Builds an invoice or an order from a searchable product list. onCreate reads the customer,
 * account and isOrder flag from the launching intent and starts an empty search. For invoices it
 * also asks for a type before anything else. Each search runs in StoreTask, whose results replace
 * the contents of the list the adapter shows. Items reach the cart through the static addToCart,
 * which keeps the static cart list, total view and badge in step. The checkout menu item hands the
 * cart, customer, account, type and mode to the finalize screen, and results from the customer,
 * product and retail form screens update the customer and product list in between.
 */
package bririlor.com.bririlor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.StoreItemAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.InvoiceTypesDialog;
import bririlor.com.bririlor.fragments.CustomerAccountFragment;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Address;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

import ru.nikartm.support.ImageBadgeView;

/**
 * Implements OnDataPass so the CustomerAccountFragment added by startCustomerAccountActivity can
 * hand back the chosen account.
 */
public class InvoiceActivity2 extends BaseActivity implements CustomerAccountFragment.OnDataPass {

    private static final int CUSTOMER_REQUEST = 1;
    private static final int PRODUCT_REQUEST = 2;
    private static final int RETAIL_FORM_REQUEST = 3;
    private ListView mOrderListView;
    private StoreItemAdapter mAdapter;
    private ArrayList<Product> mProducts;
    /**
     * Read in onCreateOptionsMenu; every change is followed by invalidateOptionsMenu so the
     * checkout item is rebuilt with the new visibility.
     */
    private boolean mIsCheckoutMenuVisible;
    private Product mProduct;
    private Customer mCustomer;
    private Account mAccount;
    private View mOrderFormView;
    private InvoiceTypesDialog mTypeDialog;
    /**
     * Set by the type dialog; it stays 0 for orders, because the dialog is only shown when isOrder
     * is false, and it is passed as invoice_type at checkout.
     */
    private int mInvoiceType;
    /**
     * Static, with shoppingCart, so the static addToCart can update the on-screen total and badge;
     * onDestroy clears both.
     */
    private static TextView mTotalAmountView;
    private View mProgressView;
    private EditText acTextView;
    /**
     * Static so addToCart can reach it without an instance; onCreate replaces it, so each new
     * instance starts with an empty cart.
     */
    private static ArrayList<Product> cartProducts;
    private Boolean isOrder;
    private static ImageBadgeView shoppingCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        Intent intent = getIntent();
        cartProducts = new ArrayList<>();
        // isOrder defaults to false, so an intent without the extra opens the invoice flow with
        // the type dialog.
        isOrder = intent.getBooleanExtra("isOrder",false);
        Boolean isCustomerSelected = intent.getBooleanExtra("customer_selected", false);
        if (isCustomerSelected)
            mCustomer = intent.getParcelableExtra("customer");
        // A picked customer without an address takes the form's fields, as a typed-in one does.
        if (mCustomer != null && mCustomer.address == null)
            mCustomer.address = formAddress(intent);
        acTextView = (EditText) findViewById(R.id.searchText);
        setEditTextColour(acTextView);
        acTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new query task; execute runs tasks one after another on
                // AsyncTask's serial executor, so results land in typing order and the last text
                // typed sets the final list.
                new StoreTask().execute(s.toString(), "1");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        Toolbar actionBarToolbar = getActionBarToolbar();
        actionBarToolbar.setNavigationIcon(R.drawable.ic_up);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mOrderListView = (ListView) findViewById(R.id.listViewOrders);
        mProgressView = findViewById(R.id.status);
        mOrderFormView = findViewById(R.id.order_form);
        mTotalAmountView = (TextView) findViewById(R.id.textview_total_amount);
        shoppingCart = (ImageBadgeView) findViewById(R.id.shoppingCart);
        shoppingCart.setBadgeValue(0).setShowCounter(true);
        mTotalAmountView.setText("0");
        mProducts = new ArrayList<>();
        mAccount = getIntent().getParcelableExtra("account");
        mAdapter = new StoreItemAdapter(this, R.layout.store_item, mProducts);
        mOrderListView.setAdapter(mAdapter);


        // Loads the unfiltered list: an empty query in mode 1.
        new StoreTask().execute("", "1");

        // An invoice starts with its type (90, or 91 with a bill type); an order has none.
        if (!isOrder) {
            mTypeDialog = new InvoiceTypesDialog(this);
            mTypeDialog.dialogResult = new InvoiceTypesDialog.InvoiceTypeDialogResult() {
                @Override
                public void onResult(int type) {
                    mInvoiceType = type;
                    mTypeDialog.dismiss();
                }
            };
            // Not cancelable, so back or an outside touch cannot close it; the dismiss in onResult
            // is the way out shown here.
            mTypeDialog.setCancelable(false);
            mTypeDialog.show();
        }
    }

    /**
     * Adds one product to the shared cart and recomputes the total from the whole cart, each line
     * as price times quantity minus its discount amount: price 12.5, quantity 2 and discount 5
     * give 20. It needs onCreate to have created cartProducts first. The product is kept even when
     * the views are gone; only the display update is skipped then.
     */
    public static void addToCart(Product product) {
        cartProducts.add(product);
        double totalAmount = 0;
        for (Product mProduct : cartProducts) {
            totalAmount += (mProduct.orderPrice * mProduct.orderQuantity) - mProduct.orderDiscountAmount;
        }
        if (mTotalAmountView == null || shoppingCart == null)
            return;
        // String.format without a locale uses the device default, so 20 shows as 20.00, or as
        // 20,00 under a comma locale; the badge then shows the cart size, with repeated products
        // counted each time.
        mTotalAmountView.setText(String.valueOf(String.format("%.2f", totalAmount)));
        shoppingCart.setBadgeValue(cartProducts.size()).setShowCounter(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    protected void onDestroy() {
        // Drop the static view references only if they still belong to this instance.
        if (mTotalAmountView != null && mTotalAmountView == findViewById(R.id.textview_total_amount)) {
            // Clearing only on a match keeps a newer instance, which has already set these statics
            // in its own onCreate, from losing its views.
            mTotalAmountView = null;
            shoppingCart = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked customer replaces the current one, checkout is hidden until a product or search
        // result shows it again, and the order form is made visible.
        if (requestCode == CUSTOMER_REQUEST)
            if (resultCode == Activity.RESULT_OK) {
                mCustomer = data.getParcelableExtra("customer");
                mIsCheckoutMenuVisible = false;
                invalidateOptionsMenu();
                mOrderFormView.setVisibility(View.VISIBLE);
            }
        if (requestCode == PRODUCT_REQUEST) {
            // A returned product is appended to the shown list and checkout is shown; the list is
            // copied, cleared and refilled with the same items before the adapter is notified.
            if (data != null && resultCode == Activity.RESULT_OK) {
                Product product = data.getParcelableExtra("product");
                mProducts.add(product);
                ArrayList<Product> products = new ArrayList<>(mProducts);
                mIsCheckoutMenuVisible = true;
                invalidateOptionsMenu();
                mProducts.clear();
                mProducts.addAll(products);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == RETAIL_FORM_REQUEST) {
            // Cancelling the retail form closes this screen too.
            if (resultCode == Activity.RESULT_OK) {
                mOrderFormView.setVisibility(View.VISIBLE);
                Boolean isCustomerSelected = data.getBooleanExtra("customer_selected", false);
                if (isCustomerSelected) {
                    mCustomer = data.getParcelableExtra("customer");
                    mIsCheckoutMenuVisible = false;
                    invalidateOptionsMenu();
                } else {
                    // A typed-in customer gets a new blank Account and goes straight to the
                    // product picker, with no account choice.
                    Customer customer = new Customer();
                    customer.customerName = data.getStringExtra("customer_name");
                    customer.address = formAddress(data);
                    mCustomer = customer;
                    mAccount = new Account();
                    startProductActivity();

                }
            } else {
                finish();
            }
        }
    }

    /** The address the retail form's extras hold. */
    private static Address formAddress(Intent data) {
        // getStringExtra returns null for a key the intent lacks, so each field the form left out
        // stays null.
        Address address = new Address();
        address.email = data.getStringExtra("email");
        address.phone = data.getStringExtra("phone");
        address.mobilePhone = data.getStringExtra("gsm");
        address.taxOffice = data.getStringExtra("tax_office");
        address.taxNo = data.getStringExtra("tax_no");
        address.countryId = data.getStringExtra("country_id");
        address.stateId = data.getStringExtra("state_id");
        address.address = data.getStringExtra("invoice_address");
        return address;
    }

    /**
     * Fetches products in the background: parameter 0 is the text and parameter 1 the mode, 1 for
     * a text search and 2 for a barcode lookup; any other mode returns an empty list without a
     * network call.
     */
    private class StoreTask extends AsyncTask<String, Void, ArrayList<Product>> {

        private String mQuery;

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<Product> doInBackground(String... p1) {
            String mLanguage;
            ArrayList<Product> output = new ArrayList<>();
            // The server gets the device language only when it starts with tr; every other
            // language is sent as en, so de becomes en.
            mLanguage = Locale.getDefault().getLanguage();
            if (!mLanguage.startsWith("tr"))
                mLanguage = "en";
            mQuery = p1[0];
            if (p1[1].equals("1")) {
                output = OCHttp.getProductByQuery(mQuery, mLanguage, mSession.getToken());
            } else if (p1[1].equals("2")) {
                output = OCHttp.getProductByBarcode(mQuery, mLanguage, mSession.getToken());
            }
            return output;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> p1) {
            UIUtils.showProgress(false, mProgressView, null, 200);
            // A finished search always shows checkout again, even after a customer pick hid it.
            mIsCheckoutMenuVisible = true;
            invalidateOptionsMenu();
            // Contents are swapped in place because the adapter was given this same list object in
            // onCreate; assigning a new list would leave the adapter showing the old one.
            mProducts.clear();
            mProducts.addAll(p1);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added with id 1 each time the menu is rebuilt, and its visibility follows
        // mIsCheckoutMenuVisible at that moment.
        menu.add(0, 1, 1, getString(R.string.checkout)).setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(1).setVisible(mIsCheckoutMenuVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // Checkout needs at least one cart item; the cart goes to the finalize screen
                // through a static setter, while customer, account, type and mode go as extras.
                if (cartProducts != null && cartProducts.size() > 0) {
                    Intent intent = new Intent(this, InvoiceActivityFinalize.class);
                    InvoiceActivityFinalize.setProducts(cartProducts);
                    intent.putExtra("customer", mCustomer);
                    intent.putExtra("account", mAccount);
                    intent.putExtra("invoice_type", mInvoiceType);
                    intent.putExtra("isOrder",isOrder);
                    startActivity(intent);
                    return true;
                } else {
                    // An empty cart gets an info dialog with a single OK button, and the press
                    // then falls through to the base class handling.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle(getResources().getString(R.string.button_info));
                    alertDialog.setMessage(getResources().getString(R.string.info_message_5));
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                return super.onOptionsItemSelected(menuItem);
            case android.R.id.home:
                // This ID represents the Home or Up button.
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void startProductActivity() {
        Intent intent = new Intent(this, StoreActivityNew.class);
        // The action asks the store screen for a product, which comes back under PRODUCT_REQUEST.
        intent.setAction("GET_CUSTOMER_STOCK");
        startActivityForResult(intent, PRODUCT_REQUEST);
    }

    /**
     * Opens the account picker as a fragment over the whole content view and on the back stack, so
     * back or Up removes it; the choice returns through onDataPass.
     */
    private void startCustomerAccountActivity() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", mCustomer);
        bundle.putString("action", "GET_CUSTOMER_ACCOUNT");
        CustomerAccountFragment fragobj = new CustomerAccountFragment();
        fragobj.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.add(android.R.id.content, fragobj, "customerAccount").commit();
    }

    @Override
    public void onDataPass(Account account) {
        mAccount = account;
        startProductActivity();
    }

}
