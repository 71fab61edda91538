/*
 * Lists invoices. onCreate themes the screen and fetches receipts for a date window through
 * GetReceiptsTask. The task's onPostExecute builds the adapter that the search box filters; until
 * that first fetch finishes the adapter is null and search input is ignored. The floating button
 * opens the retail form to start a new invoice, and back either finishes or restarts the invoice
 * menu as a fresh task.
 */
package bririlor.com.bririlor.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.InvoiceListAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.menus.InvoiceMenu;
import bririlor.com.bririlor.models.Order;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivityNew extends BaseActivity implements SearchView.OnQueryTextListener {


    private RecyclerView invoiceListNew;
    private ArrayList<Order> mOrders;
    private String today;
    private String oneWeekAgo;
    private static Calendar calendar;
    private Toolbar mToolbar;
    private SessionManager mSession;
    private FloatingActionButton addInvoice;
    private Toolbar toolbar;
    private LinearLayout headerLayout;
    private InvoiceListAdapter adapter;
    /**
     * Kept so onDestroy can cancel the fetch.
     */
    private GetReceiptsTask getReceiptsTask;

    @Override
    public void onBackPressed() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(10);
        // With exactly two activities in the current task, finishing returns to the one below;
        // otherwise the invoice menu is started with NEW_TASK and CLEAR_TASK, which replaces the
        // whole task, and with animate set to false.
        if (taskInfo.get(0).numActivities == 2) {
            finish();
        } else {
            Intent intent = new Intent(this, InvoiceMenu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("animate", false);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.glasscad_menu, menu);
        // Hooks the inflated search item's view to this activity, so each keystroke and submit
        // reaches the filter methods below.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setCustomTheme();
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());
        setContentView(R.layout.activity_invoice_new);
        invoiceListNew = (RecyclerView) findViewById(R.id.invoiceListNew);
        addInvoice = (FloatingActionButton) findViewById(R.id.addInvoice);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        toolbar =(Toolbar) findViewById(R.id.toolbar);
        addInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(InvoiceActivityNew.this,InvoiceRetailFormActivity.class);
                startActivity(intent);
            }
        });
        toolbar.setBackgroundResource(getThemeColorForToolbar());
        headerLayout.setBackgroundResource(getThemeColor());
        addInvoice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(getThemeColor())));
        mOrders = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted to run once the toolbar is attached; if setting the title throws, the
                    // session is logged out, the stored password removed and the splash screen
                    // started in place of this one.
                    setTitle(getString(R.string.invoice));
                } catch (Exception e) {
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    PrefUtils.setUserPassword(InvoiceActivityNew.this, null);
                    PrefUtils.removePassword(InvoiceActivityNew.this);
                    startActivity(new Intent(InvoiceActivityNew.this, SplashScreenActivity.class));
                    finish();
                }
            }
        });

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The window runs from five days back to five days ahead: the calendar moves forward 5
        // days for last_date, then back 10 for first_date, so on day 20 of a month the range is
        // day 15 to day 25.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 5);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, -10);
        oneWeekAgo = sdf.format(calendar.getTime());
        getReceiptsTask = new GetReceiptsTask();
        getReceiptsTask.execute(oneWeekAgo, today,getString(R.string.outgoing));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
        // Returning false leaves the SearchView to its default handling of the submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            adapter.getFilter().filter(newText);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // A cancelled task skips onPostExecute, so no adapter is built for a destroyed screen;
        // true also interrupts the worker thread if the request is running.
        if (getReceiptsTask != null) {
            getReceiptsTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Posts one request for the first page of up to 20 receipts with receipt_type 90 and
     * account_id 0, between the dates in parameters 0 and 1.
     */
    public class GetReceiptsTask extends AsyncTask<String, Void, ArrayList<ReceiptListResponse>> {
        @Override
        protected ArrayList<ReceiptListResponse> doInBackground(String... p1) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray.put(90);
                jsonObject.put("receipt_type", jsonArray);
                jsonObject.put("page", 1);
                jsonObject.put("limit", 20);
                jsonObject.put("account_id", 0);
                jsonObject.put("first_date", p1[0]);
                jsonObject.put("last_date", p1[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<ReceiptListResponse> listResponse = new ArrayList<ReceiptListResponse>();
            ArrayList<ReceiptListResponse> temp = OCHttp.getReceiptList(jsonObject.toString(), mSession.getToken());
            // A null response becomes an empty list, so onPostExecute always gets a list to show.
            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    listResponse.add(temp.get(i));
                }
            }
            return listResponse;
        }

        @Override
        protected void onPostExecute(ArrayList<ReceiptListResponse> temp) {
            // Each result builds a fresh adapter and layout manager; setHasFixedSize declares that
            // adapter changes do not resize the RecyclerView itself.
            adapter = new InvoiceListAdapter(InvoiceActivityNew.this, temp, getThemeColorForList());
            invoiceListNew.setHasFixedSize(true);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(InvoiceActivityNew.this);
            invoiceListNew.setLayoutManager(mLinearLayoutManager);
            invoiceListNew.setAdapter(adapter);
        }
    }
}
