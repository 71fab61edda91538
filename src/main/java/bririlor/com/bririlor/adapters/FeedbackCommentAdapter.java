/*
 * Shows comments in a RecyclerView, one row per ParentComments entry, with its creation time,
 * author name and text in a list_item_comments row. The view holder looks up its four child views
 * once. Each bind copies fields from the item at that position. The list passed in is held by
 * reference, so the caller must call the adapter's notify methods after changing it.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.ParentComments;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class FeedbackCommentAdapter extends RecyclerView.Adapter<FeedbackCommentAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<ParentComments> mItems;
    private SessionManager mSession;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView commentDate, commentUser, comment;
        private ImageView itemBackground;

        public MyViewHolder(View view) {
            super(view);
            commentDate = view.findViewById(R.id.commentDate);
            commentUser = view.findViewById(R.id.commentUser);
            comment = view.findViewById(R.id.comment);
            itemBackground = view.findViewById(R.id.itemBackground);
        }
    }


    public FeedbackCommentAdapter(Context context, ArrayList<ParentComments> items) {
        mItems = items;
        mContext = context;
        // The session object is a shared singleton, and setting its context here replaces any
        // context an earlier caller gave it.
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
    }

    @NonNull
    @Override
    public FeedbackCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_comments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackCommentAdapter.MyViewHolder holder, final int position) {
        ParentComments parentComments = mItems.get(position);
        holder.commentDate.setText(parentComments.getCreatedDatetime());
        holder.commentUser.setText(parentComments.getFullname());
        holder.comment.setText(parentComments.getCommentRequest());
        // Every row gets the same light grey background, whatever its position or author.
        holder.itemBackground.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the backing list, so an empty list shows no rows.
        return mItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
