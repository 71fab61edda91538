/*
 * Shows a cashier register's transactions for a date range picked with two date dialogs, fetched
 * in the background and listed in a RecyclerView. onCreate reads the register and currency ids
 * from the launching Intent, fills both date fields with today and starts a first load for today
 * alone. The button reloads for whatever text the fields hold. Both pickers write into the one
 * shared static calendar, so each dialog opens on the date picked last, whichever field it went
 * to. GetTransactions shows the progress bar, posts a JSON request with the session token, and
 * puts in a new adapter with the result.
 */
package bririlor.com.bririlor.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CashierListTransactionsAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.models.RegisterTransactionsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierListTransactions extends BaseActivity {

    /**
     * Copies the picked day into the shared calendar, then updateLabelFrom writes it to the From
     * field; the To field is left as it was.
     */
    DatePickerDialog.OnDateSetListener dateFromPicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelFrom();
        }

    };

    /**
     * Works like the From listener but ends in updateLabelTo, so only the To field changes.
     */
    DatePickerDialog.OnDateSetListener dateToPicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelTo();
        }

    };

    private FancyButton buttonGetTransactions;
    private CashierListTransactionsAdapter cashierListTransactionsAdapter;
    private RecyclerView cashierList;
    private ProgressBar progressBar;
    private String registerId;
    private String currId;
    /**
     * These three are static so the static updateLabel overloads can reach them; they point at the
     * views and calendar of the most recently created instance, and the views are cleared when it
     * is destroyed.
     */
    private static EditText dateFrom;
    private static EditText dateTo;
    private static Calendar calendar;
    private Toolbar mToolbar;
    private String today;
    private TextView registerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_transactions);
        setCustomTheme();
        // Replaces the static calendar shared with any earlier instance; from here on both pickers
        // and the static updaters use this one.
        calendar = Calendar.getInstance();

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(this.getThemeColor(), PorterDuff.Mode.MULTIPLY );

        cashierList = (RecyclerView)findViewById(R.id.cashierListTransactions);

        dateFrom = (EditText) findViewById(R.id.dateFrom);
        dateTo = (EditText) findViewById(R.id.dateTo);

        setEditTextColour(dateFrom);
        setEditTextColour(dateTo);

        buttonGetTransactions = (FancyButton)findViewById(R.id.buttonGetTransactions);
        buttonGetTransactions.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        buttonGetTransactions.setFocusBackgroundColor(Color.parseColor(this.getThemeColorCodes()));

        registerName = (TextView)findViewById(R.id.registerName);

        Intent intent = getIntent();
        currId = intent.getStringExtra("curr_id");
        registerId = intent.getStringExtra("register_id");

        // Builds the label from the layout's own text in bold plus a colon, then the register name
        // and balance in parentheses; a missing extra is joined in as the text "null".
        registerName.setText(Html.fromHtml("<b>" + registerName.getText().toString() + ": " + "</b>" + intent.getStringExtra("registerName") + " ( " + intent.getStringExtra("accountTypeBalance") + " )" ));

        // The static updaters parse this same yyyy-MM-dd form back, so the field text must keep
        // it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        today = simpleDateFormat.format(calendar.getTime());

        dateFrom.setText(today);
        dateTo.setText(today);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CashierListTransactions.this,dateFromPicker,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CashierListTransactions.this,dateToPicker,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonGetTransactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field text as it stands, not the calendar, so whatever the fields show
                // is the range queried.
                new CashierListTransactions.GetTransactions().execute(dateFrom.getText().toString(),dateTo.getText().toString());
            }
        });

        // Loads a one-day range, today to today, straight away so the list has content on first
        // show.
        new CashierListTransactions.GetTransactions().execute(today,today);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared views only while they are still this instance's; if a newer instance
        // has already replaced them, its views stay in place.
        if (dateFrom == findViewById(R.id.dateFrom)) {
            dateFrom = null;
            dateTo = null;
        }
        super.onDestroy();
    }

    /**
     * Formats the calendar and sets the field, then calls the static overload, which sets the same
     * text again and parses it back into the calendar, leaving the date unchanged.
     */
    private void updateLabelFrom(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFrom.setText(simpleDateFormat.format(calendar.getTime()));
        updateLabelFrom(simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Expects yyyy-MM-dd. The split gives three parts, and the month is lowered by one because
     * Calendar months start at 0, so a value ending "-03-15" sets MONTH to 2 and DAY_OF_MONTH to
     * 15. Other input throws from parseInt or the array index, and a null dateFrom, as after
     * onDestroy, throws a NullPointerException.
     */
    public static void updateLabelFrom(String val) {
        dateFrom.setText(val);
        String[] string_date = val.split("-");
        calendar.set(Calendar.YEAR, Integer.parseInt(string_date[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(string_date[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(string_date[2]));
    }

    private void updateLabelTo(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateTo.setText(simpleDateFormat.format(calendar.getTime()));
        updateLabelTo(simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Parses the same way as updateLabelFrom but writes the To field; both use the one calendar,
     * so setting either moves the date both dialogs open on.
     */
    public static void updateLabelTo(String val) {
        dateTo.setText(val);
        String[] string_date = val.split("-");
        calendar.set(Calendar.YEAR, Integer.parseInt(string_date[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(string_date[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(string_date[2]));
    }


    /**
     * A new task starts on each button press, and each finished task replaces the list's adapter,
     * so the last task to finish decides what is shown.
     */
    private class GetTransactions extends AsyncTask<String, Void, ArrayList<RegisterTransactionsResponse>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<RegisterTransactionsResponse> doInBackground(String... params) {

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The types list is always 1 through 5, and paging is fixed at page 1 with a limit of
            // 10, so only that first page is requested whatever the range.
            jsonArray.put(1);
            jsonArray.put(2);
            jsonArray.put(3);
            jsonArray.put(4);
            jsonArray.put(5);

            try {
                jsonObject.put("types",jsonArray);
                jsonObject.put("page",1);
                jsonObject.put("limit",10);
                jsonObject.put("curr_id",currId);
                jsonObject.put("register_id",registerId);
                jsonObject.put("firstdate",params[0]);
                jsonObject.put("lastdate",params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<RegisterTransactionsResponse> registerTransactionsResponseArrayList = new ArrayList<RegisterTransactionsResponse>();

            // params[0] and params[1] are the from and to dates; the token comes from the current
            // session.
            RegisterTransactionsResponse[] registerTransactionsResponse = OCHttp.getRegisterTransactions(jsonObject.toString(),mSession.getToken());

            // A null result becomes an empty list, so onPostExecute always gets a non-null list.
            if(registerTransactionsResponse != null) {
                for(int i = 0; i < registerTransactionsResponse.length;i++) {
                    registerTransactionsResponseArrayList.add(registerTransactionsResponse[i]);
                }
            }

            return registerTransactionsResponseArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<RegisterTransactionsResponse> response) {
            progressBar.setVisibility(View.GONE);

            // A new adapter and layout manager are built for every result instead of updating the
            // old ones; setHasFixedSize tells the RecyclerView that its own size does not depend
            // on the adapter's contents.
            cashierListTransactionsAdapter = new CashierListTransactionsAdapter(CashierListTransactions.this,response,getThemeColorForList());
            cashierList.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CashierListTransactions.this);
            cashierList.setLayoutManager(linearLayoutManager);
            cashierList.setAdapter(cashierListTransactionsAdapter);

        }
    }
}
