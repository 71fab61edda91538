/*
 * Shows a list of orders fetched from the server. The list can be filtered by an order status
 * picked in a toolbar spinner, or by text typed in the search view. On creation the activity loads
 * the statuses in the background, prepends an "all" status with id "0", and builds the spinner
 * from them. Each selection, search or resume cancels the current OrderTask and starts a new one
 * that calls OCHttp.getOrders with a query and a status id. A finished task swaps in a fresh
 * GlasscadAdapter over the returned orders, and tapping a row opens GlasscadDetailActivity with
 * that order's data.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.GlasscadAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Order;
import bririlor.com.bririlor.models.OrderStatuses;
import bririlor.com.bririlor.models.OrderSummary;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderActivityNew extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener{
    /**
     * The one order request treated as current, and every new request cancels it first. A
     * cancelled AsyncTask delivers to onCancelled instead of onPostExecute, so an older, slower
     * response cannot overwrite a newer list.
     */
    private OrderTask orderTask;
    private FloatingActionButton addOrder;
    private ListView mOrderListView;
    /**
     * Null until the statuses have loaded and trySetUpActionBarSpinner has run; onResume checks it
     * to decide whether a status filter exists yet.
     */
    private Spinner spinner;
    /**
     * Rows of the list by position; each successful OrderTask replaces the whole list, and
     * onItemClick indexes into it.
     */
    private ArrayList<Order> mOrders;
    /**
     * Statuses from the server with the prepended "all" entry at index 0. Still null when onCreate
     * first builds the adapter and during the first resume.
     */
    private ArrayList<OrderStatuses> mOrderStatuses;
    private OrderSpinnerAdapter mTopLevelSpinnerAdapter;
    private GlasscadAdapter adapter;
    private RelativeLayout container;
    private SessionManager mSession;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running the query on every resume refreshes the list after the form or detail
        // screens. On the first resume spinner is still null, so the else branch fetches with
        // status "0".
        if (orderTask != null) orderTask.cancel(true);
        orderTask = new OrderTask();
        if(spinner!=null){
            // Spinner rows 0 and 1 are the "all" item and the first header, so positions from 2 up
            // are shifted down by 2. For example, position 3 maps to mOrderStatuses[1], the first
            // status from the server, while position 0 maps to index 0, the "all" status. This
            // call uses execute(), the serial executor, unlike the other request paths.
            orderTask.execute("",mOrderStatuses.get(spinner.getSelectedItemPosition()>=2?spinner.getSelectedItemPosition()-2:spinner.getSelectedItemPosition()).getId());
        }else {
            orderTask.execute("","0");
        }

    }

    @Override
    public void onBackPressed() {
        // Makes MainActivity the root of a new, cleared task instead of calling super, so back
        // never returns to whatever opened this screen.
        Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());
        setContentView(R.layout.activity_order_new);
        mOrderListView = (ListView)findViewById(R.id.orderListNew);
        container = (RelativeLayout) findViewById(R.id.container);
        addOrder = (FloatingActionButton)findViewById(R.id.addOrder);
        addOrder.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(getThemeColor())));
        addOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the retail invoice form in order mode through the isOrder
                // extra.
                Intent intent = new Intent(OrderActivityNew.this, InvoiceRetailFormActivity.class);
                intent.putExtra("isOrder",true);
                startActivity(intent);
            }
        });

        mOrders = new ArrayList<>();

        // mOrderStatuses is still null here; this adapter only shows the empty list until the
        // first OrderTask replaces it.
        adapter = new GlasscadAdapter(this,R.layout.list_item_glasscad,mOrders,mOrderStatuses);
        mOrderListView.setAdapter(adapter);
        // The spinner is built only when this task finishes, so filtering by status is not
        // possible until then.
        new OrderStatusesTask().execute();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is backed by the same mOrders the current adapter was built from, so position
        // indexes the clicked order directly.
        ArrayList<OrderSummary> orderSummaries = mOrders.get(position).Summary;
        Intent intent = new Intent(OrderActivityNew.this, GlasscadDetailActivity.class);
        // Passes the order's summary lines, id, status id and customer, with flags marking it as
        // an order rather than a GlassCad or PenCad item.
        intent.putParcelableArrayListExtra("summary", orderSummaries);
        intent.putExtra("orderId",mOrders.get(position).id);
        intent.putExtra("orderStatusId",mOrders.get(position).StatusID);
        intent.putExtra("isGlassCad",false);
        intent.putExtra("isOrder",true);
        intent.putExtra("isPenCad",false);
        intent.putExtra("customer",mOrders.get(position).Customer);
        startActivity(intent);
    }

    /**
     * Adapter that mixes selectable status rows with non-selectable header rows. The closed
     * spinner shows only a title, while the drop-down adds headers, dividers and a colored dot.
     */
    private class OrderSpinnerAdapter extends BaseAdapter{
        private ArrayList<OrderSpinnerItem> mItems = new ArrayList<>();
        /**
         * When true, the closed spinner uses the action-bar item layout instead of the plain one.
         */
        private boolean mTopLevel;
        /**
         * Pixel size of the color dot, read from resources on first use and then cached; 0 means
         * it has not been read yet.
         */
        private int mDotSize;

        private OrderSpinnerAdapter(boolean topLevel) {
            mTopLevel = topLevel;
        }

        public void clear() {
            mItems.clear();
        }

        /**
         * A color of 0 means the row gets no dot in the drop-down.
         */
        public void addItem(String tag, String title, boolean isIndented, int color) {
            OrderSpinnerItem item = new OrderSpinnerItem(false, tag, title, isIndented, color);
            mItems.add(item);
        }

        public void addHeader(String title) {
            // Headers get an empty tag and color 0, and isEnabled keeps them from being picked.
            mItems.add(new OrderSpinnerItem(true, "", title, false, 0));
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mItems.get(i);
        }

        private boolean isHeader(int position) {
            // The bounds check makes out-of-range positions count as non-headers instead of
            // throwing; getTitle and getColor below fall back to "" and 0 the same way.
            return position >= 0 && position < mItems.size() && mItems.get(position).isHeader;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Only one view type is declared, so a recycled view may come from either getView or
            // getDropDownView; the view tags checked below tell them apart.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must return false for isEnabled to be consulted, which is how header rows stay
            // unselectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isHeader(position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view only if it was inflated as a drop-down row; otherwise
            // inflates spinner_item_dropdown and tags it.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater()
                        .inflate(R.layout.spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }
            TextView headerTextView = (TextView) convertView.findViewById(R.id.header_text);
            View dividerView = convertView.findViewById(R.id.divider_view);
            TextView normalTextView = (TextView) convertView.findViewById(android.R.id.text1);
            // Header rows show the header text with a divider; normal rows hide both and show the
            // title with its dot.
            if (isHeader(position)) {
                headerTextView.setText(getTitle(position));
                headerTextView.setVisibility(View.VISIBLE);
                normalTextView.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                headerTextView.setVisibility(View.GONE);
                normalTextView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                setUpNormalDropdownView(position, normalTextView);
            }
            return convertView;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same tag check as the drop-down path, inflating the action-bar or plain layout
            // depending on mTopLevel.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                int layoutToInflate = mTopLevel ? R.layout.spinner_item_actionbar :
                        R.layout.spinner_item;
                convertView = getLayoutInflater().inflate(layoutToInflate, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return convertView;
        }

        private String getTitle(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).title : "";
        }

        private String getTag(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).tag : "";
        }

        private int getColor(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).color : 0;
        }

        private void setUpNormalDropdownView(int position, TextView textView) {
            textView.setText(getTitle(position));

            // Index 2 of getCompoundDrawables is the right-hand drawable, where the dot sits; it
            // is null until this method first adds one to this TextView.
            ShapeDrawable dot = (ShapeDrawable) textView.getCompoundDrawables()[2];
            int currentColor = getColor(position);
            // Color 0 is also what Color.parseColor returns for a fully transparent "#00000000",
            // so such a status shows no dot.
            if (currentColor != 0) {
                if (mDotSize == 0) {
                    mDotSize = getResources()
                            .getDimensionPixelSize(R.dimen.tag_color_dot_size);
                }
                // The dot is created once per TextView and recycled with the view; later calls
                // only recolor it.
                if (dot == null) {
                    dot = new ShapeDrawable(new OvalShape());
                    dot.setIntrinsicWidth(mDotSize);
                    dot.setIntrinsicHeight(mDotSize);
                    dot.getPaint().setStyle(Paint.Style.FILL);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            dot, null);
                }

                dot.getPaint().setColor(currentColor);
            } else {
                if (dot != null) {
                    // Removes the dot so a recycled row that showed a status color does not keep
                    // it for a colorless item such as the "all" entry.
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is ignored, so clearing the search box leaves the last results on screen.
        if (!newText.isEmpty()) {
            // Text search always uses status "0", whatever the spinner shows.
            excuteOrderSearch(newText,"0");
        }
        return true;
    }

    /**
     * Clears the visible rows at once, so stale results are not shown while the new request runs.
     */
    private void excuteOrderSearch(String query,String filter) {
        // Tasks run in parallel on the thread pool. A newer request cancels the one before it.
        adapter.clear();
        if (orderTask != null) orderTask.cancel(true);
        orderTask = new OrderTask();
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query,filter);
    }

    /**
     * Called from OrderStatusesTask.onPostExecute with a status list that already has the "all"
     * entry at index 0.
     */
    private void trySetUpActionBarSpinner(final ArrayList<OrderStatuses> statuses) {
        Toolbar toolbar = getActionBarToolbar();
        // The title is posted, so it is set on a later pass of the main thread's message queue
        // rather than immediately.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.orders);
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        // The up arrow just finishes, unlike back, which restarts MainActivity in a new task.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopLevelSpinnerAdapter = new OrderSpinnerAdapter(true);
        mTopLevelSpinnerAdapter.clear();
        // Row 0 is an "all" item with no dot; selecting it maps to status index 0, the prepended
        // "all" status.
        mTopLevelSpinnerAdapter.addItem("",getString(R.string.all_orderfilter), false, 0);

        List<String> orderName = new ArrayList<String>();
        List<String> orderColor = new ArrayList<String>();

        for(int i=0;i<statuses.size();i++){
            String name = statuses.get(i).getName();
            orderName.add(name);
        }
        for(int i=0;i<statuses.size();i++){
            String color = statuses.get(i).getColor();
            orderColor.add(color);
        }
        // For each category, a header is added, then one indented row per status tagged with its
        // index. With one category the rows are 0 all, 1 header, and 2 onward statuses 0 onward,
        // the layout the position-minus-2 mapping assumes.
        for (int i = 0; i < Bririlor.Tags.GLASSCAD_CATEGORY.length; i++) {
            String category = getString(Bririlor.Tags.GLASSCAD_ORDER_TITLE[i]);
            mTopLevelSpinnerAdapter.addHeader(category);
            for (int j = 0; j < orderName.size(); j++) {
                // Missing colors fall back to grey; Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                String color = orderColor.get(j)!=null?orderColor.get(j):"#808080";
                mTopLevelSpinnerAdapter.addItem(String.valueOf(j), orderName.get(j), true, Color.parseColor(color));
            }
        }
        // The spinner layout is inflated and added to the toolbar itself, filling it.
        View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_spinner, toolbar,false);
        toolbar.addView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        spinner = customNav.findViewById(R.id.actionbar_spinner);

        spinner.setAdapter(mTopLevelSpinnerAdapter);
        // Selecting any row, including the "all" row at position 0, starts a new filtered request.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // the first two spinner rows ("all" entry and header) are skipped when mapping to statuses
                onTopLevelTagSelected(position>=2?statuses.get(position-2):statuses.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; searching already
        // happens on each text change.
        return false;
    }

    /**
     * Holder for one spinner row's header flag, tag, title, indent flag and dot color.
     */
    private class OrderSpinnerItem {
        boolean isHeader;
        String tag;
        String title;
        boolean indented;
        int color;

        OrderSpinnerItem(boolean isHeader, String tag, String title, boolean indented, int color) {
            this.isHeader = isHeader;
            this.tag = tag;
            this.title = title;
            this.indented = indented;
            this.color = color;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.glasscad_menu, menu);
        // Wires the toolbar search view to this activity's query callbacks.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    private void onTopLevelTagSelected(OrderStatuses orderStatuses) {
        // perform a search for the selected tag
        if (orderTask != null) orderTask.cancel(true);
        orderTask = new OrderTask();
        // Runs on the thread pool with an empty query and the status id; id "0" is the all-orders
        // status.
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", orderStatuses.getId());
    }

    private class OrderStatusesTask extends AsyncTask<Void,Void,ArrayList<OrderStatuses>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<OrderStatuses> doInBackground(Void... accessToken) {

            // Statuses are requested for the device's current locale string, such as en_US.
            return OCHttp.getOrderStatuses(mSession.getToken(), Locale.getDefault().toString());
        }

        @Override
        protected void onPostExecute(ArrayList<OrderStatuses> orderStatuses) {
            super.onPostExecute(orderStatuses);
            // The field is assigned before the insert and points to the same list, so
            // mOrderStatuses also gets the "all" entry at index 0.
            mOrderStatuses = orderStatuses;
            orderStatuses.add(0,new OrderStatuses("0",getString(R.string.orderall),"#ffffff"));
            // Spin up a spinner on top of action bar for OrderStatuses
            trySetUpActionBarSpinner(orderStatuses);
        }
    }

    private class OrderTask extends AsyncTask<String,Void,ArrayList<Order>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Order> doInBackground(String... query) {
            // query[0] is the search text and query[1] the status id; an empty text with "0"
            // fetches all orders.
            return OCHttp.getOrders(query[0],query[1],mSession.getToken());
        }

        @Override
        protected void onPostExecute(ArrayList<Order> bitmap) {
            super.onPostExecute(bitmap);
            // A null result means the request failed. The error text comes from
            // OCHttp.getMessage(), and mOrders is not replaced.
            if(bitmap==null){
                UIUtils.showSnackBar(container,OrderActivityNew.this,OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
            }else{
                mOrders =  bitmap;
                // Each result gets a new adapter over the returned list and the current statuses,
                // rather than an update to the old one.
                adapter = new GlasscadAdapter(OrderActivityNew.this,R.layout.list_item_glasscad,mOrders,mOrderStatuses);

                mOrderListView.setAdapter(adapter);

                // Item clicks are handled only after a load has succeeded.
                mOrderListView.setOnItemClickListener(OrderActivityNew.this);
                adapter.notifyDataSetChanged();
            }



        }
    }
}
