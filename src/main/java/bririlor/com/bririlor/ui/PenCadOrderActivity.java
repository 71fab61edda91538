/*
 * Shows a list of PenCad orders that the user can filter by order status through a spinner in the
 * toolbar, or search by text. onCreate loads the statuses with OrderStatusesTask. When they
 * arrive, an "all" status is put first and the spinner is built from them. Each selection, search
 * or resume then starts an OrderTask that fetches orders from OCHttp and swaps a fresh
 * PencadAdapter into the list. mOrderStatuses is shared by the spinner handlers and every adapter,
 * and spinner stays null until the statuses have loaded, which onResume checks before reading the
 * selection.
 */
package bririlor.com.bririlor.ui;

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
import bririlor.com.bririlor.adapters.PencadAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.OrderStatuses;
import bririlor.com.bririlor.models.PencadOrder;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for search text changes and list row clicks.
 */
public class PenCadOrderActivity extends BaseActivity implements  SearchView.OnQueryTextListener, AdapterView.OnItemClickListener
{
    /**
     * Status id last picked through onNavigationItemSelected; a position with no case keeps the
     * previous value.
     */
    private Integer statusIds                           = 0;
    private ListView                            mOrderListView;
    private View                                mProgressView;
    private ErrorView                           mErrorView;
    private LinearLayout                        rootContainer;
    private PencadAdapter                       adapter;
    /**
     * Orders currently in the list; each successful OrderTask replaces the whole list.
     */
    private ArrayList<PencadOrder>              mOrders;
    /**
     * Statuses from the server with the added "all" entry at index 0; the spinner's row tags are
     * indexes into this list.
     */
    private ArrayList<OrderStatuses>            mOrderStatuses;
    /**
     * Only the task started by excuteOrderSearch is kept here, so only that one can be cancelled
     * by the next search.
     */
    private OrderTask                           orderTask;
    private SessionManager                      mSession;
    /**
     * Null until OrderStatusesTask finishes and builds it.
     */
    private Spinner spinner;
    private OrderSpinnerAdapter mTopLevelSpinnerAdapter;

