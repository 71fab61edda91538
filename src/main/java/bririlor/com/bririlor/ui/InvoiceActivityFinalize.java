/*
 * Runs the last step of building an invoice or an order. It lists the chosen products, takes
 * invoice-level discount, delivery, packing, dates, remarks, bill type and POS, and shows a live
 * grand total. Products come from a static list that setProducts fills before launch, and
 * customer, account and mode come from the intent. In onCreate the tax and currency requests block
 * until done, products are grouped by tax rate, and text watchers call calculateGrandTotal on
 * every edit. calculateGrandTotal redraws the tax rows, which also refills the per-rate totals it
 * then sums. InvoiceTask reads the form on the UI thread, builds an invoice or an order JSON body,
 * sends it with the session token and reports the result.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.InvoiceFinalizeProductAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.SuccessDialog;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Currency;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.models.Pos;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.models.Summaries;
import bririlor.com.bririlor.utils.InputFilterMinMax;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.DividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs setProducts to be called before launch, plus customer and account parcelable extras,
 * because onCreate reads all three without null checks.
 */
public class InvoiceActivityFinalize extends BaseActivity{

    private EditText mDiscountRateView;
    private EditText mDiscountAmountView;
    private EditText mDeliveryAmountView;
    private EditText mPackingAmountView;
    private EditText mRemarksView;
    private EditText mInvoiceDateView;
    private EditText mDueDateView;
    private RecyclerView recylerViewInvoiceFinalize;
    private Button buttonFinish;
    private LinearLayout linearLayoutHeader;
    private View mProgressView;
    private View mOrderFormView;
    private Spinner mBillTypeView;
    private TextView mGrandTotalView;
    private Spinner mPosSpinnerView;

    private InvoiceFinalizeProductAdapter invoiceFinalizeProductAdapter;

    private Customer mCustomer;
    private Account mAccount;
    /**
     * Static, so it is shared by every instance and outlives the activity. It is set only through
     * setProducts.
     */
    private static ArrayList<Product> mProducts;
    private ArrayList<Pos> mPoses;

    /**
     * Sum of each line's price × quantity less its line discount, taken before the invoice
     * discount and taxes. For example, 2 × 100 less 5 gives 195.
     */
    private double mTotalAmount;
    /**
     * Invoice discount as a percentage from 0 to 100. Both discount watchers write it, and
     * calculateGrandTotal, calculateTotalTax and the order payload read it.
     */
    private double mDiscountRate;
    /**
     * The next four fields are written by calculateDeliveryTotal, calculateDeliveryTax,
     * calculatePackingTotal and calculatePackingTax. The two amount fields hold the total
     * including tax, and the two tax fields hold only the tax part.
     */
    private double mDeliveryAmount;
    private double mDeliveryTax;
    private double mPackingAmount;
    private double mPackingAmountTax;
    private double mGrandTotal;
    /**
     * From the invoice_type extra, or -1 when it is absent. 90 hides the bill type picker, and
     * only 91 adds bill_type to the invoice body.
     */
    private int mInvoiceType;
    /**
     * Code sent as bill_type. The default "1" matches the first spinner entry, which is selected
     * before any user choice.
     */
    private String mBillType = "1";
    /**
     * Holds the id of the selected POS and is sent as pos_creditcard_no only when the bill type is
     * "2".
     */
    private String mPosCreditCardNo;

    /**
     * Kept as fields so that each watcher can detach the other while it rewrites the paired field.
     */
    private TextWatcher mDiscountRateWatcher;
    private TextWatcher mDiscountAmountWatcher;

    /**
     * Reset on every onCreate and used only to prefill both date fields with today.
     */
    private static Calendar calendar;
    private TextView mDueDateLabel;
    private TextView mInvoiceDateLabel;

    /**
     * Maps a tax rate string such as "18" to the products charged at that rate. The "0" key is
     * skipped when tax rows are drawn.
     */
    private HashMap<String, ArrayList<Product>> mTaxesHashMap;
    /**
     * Maps each rate to the product tax of its group, excluding delivery and packing tax.
     * calculateTotalTax fills it and calculateGrandTotal sums it.
     */
    private HashMap<String, Double> mTaxesTotalHashMap;


