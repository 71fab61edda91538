/*
 * Shows support feedback requests in a RecyclerView, keeping only those whose status is in the
 * list given at construction. Each bound row shows date, name, subject, request text and status
 * name with status code, and alternates its background colour by position. Tapping a row opens
 * SupportFeedbackDetailActivity with that request as an extra. The context serves both for
 * resources and, cast to BaseActivity, for the theme colour.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.UpdateRequests;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.SupportFeedbackDetailActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SupportFeedbackAdapter extends RecyclerView.Adapter<SupportFeedbackAdapter.MyViewHolder> {

    private Context mContext;
    private SessionManager mSession;

    /**
     * Holds only the filtered requests, in the order they appear in the input list.
     */
    private ArrayList<UpdateRequests> mItems = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView feedbackDate;
        private TextView fullname;
        private TextView subject;
        private TextView description;
        private TextView status;

        private ImageView itemBackground;

        public MyViewHolder(View itemView) {
            super(itemView);

            feedbackDate = (TextView) itemView.findViewById(R.id.feedbackDate);
            fullname = (TextView) itemView.findViewById(R.id.fullname);
            subject = (TextView) itemView.findViewById(R.id.subject);
            description = (TextView) itemView.findViewById(R.id.description);
            status = (TextView) itemView.findViewById(R.id.status);

            itemBackground = (ImageView) itemView.findViewById(R.id.itemBackground);
        }
    }


    /**
     * A null items list gives an empty adapter. Otherwise each request is kept only if
     * groupByStatus contains its status; for example, statuses [1, 2] keep requests with status 1
     * or 2 and drop those with status 3.
     */
    public SupportFeedbackAdapter(Context context, ArrayList<UpdateRequests> items, List<Integer> groupByStatus) {
        if (items != null) {
            for (UpdateRequests updateRequests : items) {
                if (groupByStatus.contains(updateRequests.getStatus())) {
                    mItems.add(updateRequests);
                }
            }
        } else {
            mItems = new ArrayList<>();
        }

        mContext = context;

        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
    }


    /**
     * Counts within the already filtered mItems, so a status that was not passed to the
     * constructor always counts 0 here.
     */
    public int getGroupCount(List<Integer> groupByStatus) {

        int count = 0;
        for (UpdateRequests updateRequests : mItems) {
            if (groupByStatus.contains(updateRequests.getStatus())) {
                count++;
            }
        }
        return count;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_feedback, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final UpdateRequests updateRequest = mItems.get(position);



        // The listener captures this position's request, so a recycled holder opens the request it
        // currently shows; the request travels as an Intent extra under "updateRequest".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SupportFeedbackDetailActivity.class);
                intent.putExtra("updateRequest", updateRequest);
                mContext.startActivity(intent);
            }
        });


        holder.feedbackDate.setText(updateRequest.getCreatedDatetime());
        holder.fullname.setText(updateRequest.getFullname());
        holder.subject.setText(updateRequest.getSubject());
        holder.description.setText(updateRequest.getCommentRequest());
        // For example, status name "Open" with status 2 shows "Open - 2".
        holder.status.setText(updateRequest.getStatusName() + " - " + updateRequest.getStatus());

        // Even positions get light grey and odd positions get the toolbar theme colour, which
        // requires mContext to be a BaseActivity.
        if (position % 2 == 0) {
            holder.itemBackground.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        } else {
            holder.itemBackground.setBackgroundColor(mContext.getResources().getColor(((BaseActivity)mContext).getThemeColorForToolbar()));
        }
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the default type, so all rows use the single layout inflated in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