    @Override
    protected void onResume()
    {
        super.onResume();
        // On the first resume after onCreate the statuses are still loading and spinner is null,
        // so all orders are fetched with status "0". Later resumes refetch for the current
        // selection, using the same position-to-status mapping as the spinner listener.
        if(spinner!=null){
            // For example, with statuses [all, A, B] and one category, the rows are all, header,
            // all, A, B, so position 4 carries tag "2" and fetches B's id.
            new OrderTask().execute("",
                    (spinner.getSelectedItemPosition() >= 2
                            ? mOrderStatuses.get(Integer.parseInt(mTopLevelSpinnerAdapter.getTag(spinner.getSelectedItemPosition())))
                            : mOrderStatuses.get(spinner.getSelectedItemPosition())
                    ).getId()
            );}
        else{
            new OrderTask().execute("","0");
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());

        setContentView(R.layout.activity_pencad_order);
        mProgressView   = findViewById(R.id.progress);
        mOrderListView  = findViewById(android.R.id.list);
        mErrorView      = findViewById(R.id.error_view_no_result);
        rootContainer   = findViewById(R.id.rootContainer);

        mOrders         = new ArrayList<>();
        mOrderStatuses  = new ArrayList<>();

        // This first adapter shows an empty list built on the lists created just above; OrderTask
        // later replaces it with one built on the fetched data.
        adapter         = new PencadAdapter(PenCadOrderActivity.this, R.layout.list_item_pencad, mOrders, mOrderStatuses);
        mOrderListView.setAdapter(adapter);
        // The spinner is built only when this task returns, in its onPostExecute.
        new OrderStatusesTask().execute();
    }
    /**
     * Builds the toolbar's status spinner from the loaded statuses and wires each selection to a
     * new order fetch. The rows are one leading "all" item with no tag and no dot, then, for each
     * PENCAD_CATEGORY entry, a header followed by every status, tagged with its index in
     * orderstatuses and coloured from its color string.
     */
    private void trySetUpActionBarSpinner(ArrayList<OrderStatuses> orderstatuses) {
        final Toolbar toolbar = getActionBarToolbar();
        // Posted so the title is set after the setup code now running on the main thread,
        // replacing any title set in between.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.pencad);
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PenCadOrderActivity.this.finish();
            }
        });
        mTopLevelSpinnerAdapter = new OrderSpinnerAdapter(true);
        mTopLevelSpinnerAdapter.clear();
        // Position 0; color 0 makes setUpNormalDropdownView show no dot.
        mTopLevelSpinnerAdapter.addItem("", getString(R.string.all_orderfilter), false, 0);
        List<String> titles = new ArrayList<String>();
        List<String> colors = new ArrayList<String>();
        for(int i=0; i<orderstatuses.size(); i++)
        {
            titles.add(orderstatuses.get(i).getName());
            colors.add(orderstatuses.get(i).getColor());
        }

        // Category titles are read from PENCAD_ORDER_TITLE at the same index, so that array must
        // be at least as long as PENCAD_CATEGORY.
        for (int i = 0; i < Bririlor.Tags.PENCAD_CATEGORY.length; i++) {
            String headerName = getString(Bririlor.Tags.PENCAD_ORDER_TITLE[i]);
            mTopLevelSpinnerAdapter.addHeader(headerName);
            for (int f = 0; f < titles.size(); f++)
            {
                // The tag is the status index as a string, which the listener parses back. A
                // missing color falls back to gray, and Color.parseColor throws on a string it
                // cannot read.
                mTopLevelSpinnerAdapter.addItem(
                        String.valueOf(f),
                        titles.get(f),
                        true,
                        Color.parseColor(colors.get(f) != null ? colors.get(f).trim(): "#808080"));
            }
        }
        // The spinner layout fills the toolbar. It is added once, since this method is called only
        // from OrderStatusesTask, which onCreate starts once.
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_spinner, toolbar, false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar.addView(view, lp);
        spinner = view.findViewById(R.id.actionbar_spinner);
        spinner.setAdapter(mTopLevelSpinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                // Positions 0 and 1 index orderstatuses directly; from 2 on the index is the
                // row's tag, which is the status index.
                onTopLevelTagSelected(position >= 2
                        ? orderstatuses.get(Integer.parseInt(mTopLevelSpinnerAdapter.getTag(position)))
                        : orderstatuses.get(position)
                );
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    /**
     * Fetches orders for the chosen status with no search text; OrderTask reads only the first two
     * parameters and takes the token from the session itself.
     */
    private void onTopLevelTagSelected(OrderStatuses orderstatus) {
        new OrderTask().execute(
                "",
                orderstatus.getId(),
                mSession.getToken());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.pencad_menu, menu);
        // Routes the search field's text changes to onQueryTextChange.
        SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        sv.setOnQueryTextListener(PenCadOrderActivity.this);
        return true;
    }

    /**
     * Maps a position to a status id (for example, position 4 sets statusIds to 10), then starts a
     * search with empty text through excuteOrderSearch.
     */
    public boolean onNavigationItemSelected(int i, long l)
    {
        switch (i)
        {
            case 0: statusIds=0; break;
            case 1: statusIds=1; break;
            case 2: statusIds=3; break;
            case 3: statusIds=5; break;
            case 4: statusIds=10; break;
            case 5: statusIds=19; break;
            case 6: statusIds=20; break;
            case 7: statusIds=30; break;
            case 8: statusIds=34; break;
            case 9: statusIds=35; break;
            case 10: statusIds=36; break;
            case 11: statusIds=40; break;
            case 12: statusIds=50; break;
            default:
                break;
        }
        excuteOrderSearch("",statusIds);
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Returning false lets the SearchView handle submission itself; searching already happens
        // as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        // Clearing the field does not refetch, so the last results stay shown.
        if(!s.isEmpty()){
            excuteOrderSearch(s,0);
        }
        return true;
    }
    /**
     * Empties the list, cancels the previous search task and starts a new one that sends the query
     * with status "0".
     */
    private void excuteOrderSearch(String query, Integer statusId)
    {
        adapter.clear();
        if (orderTask != null) {
            // cancel(false) lets a running request finish but makes AsyncTask call onCancelled
            // instead of onPostExecute, so a slower earlier response cannot overwrite the newer
            // one.
            orderTask.cancel(false);
        }
        orderTask = new OrderTask();
        // The thread pool runs this task alongside others instead of queuing it behind them on the
        // default serial executor.
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,query, "0");
    }
    /**
     * Loads the status list once, passing the device locale to the server.
     */
    private class OrderStatusesTask extends AsyncTask<Void, Void, ArrayList<OrderStatuses>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mErrorView.setVisibility(View.GONE);
            UIUtils.showProgress(true ,mProgressView, null ,200);
        }
        @Override
        protected ArrayList<OrderStatuses> doInBackground(Void... voids)
        {
            return OCHttp.getOrderStatuses(
                    mSession.getToken(),
                    Locale.getDefault().toString());
        }
        @Override
        protected void onPostExecute(ArrayList<OrderStatuses> orderstatuses)
        {
            super.onPostExecute(orderstatuses);
            // The "all" entry, id "0", is inserted at index 0 so spinner positions and tags line
            // up with list indexes.
            orderstatuses.add(0,new OrderStatuses("0",getString(R.string.orderall),"#ffffff"));
            // Replaces the list reference: the adapter built in onCreate keeps the old list, while
            // each adapter OrderTask builds afterwards gets this one.
            mOrderStatuses = orderstatuses;
            trySetUpActionBarSpinner(orderstatuses);
        }
    }
    /**
     * Rows have no click action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
    /**
     * Fetches orders; the parameters are the search text, then the status id.
     */
    private class OrderTask extends AsyncTask<String, Void, ArrayList<PencadOrder>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mErrorView.setVisibility(View.GONE);
            UIUtils.showProgress(true ,mProgressView, null ,200);
        }
        @Override
        protected ArrayList<PencadOrder> doInBackground(String... url)
        {
            // url[0] is the search text and url[1] the status id; the token comes from the
            // session.
            return OCHttp.getPencadOrders(url[0], url[1],  mSession.getToken());
        }

        @Override
        protected void onPostExecute(ArrayList<PencadOrder> orders)
        {
            super.onPostExecute(orders);
            UIUtils.showProgress(false ,mProgressView, null ,200);
            // A null result means the request failed. OCHttp's last message is shown, and the
            // current list stays as it is.
            if (orders == null)
            {
                UIUtils.showSnackBar(rootContainer, PenCadOrderActivity.this, OCHttp.getMessage(), UIUtils.SNACKBAR_TYPE.ERROR);
                return;
            }
            mOrders = orders;
            // A new adapter is built instead of updating the old one, because mOrders now points
            // at a different list than the old adapter holds.
            adapter = new PencadAdapter(PenCadOrderActivity.this,
                    R.layout.list_item_pencad, mOrders,
                    mOrderStatuses);
            mOrderListView.setAdapter(adapter);
            mOrderListView.setOnItemClickListener(PenCadOrderActivity.this);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Feeds the toolbar spinner with header and status rows. Headers are disabled so they cannot
     * be selected.
     */
    private class OrderSpinnerAdapter extends BaseAdapter {
        private ArrayList<OrderSpinnerItem> mItems = new ArrayList<OrderSpinnerItem>();
        private boolean mTopLevel;
        /**
         * Dot size in pixels, read from resources on first use; 0 means it has not been read yet.
         */
        private int mDotSize;
        private OrderSpinnerAdapter(boolean topLevel) {mTopLevel = topLevel;}
        public void clear() {mItems.clear();}
        public void addItem(String tag, String title, boolean indented, int color) {
            mItems.add(new OrderSpinnerItem(false, tag, title, indented, color));
        }
        public void addHeader(String headerName) {
            mItems.add(new OrderSpinnerItem(true, "", headerName, false, 0));
        }
        public int getCount() {return mItems.size();}
        public Object getItem(int position) {return mItems.get(position);}
        private boolean isHeader(int position) {
            return position >= 0 && position < mItems.size() && mItems.get(position).isHeader;
        }
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Views are tagged with the layout they came from, so a view inflated by getView is
            // never reused here, and the reverse.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }
            TextView headerTextView = convertView.findViewById(R.id.header_text);
            View dividerView = convertView.findViewById(R.id.divider_view);
            TextView textView = convertView.findViewById(android.R.id.text1);

            // Header rows show only the header text and divider; other rows show the title and a
            // color dot.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // mTopLevel picks the toolbar-styled layout; the collapsed spinner shows only the
            // selected row's title.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(
                        mTopLevel ? R.layout.spinner_item_actionbar : R.layout.spinner_item,
                        parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return convertView;
        }
        /**
         * Out-of-range positions return "", 0 or "" from these getters instead of throwing.
         */
        private String getTitle(int position) {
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
            // Index 2 is the right-hand compound drawable, which only this method sets, as an oval
            // ShapeDrawable.
            ShapeDrawable dot = (ShapeDrawable) textView.getCompoundDrawables()[2];
            int color = getColor(position);
            // Color 0 marks headers and the "all" row; a status whose color parses to fully
            // transparent black also gets no dot.
            if (color == 0) {
                // remove the dot
                if (dot != null) {
                    textView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                // if first time we call this, get the size of the dot
                if (mDotSize == 0) {
                    mDotSize = getResources().getDimensionPixelSize(R.dimen.tag_color_dot_size);
                }
                // The oval is created once per row view and then reused; only its color changes.
                if (dot == null) {
                    dot = new ShapeDrawable(new OvalShape());
                    dot.setIntrinsicWidth(mDotSize);
                    dot.setIntrinsicHeight(mDotSize);
                    dot.getPaint().setStyle(Paint.Style.FILL);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
                }
                dot.getPaint().setColor(color);
            }
        }
        public boolean isEnabled(int position) {
            return !isHeader(position);
        }
        /**
         * False makes the list ask isEnabled for each row, which keeps headers unselectable.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * One view type serves both modes; the DROPDOWN and NON_DROPDOWN tags do the layout check
         * instead.
         */
        public int getItemViewType(int position) {
            return 0;
        }
        public int getViewTypeCount() {
            return 1;
        }
    }
    /**
     * One spinner row; tag holds a status index as a string, or "" for headers and the "all" row.
     */
    private class OrderSpinnerItem {
        OrderSpinnerItem(boolean isHeader, String tag, String title, boolean indented, int color) {
            this.isHeader = isHeader;
            this.tag = tag;
            this.title = title;
            this.indented = indented;
            this.color = color;
        }
        boolean isHeader;
        String tag;
        String title;
        boolean indented;
        int color;
    }
}