    private TextView mInvoiceDiscountAmount;
    private TextView mInvoiceDeliveryAmount;
    private  TextView mInvoicePackingAmount;

    /**
     * Suffix such as " ($)" that is appended to every shown amount. It stays empty when no
     * currency matches the account or the fetch fails.
     */
    private String currency;

    private Boolean isOrder;

    private TextView mTotalView;

    /**
     * Percentage applied to delivery and packing. It keeps its default of 0 when the tax parameter
     * request returns null.
     */
    private int generalTax;

    /**
     * Wires the whole screen. It does blocking fetches first, then reads the intent, finds the
     * views, computes the subtotal and tax groups, attaches the watchers and listeners, and
     * finally starts the POS lookup that decides the bill type choices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_finalize);

        setCustomTheme();

        setupActionBar();


        try {
            // get() holds onCreate until the request returns, and its result is discarded here.
            // generalTax is only set in the task's onPostExecute.
            new GetTaxParameterTask().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }



        calendar = Calendar.getInstance();
        mTaxesHashMap = new HashMap<>();
        mTaxesTotalHashMap = new HashMap<>();


        Intent intent = getIntent();
        // Order mode changes labels, the payload that is built and the endpoint that is called.
        isOrder = intent.getBooleanExtra("isOrder",false);
        mCustomer = intent.getParcelableExtra("customer");
        mAccount = intent.getParcelableExtra("account");
        mInvoiceType = intent.getIntExtra("invoice_type",-1);

        currency = "";
        // Not awaited; its result only matters when it is null, which shows an error toast.
        new GetSummariesTask(mAccount.currId).execute();


        mProgressView = findViewById(R.id.status);
        mOrderFormView = findViewById(R.id.order_form);
        mRemarksView = (EditText) findViewById(R.id.edittext_order_remark);
        mInvoiceDateView = (EditText) findViewById(R.id.edittext_invoice_date);
        mDueDateView = (EditText) findViewById(R.id.edittext_due_date);
        mTotalView = (TextView) findViewById(R.id.textView_total);
        mDiscountRateView = (EditText) findViewById(R.id.edittext_invoice_discount_rate);
        mDiscountAmountView = (EditText) findViewById(R.id.edittext_invoice_discount_amount);
        mDeliveryAmountView = (EditText) findViewById(R.id.edittext_delivery_amount);
        mPackingAmountView = (EditText) findViewById(R.id.edittext_packing_amount);
        mGrandTotalView = (TextView) findViewById(R.id.textview_grand_total);
        mBillTypeView = (Spinner) findViewById(R.id.bill_type_spinner);
        mPosSpinnerView = (Spinner) findViewById(R.id.posSpinner);
        buttonFinish = (Button) findViewById(R.id.button_finish);

        linearLayoutHeader = (LinearLayout) findViewById(R.id.linearLayoutHeader);
        linearLayoutHeader.setBackgroundResource(getThemeColor());

        setButtonColour(buttonFinish);

        recylerViewInvoiceFinalize = (RecyclerView) findViewById(R.id.recylerViewInvoiceFinalize);

        mInvoiceDiscountAmount = (TextView) findViewById(R.id.textview_invoice_discount_amount);
        mInvoiceDeliveryAmount = (TextView) findViewById(R.id.textview_invoice_delivery_amount);
        mInvoicePackingAmount = (TextView) findViewById(R.id.textview_invoice_packing_amount);

        mInvoiceDateLabel = (TextView) findViewById(R.id.edittext_invoice_date_label);
        mDueDateLabel = (TextView) findViewById(R.id.edittext_due_date_label);

        // For orders the first date is fixed to today, and the labels read as order and delivery
        // dates.
        if (isOrder){
            mInvoiceDateView.setEnabled(false);
            mInvoiceDateLabel.setText(getString(R.string.order_date));
            mDueDateLabel.setText(getString(R.string.delivery_date));
        }

        setEditTextColour(mRemarksView);
        setEditTextColour(mInvoiceDateView);
        setEditTextColour(mDueDateView);
        setEditTextColour(mDiscountRateView);
        setEditTextColour(mDiscountAmountView);
        setEditTextColour(mDeliveryAmountView);
        setEditTextColour(mPackingAmountView);





        // This pattern must match the one InvoiceTask uses to parse both date fields; otherwise
        // the parse fails and nothing is sent.
        String date  = new SimpleDateFormat("MM.dd.yy").format(calendar.getTime());
        mInvoiceDateView.setText(date);
        mDueDateView.setText(date);

        try {
            // Blocks until the currency list arrives. A null list, meaning a failed request,
            // leaves the suffix empty.
            ArrayList<Currency> currencies = new GetCurrenciesTask().execute().get();

            if (currencies != null) {
                for (Currency currency: currencies){
                    if (currency.getId().equals(mAccount.currId)){
                        // The symbol is preferred and the abbreviation is the fallback, so the
                        // suffix is always wrapped in brackets.
                        if (currency.getCurrSymbol() != null)
                            this.currency = " ("+currency.getCurrSymbol() + ")";
                        else
                            this.currency = " ("+currency.getCurrAbbr() + ")";
                        break;
                    }
                }
            }
            mDiscountAmountView.setHint("10" + this.currency);
            mDeliveryAmountView.setHint("10"+this.currency);
            mPackingAmountView.setHint("10"+this.currency);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // The adapter receives the same static product list and the currency suffix for its own
        // rows.
        invoiceFinalizeProductAdapter = new InvoiceFinalizeProductAdapter(this,mProducts,currency);
        recylerViewInvoiceFinalize.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recylerViewInvoiceFinalize.setLayoutManager(llm);
        recylerViewInvoiceFinalize.addItemDecoration(new DividerItemDecoration(this));
        recylerViewInvoiceFinalize.setAdapter(invoiceFinalizeProductAdapter);
        mTotalAmount = 0;

        // One pass both totals the lines and buckets each product by its tax string, creating a
        // bucket together with its first product.
        for  (Product product: mProducts){
            mTotalAmount += (product.orderPrice*product.orderQuantity) - product.orderDiscountAmount;


            if (!TextUtils.isEmpty(product.tax)){
                if (mTaxesHashMap.get(product.tax) == null){
                    ArrayList<Product> arr = new ArrayList<>();
                    arr.add(product);
                    mTaxesHashMap.put(product.tax,arr);
                }else{
                    mTaxesHashMap.get(product.tax).add(product);
                }
            }else{
                if (mTaxesHashMap.get(product.tax) == null){
                    ArrayList<Product> arr = new ArrayList<>();
                    arr.add(product);
                    mTaxesHashMap.put("0",arr);
                }else{
                    mTaxesHashMap.get("0").add(product);
                }
            }
        }

        mTotalView.setText(String.format(Locale.US,"%.2f",mTotalAmount) + currency);


        // Keeps the typed rate between 0 and 100 before afterTextChanged parses it.
        mDiscountRateView.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 100)});
        mDiscountRateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without detaching, setting the amount text below would fire the amount watcher,
                // which sets the rate text, which fires this watcher again, and so on endlessly.
                mDiscountAmountView.removeTextChangedListener(mDiscountAmountWatcher);
                // A typed rate derives the amount from the subtotal; for example, 10 on 195 gives
                // 19.50. Clearing the field resets both fields to zero.
                if (!TextUtils.isEmpty(s.toString())){
                    mDiscountRate = Double.valueOf(s.toString());
                    mDiscountAmountView.setText(String.format(Locale.US,"%.2f",mTotalAmount*mDiscountRate/100));

                    mInvoiceDiscountAmount.setText(mDiscountAmountView.getText().toString()+currency);

                }else {
                    mDiscountRate = 0;
                    mDiscountAmountView.setText("0");
                    // After clearing, the discount label shows only the currency suffix.
                    mInvoiceDiscountAmount.setText(currency);

                }
                calculateGrandTotal();
                // Reattached only after calculateGrandTotal, so the amount field keeps updating
                // the rate on later user edits.
                mDiscountAmountView.addTextChangedListener(mDiscountAmountWatcher);
            }
        };
        mDiscountRateView.addTextChangedListener(mDiscountRateWatcher);
        // The upper bound is the subtotal cut to an int, so 199.99 allows at most 199 to be typed.
        mDiscountAmountView.setFilters(new InputFilter[]{ new InputFilterMinMax(0, (int) mTotalAmount)});

        mDiscountAmountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached for the same reason as in the rate watcher, so the rate text set below
                // does not recompute the amount.
                mDiscountRateView.removeTextChangedListener(mDiscountRateWatcher);

                if (!TextUtils.isEmpty(s.toString())){
                    double discount_amount = Double.valueOf(s.toString());
                    // The rate is derived back from the amount, e.g. 20 off 200.00 gives 10.00. It
                    // is shown to two decimals, but the unrounded rate is what calculateGrandTotal,
                    // the tax rows and the order payload use.
                    mDiscountRate = (discount_amount*100)/mTotalAmount;
                    mDiscountRateView.setText(String.format(Locale.US, "%.2f",mDiscountRate));
                }else {
                    mDiscountRate = 0;
                    mDiscountRateView.setText("0");
                }
                calculateGrandTotal();
                mDiscountRateView.addTextChangedListener(mDiscountRateWatcher);

                // Uses the text exactly as typed, not a formatted value.
                mInvoiceDiscountAmount.setText(s.toString()+currency);
            }
        };
        mDiscountAmountView.addTextChangedListener(mDiscountAmountWatcher);

        // Delivery only feeds the total. calculateDeliveryTotal and calculateDeliveryTax read the
        // field text directly, so no value is stored here.
        mDeliveryAmountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateGrandTotal();

                mInvoiceDeliveryAmount.setText(s.toString()+currency);

            }
        });

        // Packing works like delivery: the packing methods reread the field on each total.
        mPackingAmountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateGrandTotal();

                mInvoicePackingAmount.setText(s.toString()+currency);
            }
        });


        // Draws the tax rows and the total once before any input, with no discount, delivery or
        // packing.
        calculateGrandTotal();

        // Bill type choice only changes mBillType and whether the credit card section is visible.
        // It is read again when InvoiceTask builds the body.
        mBillTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The entry's position in the full bill_types list maps to the bill type code sent
                // to the server: 0 → "1", 1 → "2", 2 → "3". Without a POS the credit card entry is
                // left out of the spinner, so the shown position is first turned back into the
                // entry's place in the full list. Only "2" reveals the credit card field and sends
                // pos_creditcard_no.
                i = Arrays.asList(getResources().getStringArray(R.array.bill_types)).indexOf(adapterView.getItemAtPosition(i).toString());
                if (i == 0){
                    mBillType = "1";
                    findViewById(R.id.creditCardNo).setVisibility(View.GONE);
                }else if (i == 1){
                    mBillType = "2";
                    findViewById(R.id.creditCardNo).setVisibility(View.VISIBLE);
                }else if (i == 2){
                    mBillType = "3";
                    findViewById(R.id.creditCardNo).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This spinner gets an adapter only when PosTask found at least one POS, so the position
        // always indexes mPoses.
        mPosSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPosCreditCardNo = mPoses.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Type 90 never sends bill_type, so the picker is hidden.
        if (mInvoiceType == 90){
            findViewById(R.id.billTypeContainer).setVisibility(View.GONE);
        }


        // The finish button and the checkout menu item both start a fresh InvoiceTask.
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvoiceTask().execute();
            }
        });


        // Starts after all listeners are set, because its result may swap the bill type adapter.
        new PosTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected matches to submit.
        MenuItem checkItem = menu.add(Menu.NONE,1,1,getString(R.string.checkout));
        checkItem.setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Goes up to the parent activity and plays the slide animation instead of the
                // default one.
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;

            case 1:
                new InvoiceTask().execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws or updates one row per nonzero tax rate inside tax_container. Each call recomputes
     * every group through calculateTotalTax, which refills mTaxesTotalHashMap, so
     * calculateGrandTotal must call this first.
     */
    private void calculateTaxes() {

        Set<String> keys = mTaxesHashMap.keySet();

        LinearLayout container = (LinearLayout) findViewById(R.id.tax_container);

        for (String key: keys) {
            if (!key.equals("0")){

                // Rows are tagged with their rate, so a row found here is updated in place instead
                // of duplicated.
                LinearLayout taxContainer = (LinearLayout) container.findViewWithTag(key);

                if (taxContainer == null){
                    taxContainer = new LinearLayout(this);
                    taxContainer.setTag(key);
                    taxContainer.setOrientation(LinearLayout.HORIZONTAL);
                    taxContainer.setWeightSum(1);
                    taxContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f
                    ));


                    TextView productName = new TextView(this);
                    productName.setLayoutParams(new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,0.5f));
                    // The label is a format string from resources filled with the rate, such as
                    // "18".
                    productName.setText(String.format(getString(R.string.tax), key));
                    productName.setGravity(Gravity.RIGHT);

                    TextView productPrice = new TextView(this);
                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
                    // 10dp are converted to pixels for this device's density to set the gap
                    // between label and amount.
                    lParam.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),0,0,0);
                    productPrice.setLayoutParams(lParam);
                    productPrice.setText(String.format(Locale.US,"%.2f", calculateTotalTax(mTaxesHashMap.get(key)))+currency);
                    productPrice.setGravity(Gravity.RIGHT);
                    productPrice.setTypeface(productPrice.getTypeface(), Typeface.BOLD);

                    taxContainer.addView(productName);
                    taxContainer.addView(productPrice);

                    // Without integration the row is built but never attached. findViewWithTag
                    // then misses it on the next call, and it is built again.
                    if (Boolean.valueOf(mAccount.integration))
                        container.addView(taxContainer);
                }else{
                    ((TextView) taxContainer.getChildAt(1)).setText(String.format(Locale.US,"%.2f",
                            calculateTotalTax(mTaxesHashMap.get(key)))+currency);

                }
            }
        }
    }

    /**
     * Tax for one rate group, charged on each line total (after its line discount) less the
     * invoice discount rate, e.g. price 100, quantity 2, line discount 0, discount 10%, tax 18 →
     * (200 × 0.9 × 18) / 100 = 32.40. Without
     * integration every rate counts as 0. The list is never empty, because a group is created
     * together with its first product.
     */
    private double calculateTotalTax(ArrayList<Product> products) {

        double total = 0.0f;

        for (Product product: products) {
            double taxRate = 0;
            // With integration the product's rate string is parsed. An empty or non-numeric rate
            // counts as 0.
            if (Boolean.valueOf(mAccount.integration)){
                try{
                    taxRate = Double.valueOf(product.tax.isEmpty() ? "0" : product.tax);
                }catch (NumberFormatException e){
                    taxRate = Double.valueOf("0");
                }
            } else{
                taxRate = 0;
            }
            total += ((((product.orderPrice*product.orderQuantity) - product.orderDiscountAmount)*(1 - mDiscountRate/100)) * taxRate)/100;
        }

        // delivery and packing tax are shown in the 18 rate row
        if (products.get(0).tax.equals("18")){
            // Stored before delivery and packing tax are added. calculateGrandTotal adds those
            // through the delivery and packing totals, so they are counted once.
            mTaxesTotalHashMap.put(products.get(0).tax,total);

            return total += calculateDeliveryTax() + calculatePackingTax();
        }else{
            mTaxesTotalHashMap.put(products.get(0).tax, total);

            return total;
        }
    }

    /**
     * Delivery amount including generalTax, e.g. 50 at 18 → 59.00. An empty field, or a lone
     * decimal point as the first key of ".5", counts as 0.
     */
    private double calculateDeliveryTotal() {
        String deliveryAmountString = mDeliveryAmountView.getText().toString();

        // Without integration delivery is taken as is, so 50 stays 50.
        int taxRate = generalTax;
        if (!Boolean.valueOf(mAccount.integration))
            taxRate = 0;

        if (TextUtils.isEmpty(deliveryAmountString) || deliveryAmountString.equals(".")){
            mDeliveryAmount = 0;
        }else {
            mDeliveryAmount = Double.valueOf(deliveryAmountString) + (Double.valueOf(deliveryAmountString)*taxRate)/100;
        }

        return mDeliveryAmount;
    }

    /**
     * Tax part of delivery alone. For example, 50 at a generalTax of 18 gives 9.00, which
     * calculateTotalTax adds to the shown "18" row.
     */
    private double calculateDeliveryTax() {
        String deliveryAmountString = mDeliveryAmountView.getText().toString();

        int taxRate = generalTax;
        if (!Boolean.valueOf(mAccount.integration))
            taxRate = 0;

        if (TextUtils.isEmpty(deliveryAmountString) || deliveryAmountString.equals(".")){
            mDeliveryTax = 0;
        }else {
            mDeliveryTax = (Double.valueOf(deliveryAmountString)*taxRate)/100;
        }

        return mDeliveryTax;
    }

    /**
     * Packing including generalTax, with the same empty or lone-point rule as delivery. For
     * example, 20 at 18 gives 23.60.
     */
    private double calculatePackingTotal() {
        String packingAmountString = mPackingAmountView.getText().toString();

        int taxRate = generalTax;
        if (!Boolean.valueOf(mAccount.integration))
            taxRate = 0;

        if (TextUtils.isEmpty(packingAmountString) || packingAmountString.equals(".")){
            mPackingAmount = 0;
        }else {
            mPackingAmount = Double.valueOf(packingAmountString) + (Double.valueOf(packingAmountString)*taxRate)/100;
        }

        return mPackingAmount;
    }

    /**
     * Tax part of packing alone. For example, 20 at 18 gives 3.60, which is shown inside the "18"
     * row.
     */
    private double calculatePackingTax() {
        String packingAmountString = mPackingAmountView.getText().toString();

        int taxRate = generalTax;
        if (!Boolean.valueOf(mAccount.integration))
            taxRate = 0;

        if (TextUtils.isEmpty(packingAmountString) || packingAmountString.equals(".")){
            mPackingAmountTax = 0;
        }else {
            mPackingAmountTax = (Double.valueOf(packingAmountString)*taxRate)/100;
        }

        return mPackingAmountTax;
    }

    /**
     * Adds the subtotal after the invoice discount, each rate's product tax, and delivery and
     * packing with their tax. For example, subtotal 200 at 10% is 180, plus tax 32.40 at 18, plus
     * delivery 50 with tax at 18 (59), with packing empty, gives 271.40.
     */
    private double calculateGrandTotal() {
        // Must run first: it recomputes mTaxesTotalHashMap with the current discount rate before
        // the sum below reads it.
        calculateTaxes();

        // The invoice discount is applied to the subtotal here. Each group's tax was already
        // computed on discounted lines.
        double grandTotal = mTotalAmount - (mTotalAmount*mDiscountRate)/100;

        for (String key: mTaxesTotalHashMap.keySet()) {
            grandTotal += mTaxesTotalHashMap.get(key);
        }

        grandTotal += calculateDeliveryTotal();
        grandTotal += calculatePackingTotal();

        mGrandTotal = grandTotal;

        mGrandTotalView.setText(String.format(Locale.US,"%.2f",mGrandTotal) + currency);

        return grandTotal;
    }


    /**
     * Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Must be called before the activity starts. The list is stored by reference, so later changes
     * by the caller show up here.
     */
    public static void setProducts(ArrayList<Product> mProducts) {
        InvoiceActivityFinalize.mProducts = mProducts;
    }


    /**
     * Submits the form. Field text is read in onPreExecute on the UI thread, and the bodies are
     * finished and sent in doInBackground. The result drives a success dialog or an error toast.
     */
    private class InvoiceTask extends AsyncTask<Void, Void, Boolean>{

        /**
         * json is the invoice body and jsonOrder is the order body. Both are filled, but only the
         * one matching isOrder is sent.
         */
        JSONObject json;
        JSONObject jsonOrder;
        InvoiceTask(){
            json = new JSONObject();
            jsonOrder = new JSONObject();
        }
        @Override
        protected void onPreExecute() {
            // The progress view is shown before the fields are read. A date error hides it again
            // below.
            UIUtils.showProgress(true,mProgressView,mOrderFormView,getAnimationTime());
            try {

                jsonOrder.put("remarks",mRemarksView.getText().toString());
                jsonOrder.put("discount_rate",mDiscountRate);

                json.put("remarks",mRemarksView.getText().toString());

                // Invoices carry the discount amount, while orders carry only discount_rate. An
                // empty field is left out of the bodies.
                if (!TextUtils.isEmpty(mDiscountAmountView.getText().toString()))
                    json.put("discount_amount",mDiscountAmountView.getText().toString());
                if (!TextUtils.isEmpty(mDeliveryAmountView.getText().toString())) {
                    json.put("delivery_amount", mDeliveryAmountView.getText().toString());
                    jsonOrder.put("delivery_amount", mDeliveryAmountView.getText().toString());
                }if (!TextUtils.isEmpty(mPackingAmountView.getText().toString())) {
                    json.put("packaging_amount", mPackingAmountView.getText().toString());
                    jsonOrder.put("package_amount", mPackingAmountView.getText().toString());
                }


                SimpleDateFormat format = new SimpleDateFormat("MM.dd.yy");
                // Strict, so a day typed first (e.g. 20.06.25) fails instead of rolling into
                // another month.
                format.setLenient(false);
                Date date;

                // If parsing fails, the task is cancelled here, before doInBackground, so nothing
                // is sent and the form stays for the date to be corrected.
                date = format.parse(mInvoiceDateView.getText().toString());
                // Converts month.day.two-digit-year into a four-digit year-month-day string for
                // both bodies.
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                String date2 = format2.format(date);
                json.put("date",date2);
                jsonOrder.put("date",date2);

                date = format.parse(mDueDateView.getText().toString());
                SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
                String date3 = format3.format(date);
                // The second date is due_date for invoices and delivery_date for orders.
                json.put("due_date",date3);
                jsonOrder.put("delivery_date",date3);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
                UIUtils.showProgress(false,mProgressView,mOrderFormView,getAnimationTime());
                new CT.Builder(getApplicationContext(), getString(R.string.invalid_date))
                        .textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK)
                        .borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80).duration(2000).show();
                cancel(true);
            }
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The invoice body always sends type "90", whatever mInvoiceType is.
                json.put("type","90");
                json.put("customer_name",mCustomer.customerName);
                json.put("account_id",mAccount.id);
                json.put("customer_email",mCustomer.address.email);
                json.put("customer_phone",mCustomer.address.phone);
                json.put("customer_gsm",mCustomer.address.mobilePhone);
                json.put("tax_no",mCustomer.address.taxNo);
                json.put("tax_office",mCustomer.address.taxOffice);
                json.put("invoice_address",mCustomer.address.address);
                // carrier_pay_type is fixed at 0, and the delivery address reuses the customer's
                // invoice address.
                json.put("carrier_pay_type",0);
                json.put("delivery_address",mCustomer.address.address);

                // Only type 91 invoices carry bill_type, and only bill type "2" adds the selected
                // POS id.
                if (mInvoiceType == 91){
                    json.put("bill_type", mBillType);

                    if (mBillType.equals("2")) {
                        json.put("pos_creditcard_no", mPosCreditCardNo);
                    }
                }

                JSONArray stocks = new JSONArray();

                // Each line is sent with the raw tax string and its absolute line discount.
                for (Product product: mProducts) {
                    JSONObject jProduct = new JSONObject();
                    jProduct.put("stock_no",product.stockNo);
                    jProduct.put("stock_name", product.name);
                    jProduct.put("quantity",product.orderQuantity);
                    jProduct.put("unit_price",product.orderPrice);
                    jProduct.put("unit", product.unit);
                    jProduct.put("tax_rate", product.tax);
                    jProduct.put("discount_amount", product.orderDiscountAmount);
                    jProduct.put("held_tax_rate", 0);
                    stocks.put(jProduct);
                }

                json.put("stocks",stocks);



                // Orders refer to the customer, address and stock by id instead of by name.
                if (isOrder){
                    jsonOrder.put("customer_id",mCustomer.id);
                    jsonOrder.put("account_id",mAccount.id);
                    jsonOrder.put("type",1002);
                    jsonOrder.put("invoice_address_id",mCustomer.address.id);
                    jsonOrder.put("delivery_address_id",mCustomer.address.id);
                    jsonOrder.put("delivery_address",mCustomer.address.address);
                    jsonOrder.put("delivery_type",0);
                    jsonOrder.put("curr_id",mAccount.currId);

                    JSONArray orderStocks = new JSONArray();

                    for (Product product: mProducts) {
                        JSONObject jProduct = new JSONObject();
                        jProduct.put("stock_id",product.id);
                        jProduct.put("quantity",product.orderQuantity);
                        jProduct.put("unit_price",product.orderPrice);
                        jProduct.put("unit", product.unit);
                        // Converts the line discount amount to a percentage; for example, 5 off 2
                        // × 100 gives 2.5.
                        jProduct.put("discount_rate", (product.orderDiscountAmount/(product.orderQuantity*product.orderPrice))*100);
                        jProduct.put("tax_rate", product.tax);
                        orderStocks.put(jProduct);
                    }

                    jsonOrder.put("stocks",orderStocks);


                    // The Boolean that OCHttp returns is the task result, which onPostExecute
                    // shows.
                    return OCHttp.sendOrder(jsonOrder.toString(),getSessionManager().getToken());
                }else {
                    return OCHttp.sendInvoice(json.toString(), getSessionManager().getToken());

                }
            }catch (Exception e){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Progress is hidden on both outcomes, before the dialog or toast appears.
            UIUtils.showProgress(false,mProgressView,mOrderFormView,getAnimationTime());

            if (success) {

                // The same dialog is used for both modes, with the isOrder flag and a matching
                // message and tag.
                if (isOrder)
                    SuccessDialog.newInstance(getString(R.string.order_sucess), isOrder).show(getFragmentManager(), "orderSuccess");
                else
                    SuccessDialog.newInstance(getString(R.string.invoice_sucess), isOrder).show(getFragmentManager(), "invoiceSuccess");

            }
            else
                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK)
                        .borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80).duration(2000).show();
        }
    }

    /**
     * Used only with a blocking get() in onCreate. A failed request yields null, and this task
     * shows the error toast for it.
     */
    private class GetCurrenciesTask extends AsyncTask<Void, Void, ArrayList<Currency>> {

        @Override
        protected ArrayList<Currency> doInBackground(Void... voids) {
            try {
                // Currencies are requested with the session's country hash; any exception becomes
                // null.
                return OCHttp.getCurrencies(mSession.getCountryHash());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Currency> currencies) {
            if (currencies == null) {
                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK)
                        .borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80).duration(2000).show();
            }
        }


    }


    /**
     * Requests summaries for the account currency. The task itself only acts on a null result, by
     * showing the error toast.
     */
    public class GetSummariesTask extends AsyncTask<String, Void, ArrayList<Summaries>> {
        String currId;

        public GetSummariesTask(String curr_id) { currId = curr_id; }

        @Override
        protected void onPreExecute () { super.onPreExecute(); }

        @Override
        protected ArrayList<Summaries> doInBackground(String... params) { return OCHttp.getSummaries(currId); }

        @Override
        protected void onPostExecute(ArrayList<Summaries> summaries) {
            if (summaries == null) {
                new CT.Builder(getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK)
                        .borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80).duration(2000).show();
            }
        }
    }
    /**
     * Loads the POS list with the session token and decides whether the credit card bill type is
     * offered.
     */
    private class PosTask extends AsyncTask<Void, Void, ArrayList<Pos>>{

        @Override
        protected ArrayList<Pos> doInBackground(Void... voids) {
            return OCHttp.getPos(getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(ArrayList<Pos> poses) {

            // With at least one POS the POS spinner is filled, and the bill type list stays as
            // defined in resources.
            if (poses != null && poses.size() > 0){
                mPoses = poses;
                ArrayAdapter<Pos> posArrayAdapter = new ArrayAdapter<Pos>(InvoiceActivityFinalize.this,android.R.layout.simple_spinner_item,poses);
                posArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mPosSpinnerView.setAdapter(posArrayAdapter);
            } else {
                // no POS available: drop the credit card bill type
                String[] billTypeArray = getResources().getStringArray(R.array.bill_types);
                ArrayList<String> billTypeList = new ArrayList<>(Arrays.asList(billTypeArray));
                // Index 1 is the credit card entry. The bill type listener maps shown positions
                // back to the full list with indexOf.
                billTypeList.remove(1);

                ArrayAdapter<String> billTypeAdapter = new ArrayAdapter<String>(InvoiceActivityFinalize.this,android.R.layout.simple_spinner_item,billTypeList);
                billTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mBillTypeView.setAdapter(billTypeAdapter);
            }
        }
    }
    /**
     * Fetches the general tax percentage used for delivery and packing. Any exception becomes
     * null.
     */
    private class GetTaxParameterTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                return OCHttp.getParameterValue("tax", true, mSession.getToken());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String tax) {

            // The parameter is parsed as an integer. Null leaves generalTax unchanged.
            if (tax != null)
                generalTax = Integer.valueOf(tax);
        }


    }

}
