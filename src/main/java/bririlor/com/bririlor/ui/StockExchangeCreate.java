/*
 * Builds a new stock exchange for one customer account and posts it to the server. On creation it
 * opens CustomerListActivity. When the chosen customer has one account it is taken directly; with
 * several, the account is picked in CustomerAccountFragment, which answers through onDataPass.
 * Each product then chosen in StoreActivity becomes a StockTrans added to the top of mListReceipt,
 * and a DataSetObserver on the adapter recomputes the net total and line count on every change.
 * Saving runs SaveStock, which turns the lines, the account id and the store name set through
 * setString into JSON for OCHttp.postExchangeLines and closes the screen on success.
 */
package bririlor.com.bririlor.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.StockExchangeAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.CustomerAccountFragment;
import bririlor.com.bririlor.interfaces.StoreInterface;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.models.StockTrans;
import bririlor.com.bririlor.models.Store;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockExchangeCreate extends BaseActivity implements CustomerAccountFragment.OnDataPass, StoreInterface {

    private Customer mCustomer;
    private Account mAccount;
    private StockExchangeAdapter adapter;
    /**
     * Lines of the exchange, shared with StockExchangeAdapter; the newest line sits at index 0,
     * and SaveStock sends the lines in this order.
     */
    private ArrayList<StockTrans> mListReceipt;
    private ListView mList;
    private StockTrans mTrans;

    private View mProgressView;
    private View mTableView;
    private int mShortAnimTime;
    private ErrorView mErrorView;

    private TextView mTxtCustomer, mTxtAccount, mTotalAmountView, mProductCountView;
    private final int CUSTOMER_RESULT = 1;
    private final int STOCK_RESULT = 2;
    private ArrayList<Product> mProductproduct;
    private ArrayList<StockTrans> trans;
    public String mStoreName;
    /**
     * minTotal and moutTotal are running sums used only inside the observer and reset to zero
     * after each pass, while totalAmount keeps the last net value that SaveStock sends as "diff".
     */
    private Double minTotal=0.0, moutTotal=0.0, totalAmount= 0.0;

    public ArrayList<Store> stores;

    /**
     * Keeps the store name handed in through StoreInterface; SaveStock reads it to choose the
     * storeid of every line.
     */
    @Override
    public void setString(String val) {

        mStoreName = val;
        Log.e("storeis",""+val);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stockexchange_create);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.stockexchange);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList = (ListView) findViewById(R.id.listreceipt);
        mTotalAmountView = (TextView) findViewById(R.id.textview_total_amount);
        mProductCountView = findViewById(R.id.textview_product_count);
        mTxtCustomer = (TextView) findViewById(R.id.txtCustomer);
        mTxtAccount = (TextView) findViewById(R.id.txtAccount);
        mListReceipt = new ArrayList<>();
        mProductproduct = new ArrayList<>();
        stores = new ArrayList<>();
        trans = new ArrayList<>();

        adapter = new StockExchangeAdapter(this, R.layout.list_item_exchange_create, mListReceipt);

        // Runs after every notifyDataSetChanged, including the one in onActivityResult, so the
        // shown total and count follow the current lines.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                for (StockTrans r : mListReceipt) {
                    // Incoming quantities count against the total and outgoing ones for it.
                    // Example: one line with InQuantity 2 at UnitPrice 10 and another with
                    // OutQuantity 3 at UnitPrice 5 give minTotal 20 and moutTotal 15, so
                    // totalAmount is -20 + 15 = -5, shown as "-5.00".
                    if (r.InQuantity != null && r.InQuantity > 0){
                        minTotal = (minTotal + (r.InQuantity * r.UnitPrice));
                }
                    if(r.OutQuantity != null && r.OutQuantity > 0) {
                        moutTotal = (moutTotal + (r.OutQuantity * r.UnitPrice));

                    }
                    // Recomputed on each pass of the loop, so after the loop it covers all lines;
                    // with an empty list the loop does not run and the previous value stays.
                    totalAmount =  -minTotal + moutTotal;
                }
                mTotalAmountView.setText(String.valueOf(String.format("%.2f", totalAmount)));
                // Resetting here makes each change start from zero; without it, sums from earlier
                // changes would pile up.
                minTotal =0.0;
                moutTotal=0.0;
                mProductCountView.setText(String.valueOf(mListReceipt.size()));
            }
        });
        mList.setAdapter(adapter);

        // The customer picker opens as soon as the screen is created; its reply arrives in
        // onActivityResult under CUSTOMER_RESULT.
        Intent intent = new Intent(StockExchangeCreate.this, CustomerListActivity.class);
        intent.setAction("GET_CUSTOMER_MODE");
        startActivityForResult(intent, CUSTOMER_RESULT);


        mProgressView = findViewById(R.id.status);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_add, menu);

        MenuItem item = menu.findItem(R.id.action_add);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // While no customer is chosen the add item asks for one again; once one is chosen,
                // it asks StoreActivity for another product.
                if (mCustomer == null) {
                    Intent intent = new Intent(StockExchangeCreate.this, CustomerListActivity.class);
                    intent.setAction("GET_CUSTOMER_MODE");
                    startActivityForResult(intent, CUSTOMER_RESULT);
                } else {
                    Intent i = new Intent(StockExchangeCreate.this, StoreActivity.class);
                    i.setAction("GET_CUSTOMER_STOCK");
                    startActivityForResult(i, STOCK_RESULT);
                }

                return true;
            }
        });

        MenuItem save = menu.findItem(R.id.action_save);
        save.setVisible(true);
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Saving is ignored until an account has been chosen, because SaveStock reads
                // mAccount.id.
                if (mAccount != null) {
                    save();
                }
                return true;
            }
        });

        return true;
    }

    /**
     * Shows CustomerAccountFragment over the whole content area with the customer and the
     * GET_CUSTOMER_ACCOUNT action; adding it to the back stack lets Back remove it, and the chosen
     * account comes back through onDataPass.
     */
    private void startCustomerAccountActivity(Customer customer) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customer);
        bundle.putString("action", "GET_CUSTOMER_ACCOUNT");
        bundle.putString("hide","true");

        CustomerAccountFragment fragment = new CustomerAccountFragment();
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.add(android.R.id.content, fragment, "customerAccount");
        ft.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CUSTOMER_RESULT) {
                mCustomer = data.getParcelableExtra("customer");

                // With exactly one account it is taken directly and the product picker opens; with
                // more than one the account fragment decides; with none nothing further happens.
                if (mCustomer.accounts.size() == 1) {

                    mAccount = mCustomer.accounts.get(0);
                    mTxtAccount.setText(mAccount.abbr);
                    Log.e("abbr",""+mAccount.abbr);

                    Intent i = new Intent(this, StoreActivity.class);
                    i.setAction("GET_CUSTOMER_STOCK");
                    startActivityForResult(i, STOCK_RESULT);
                }else if (mCustomer.accounts.size() > 1) {
                    startCustomerAccountActivity(mCustomer);
                }
            } else if (requestCode == STOCK_RESULT) {
                // A STOCK_RESULT reply needs mCustomer already set by an earlier CUSTOMER_RESULT
                // reply, because the new line copies the customer name.
                Product prod = data.getParcelableExtra("product");
                mProductproduct.add(prod);


                StockTrans trans = new StockTrans();
                trans.CustomerName = mCustomer.customerName;
                mTxtCustomer.setText(mCustomer.customerName);
                trans.StockName = prod.name;
                trans.StockNo = prod.stockNo;
                trans.StockID = prod.id;
                trans.stores = prod.store;
                // Overwritten by each product pick, so stores holds only the stores of the most
                // recent product.
                stores = prod.store;

                // Inserting at index 0 puts the newest product first; the notify call then
                // triggers the observer that updates the total and count.
                mListReceipt.add(0, trans);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onDataPass(Account val) {
        mAccount=val;
        Log.e("acc",""+val.abbr);
        mTxtAccount.setText(val.abbr);
        Intent i = new Intent(this, StoreActivity.class);
        i.setAction("GET_CUSTOMER_STOCK");
        startActivityForResult(i, STOCK_RESULT);
    }

    private void save() {

        new SaveStock().execute();
    }

    private class LoadStores extends AsyncTask<String, Void, ArrayList<Store>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<Store> doInBackground(String... params) {

           return OCHttp.getStores(mSession.getToken());

        }

        @Override
        protected void onPostExecute(ArrayList<Store> stores) {

            if (stores == null) {

                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80,0,0,80)
                        .duration(2000)
                        .show();
                return;
            }
            super.onPostExecute(stores);
            String[] cs = new String[stores.size()];
            for(int i=0; i < stores.size(); i++){
                cs[i] = stores.get(i).StoreName ;
            }

            Log.e("strii",""+cs.toString());

        }
    }

    private class SaveStock extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the progress view while the request runs; onPostExecute hides it again
            // whatever the outcome.
            UIUtils.showProgress(true, mProgressView, mTableView, mShortAnimTime);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                JSONObject json = new JSONObject();
                JSONArray jsonarray = new JSONArray();

                // The request body holds the account id, one JSON entry per line under "trans",
                // and the absolute net total under "diff".
                json.put("accountid", mAccount.id);
                Double unitPrice = 0.0;
                for (int i = 0; i < mListReceipt.size(); i++) {
                    StockTrans trans = mListReceipt.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("stockid", trans.StockID);
                    obj.put("inqty", trans.InQuantity);
                    obj.put("outQty", trans.OutQuantity);
                    // The unit price is sent as its absolute value; quantities are put as they
                    // are, and a null quantity leaves its key out, since org.json's put removes
                    // the mapping for a null value.
                    obj.put("unitprice", Math.abs(trans.UnitPrice));
                    obj.put("remarks", trans.Remarks);
                    // Map the selected store name to its store id
                    if (mStoreName != null) {
                        // Only the three names listed map to a storeid; any other name adds no
                        // storeid to the line.
                        switch (mStoreName) {
                            case "Kale Depo":
                                obj.put("storeid", 720);
                                break;
                            case "Kekova Depo":
                                obj.put("storeid", 721);
                                break;
                            case "Pronet Depo":
                                obj.put("storeid", 722);
                                break;

                        }
                    }else {
                        mStoreName = "720";
                    }
                    obj.put("total", trans.TotalPrice);

                    jsonarray.put(obj);

                }
                // Example: a net total of -5 is sent as diff 5, so the sign does not reach the
                // request.
                json.put("diff", Math.abs(totalAmount));
                json.put("trans", jsonarray);
                Log.e("json",""+json.toString());

                // Returns the server's success flag; any exception while building or sending
                // becomes null, which onPostExecute handles as failure.
                return OCHttp.postExchangeLines(json.toString(), mSession.getToken());

            } catch (Exception ex) {
                ex.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            UIUtils.showProgress(false, mProgressView, mTableView, mShortAnimTime);

            // Null and false both count as failure. Success closes the screen, while failure keeps
            // it open with the lines intact and shows the text from OCHttp.getMessage() in a CT
            // popup.
            if (isSuccess != null && isSuccess) {

                finish();

            } else {

                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80,0,0,80)
                        .duration(2000)
                        .show();

            }
        }
    }
}
