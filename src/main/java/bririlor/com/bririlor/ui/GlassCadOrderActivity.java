/*
 * Shows glasscad orders filtered by order status or by typed search text, and opens a detail
 * screen for a tapped order. In onCreate, OrderStatusesTask loads the statuses, puts an "all"
 * status with id "0" in front, and builds a toolbar spinner from them. onResume, spinner
 * selections and search text each start an OrderTask, which fetches orders for a query and a
 * status id. Each successful OrderTask replaces mOrders and rebuilds the list adapter, so the list
 * and onItemClick read the same orders. OrderSpinnerAdapter holds the spinner rows: one "all" row,
 * then, for each category, a header followed by one row per status.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.GlasscadAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Order;
import bririlor.com.bririlor.models.OrderStatuses;
import bririlor.com.bririlor.models.OrderSummary;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GlassCadOrderActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

    private ListView mOrderListView;
    private ErrorView mErrorView;
    private GlasscadAdapter adapter;
    private ArrayList<Order> mOrders;
    private Spinner spinner;
    private OrderSpinnerAdapter mTopLevelSpinnerAdapter;
    private ArrayList<OrderStatuses> mOrderStatuses;
    private LinearLayout rootContainer;
    private SessionManager mSession;
    private View mProgressView;
    /**
     * Holds only the task started by excuteOrderSearch, so the next search can cancel it. Tasks
     * started from onResume or from the spinner are not kept here.
     */
    private OrderTask orderTask;

    /**
     * Status id last chosen in onNavigationItemSelected. It starts at 0, and positions outside
     * 0..12 leave the previous value in place.
     */
    private Integer statusIds =0 ;

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner exists only after the statuses have loaded, so the first resume right after
        // onCreate fetches with status "0". Later resumes reload whatever status is currently
        // selected.
        if (spinner != null) {
            // spinner positions 0 and 1 are the "all" item and the header; statuses start at 2
            String spinSelection = (spinner.getSelectedItemPosition() >= 2) ?
                    mOrderStatuses.get((spinner.getSelectedItemPosition() - 2)).getId() :
                    mOrderStatuses.get(spinner.getSelectedItemPosition()).getId();
            // Position 0 is the "all" row and maps to mOrderStatuses[0], the id "0" entry that
            // OrderStatusesTask inserted; position 3 maps to mOrderStatuses[1].
            new OrderTask().execute("", spinSelection);
        }else {
            new OrderTask().execute("", "0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSession = SessionManager.getInstance();
        mSession.setContext(this.getApplicationContext());

        setContentView(R.layout.activity_glasscad_order);
        mProgressView = findViewById(R.id.progress);
        mOrderListView = (ListView) findViewById(android.R.id.list);
        mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);
        rootContainer = (LinearLayout) findViewById(R.id.rootContainer);
        mOrders = new ArrayList<>();
        mOrderStatuses = new ArrayList<>();
        // This first adapter is empty and has no click listener yet; OrderTask replaces it after
        // each successful load.
        adapter = new GlasscadAdapter(GlassCadOrderActivity.this, R.layout.list_item_glasscad, mOrders, mOrderStatuses);
        mOrderListView.setAdapter(adapter);
        // The spinner is built only when this task returns, because its rows come from the status
        // list sent by the server.
        new OrderStatusesTask().execute();
    }

    /**
     * Sets the toolbar title and up navigation, fills OrderSpinnerAdapter from mList and adds a
     * spinner to the toolbar. mList must have the "all" status at index 0, because selected
     * positions are mapped back into it. Each call adds another spinner view to the toolbar.
     */
    private void trySetUpActionBarSpinner(final ArrayList<OrderStatuses> mList) {
        final Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.glasscad);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopLevelSpinnerAdapter = new OrderSpinnerAdapter(true);
        mTopLevelSpinnerAdapter.clear();
        // Row 0 is the "all" filter; its color 0 tells setUpNormalDropdownView to draw no dot.
        mTopLevelSpinnerAdapter.addItem("", getString(R.string.all_orderfilter), false, 0);

        List<String> status = new ArrayList<>();
        List<String> hexcode = new ArrayList<>();
        for (int k = 0; k < mList.size(); k++) {
            status.add(mList.get(k).getName());
            hexcode.add(mList.get(k).getColor());
        }
        // For each category, a header row is followed by one row per status. With one category and
        // statuses [all, A, B], the rows are: all, header, all, A, B.
        for (int i = 0; i < Bririlor.Tags.GLASSCAD_CATEGORY.length; i++) {
            String headerTitle = getString(Bririlor.Tags.GLASSCAD_ORDER_TITLE[i]);
            mTopLevelSpinnerAdapter.addHeader(headerTitle);
            for (int j = 0; j < status.size(); j++) {
                // A null color falls back to grey. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse, and a parsed color equal
                // to 0 is drawn without a dot.
                mTopLevelSpinnerAdapter.addItem(String.valueOf(j), status.get(j), true, Color.parseColor(hexcode.get(j) != null ? hexcode.get(j).trim() : "#808080"));
            }
        }

        View customSpinner = LayoutInflater.from(this).inflate(
                R.layout.actionbar_spinner, toolbar, false);

        toolbar.addView(customSpinner,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        spinner = (Spinner) customSpinner.findViewById(R.id.actionbar_spinner);
        spinner.setAdapter(mTopLevelSpinnerAdapter);
        // Spinner reports its first selection on layout, so this listener also fires once for
        // position 0 and loads orders with status "0".
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Position 1 is a header, and isEnabled keeps it from being selected. Positions
                // from 2 map to mList[i - 2] and position 0 maps to mList[0]; for example,
                // position 4 gives mList[2].
                onTopLevelTagSelected(i >= 2 ? mList.get(i - 2) : mList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void onTopLevelTagSelected(OrderStatuses i) {
        // OrderTask.doInBackground does not read the third argument; it takes the token from
        // mSession itself.
        new OrderTask().execute("", i.getId(), mSession.getToken());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.glasscad_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * Maps a navigation position to a fixed status id and runs a fresh search with an empty query.
     * For example, position 4 sets statusIds to 10, and excuteOrderSearch sends "10".
     */
    public boolean onNavigationItemSelected(int position, long itemId) {
        switch (position) {
            case 0:
                statusIds = 0;
                break;
            case 1:
                statusIds = 1;
                break;
            case 2:
                statusIds = 3;
                break;
            case 3:
                statusIds = 5;
                break;
            case 4:
                statusIds = 10;
                break;
            case 5:
                statusIds = 19;
                break;
            case 6:
                statusIds = 20;
                break;
            case 7:
                statusIds = 30;
                break;
            case 8:
                statusIds = 34;
                break;
            case 9:
                statusIds = 35;
                break;
            case 10:
                statusIds = 36;
                break;
            case 11:
                statusIds = 40;
                break;
            case 12:
                statusIds = 50;
                break;
        }
        excuteOrderSearch("", statusIds);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to SearchView; the search already runs on every
        // text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text does not reload the list. Any non-empty text searches with status 0.
        if (!newText.isEmpty()) {
            excuteOrderSearch(newText, 0);
        }
        return true;
    }

    private void excuteOrderSearch(String query, Integer spinnerTag) {
        // The visible list is emptied at once and refilled when the new task finishes.
        adapter.clear();
        if (orderTask != null) {
            // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so an older search cannot overwrite the result of a newer
            // one.
            orderTask.cancel(false);
        }
        orderTask = new OrderTask();
        // Runs on the thread pool so that searches typed in quick succession don't queue behind
        // each other; a newer search cancels the one before it.
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, String.valueOf(spinnerTag));
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes mOrders, the same list the current adapter was built from.
        ArrayList<OrderSummary> summary = mOrders.get(i).Summary;
        Intent intent = new Intent(this, GlasscadDetailActivity.class);
        intent.putParcelableArrayListExtra("summary", summary);
        intent.putExtra("orderId", mOrders.get(i).id);
        // GlasscadDetailActivity reads this with getIntExtra and offers approve and cancel only
        // for status 10.
        intent.putExtra("orderStatusId", mOrders.get(i).StatusID);
        // These three flags choose which approve and cancel endpoints the detail screen calls; it
        // checks isGlassCad first.
        intent.putExtra("isGlassCad", true);
        intent.putExtra("isOrder", false);
        intent.putExtra("isPenCad", false);
        intent.putExtra("customer", mOrders.get(i).Customer);
        startActivity(intent);
    }

    private class OrderStatusesTask extends AsyncTask<Void, Void, ArrayList<OrderStatuses>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mErrorView.setVisibility(View.GONE);
            // This task never hides the progress view; OrderTask.onPostExecute does.
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<OrderStatuses> doInBackground(Void... params) {
            // Statuses are requested in the device locale's string form, for example "en_US".
            return OCHttp.getOrderStatuses(mSession.getToken(), Locale.getDefault().toString());
        }

        @Override
        protected void onPostExecute(ArrayList<OrderStatuses> list) {
            super.onPostExecute(list);
            // Puts the "all" status with id "0" at index 0, which the spinner position mapping
            // relies on. mOrderStatuses is replaced by this list, so only adapters built after
            // this point receive it.
            list.add(0, new OrderStatuses("0", getString(R.string.orderall), "#ffffff"));
            mOrderStatuses = list;
            trySetUpActionBarSpinner(mOrderStatuses);
        }
    }

    private class OrderTask extends AsyncTask<String, Void, ArrayList<Order>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mErrorView.setVisibility(View.GONE);
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<Order> doInBackground(String... params) {
            // params[0] is the search query and params[1] the status id as a string; any further
            // arguments are ignored.
            return OCHttp.getGlasscadOrders(params[0], params[1], mSession.getToken());

        }

        @Override
        protected void onPostExecute(ArrayList<Order> list) {
            super.onPostExecute(list);
            UIUtils.showProgress(false, mProgressView, null, 200);
            // On null, the list on screen stays as it was and OCHttp's last message is shown.
            if (list == null) {
                UIUtils.showSnackBar(rootContainer, GlassCadOrderActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
            } else {
                mOrders = list;
                // A new adapter is built instead of updating the old one, which binds it to the
                // new mOrders. The click listener is attached here, so taps work only after the
                // first successful load.
                adapter = new GlasscadAdapter(GlassCadOrderActivity.this, R.layout.list_item_glasscad, mOrders, mOrderStatuses);
                mOrderListView.setAdapter(adapter);
                mOrderListView.setOnItemClickListener(GlassCadOrderActivity.this);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //spinner adapter
    private class OrderSpinnerItem {
        /**
         * A color of 0 means no dot. The tag is the status index as a string for status rows and
         * empty for headers.
         */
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

    private class OrderSpinnerAdapter extends BaseAdapter {

        /**
         * True for the toolbar spinner; it selects the action-bar layout for the closed spinner
         * view.
         */
        private boolean mTopLevel;
        private ArrayList<OrderSpinnerItem> mItems = new ArrayList<>();
        /**
         * Dot size in pixels, read from resources on first use and then cached; 0 means it has not
         * been read yet.
         */
        private int mDotSize;

        private OrderSpinnerAdapter(boolean topLevel) {
            mTopLevel = topLevel;
        }

        public void clear() {
            mItems.clear();
        }

        public void addItem(String tag, String title, boolean indented, int color) {
            mItems.add(new OrderSpinnerItem(false, tag, title, indented, color));
        }

        public void addHeader(String title) {
            mItems.add(new OrderSpinnerItem(true, "", title, false, 0));
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isHeader(int position) {
            // Positions out of range count as non-header rows.
            return position >= 0 && position < mItems.size() && mItems.get(position).isHeader;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // getView and getDropDownView inflate different layouts, while getViewTypeCount
            // reports a single type. The string tag is what tells which layout a recycled view
            // holds.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }

            TextView textView;

            TextView headerTextView = (TextView) convertView.findViewById(R.id.header_text);
            View dividerView = convertView.findViewById(R.id.divider_view);
            textView = (TextView) convertView.findViewById(android.R.id.text1);

            // A recycled view may have shown either kind of row. Headers therefore show the header
            // text and divider and hide the normal text, and normal rows do the reverse.
            if (isHeader(position)) {
                headerTextView.setText(getTitle(position));

                headerTextView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                headerTextView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                setUpNormalDropdownView(position, textView);
            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = convertView;
            if (retval == null || !retval.getTag().toString().equals("NON_DROPDOWN")) {
                retval = getLayoutInflater().inflate(
                        mTopLevel ? R.layout.spinner_item_actionbar : R.layout.spinner_item, parent, false);
                retval.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) retval.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return retval;
        }

        private String getTitle(int position) {
            // Positions out of range give an empty title, color 0 or an empty tag instead of
            // throwing.
            return position >= 0 && position < mItems.size() ? mItems.get(position).title : "";
        }

        private int getColor(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).color : 0;
        }

        private String getTag(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).tag : "";
        }

        private void setUpNormalDropdownView(int position, TextView textView) {
            textView.setText(getTitle(position));

            // colored round tag dot
            ShapeDrawable tagDrawable = (ShapeDrawable) textView.getCompoundDrawables()[2];
            // Index 2 of getCompoundDrawables is the right-hand drawable. A recycled view may
            // still carry the dot of an earlier row, so that dot is reused or removed here.
            int color = getColor(position);
            if (color == 0) {
                // no tag color
                if (tagDrawable != null) {
                    // remove if there was one
                    textView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                // tag color
                if (mDotSize == 0) {
                    // Read once; later rows reuse the cached size.
                    mDotSize = getResources().getDimensionPixelSize(R.dimen.tag_color_dot_size);
                }
                if (tagDrawable == null) {
                    // add if there wasn't one
                    ShapeDrawable bg = new ShapeDrawable(new OvalShape());
                    bg.setIntrinsicWidth(mDotSize);
                    bg.setIntrinsicHeight(mDotSize);
                    bg.getPaint().setStyle(Paint.Style.FILL);
                    tagDrawable = bg;
                    // The intrinsic-bounds setter sizes the oval to mDotSize by mDotSize pixels.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, tagDrawable, null);
                }
                // The color is set on every bind, so a reused dot takes the current row's color.
                tagDrawable.getPaint().setColor(color);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list consult isEnabled, which disables header rows so they
            // cannot be selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isHeader(position);
        }
    }
}
