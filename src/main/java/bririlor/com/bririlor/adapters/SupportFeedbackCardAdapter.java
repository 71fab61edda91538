/*
 * Shows one card per feedback status group. Each bind starts a background task that fetches the
 * request list with the session token, hands it to a nested list adapter along with the card's
 * status codes, and writes that adapter's group count into the card header. The constructor must
 * run first, since it gives the session its context before any task reads the token. One progress
 * view is shared by every card: each task shows it when it starts and hides it when it finishes.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.FeedbackCards;
import bririlor.com.bririlor.models.UpdateRequests;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SupportFeedbackCardAdapter extends RecyclerView.Adapter<SupportFeedbackCardAdapter.MyViewHolder> {

    private SessionManager mSession;
    private List<FeedbackCards> mItems;
    private Context mContext;
    private View progressView;

    public SupportFeedbackCardAdapter(Context context, List<FeedbackCards> items, View progressBarView) {
        mItems = items;
        progressView = progressBarView;
        mContext = context;
        // The session is a shared singleton, and the token it holds is read later in
        // doInBackground of every card task.
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
    }

    //v karticah so statusi feedbackov
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView cardStatusHeader;
        private RecyclerView feedbackList;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardStatusHeader = itemView.findViewById(R.id.cardStatusHeader);
            feedbackList = itemView.findViewById(R.id.feedbackList);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feedback_cards, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FeedbackCards item = mItems.get(position);
        // Each card's header colour comes from its FeedbackCards item, with the header text always
        // white so it stays readable on that colour.
        holder.cardStatusHeader.setBackgroundColor(item.getColor());
        holder.cardStatusHeader.setTextColor(mContext.getResources().getColor(R.color.white));
        // A new task is started on every bind, including when a recycled holder is rebound, and
        // the task keeps this holder's views, so the fetched list and count are written into them
        // when the result arrives.
        new SupportGetUserRequestListTask(holder.feedbackList, item.getStatus(), holder.cardStatusHeader, item.getStatusName()).execute();

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all cards share the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    //pridobi feedbacke
    private class SupportGetUserRequestListTask extends AsyncTask<Void, Void, ArrayList<UpdateRequests>> {

        private RecyclerView supportFeedbackList;
        private List<Integer> status;
        private SupportFeedbackAdapter adapter;
        private TextView cardStatusHeader;
        private String statusName;

        public SupportGetUserRequestListTask(RecyclerView supportFeedbackListView, List<Integer> status,
                                             TextView header, String statusName) {
            this.supportFeedbackList = supportFeedbackListView;
            this.status = status;
            this.cardStatusHeader = header;
            this.statusName = statusName;
            // These are set in the constructor, which runs on the main thread during bind, so the
            // nested list has its layout manager before the adapter is attached in onPostExecute.
            supportFeedbackList.setHasFixedSize(true);
            supportFeedbackList.setLayoutManager(new LinearLayoutManager(mContext));
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<UpdateRequests> doInBackground(Void... params) {
            // Runs off the main thread, passing getDefaultItemCount() (100) and the session token
            // to the request call.
            return OCHttp.supportGetUserRequestList( getDefaultItemCount() ,mSession.getToken());
        }

        @Override
        protected void onPostExecute(final ArrayList<UpdateRequests> requests) {
            adapter = new SupportFeedbackAdapter(mContext, requests, status);
            supportFeedbackList.setAdapter(adapter);
            // The count comes from the nested adapter filtered by this card's status codes, e.g.
            // statusName "Open" with 3 matching requests gives "Open (3)".
            cardStatusHeader.setText(statusName + " (" + adapter.getGroupCount(status) + ")");
            progressView.setVisibility(View.GONE);

        }

        /**
         * Fixed value used as the first argument of the request call in doInBackground.
         */
        protected int getDefaultItemCount() {
            return 100;
        }

    }
}
