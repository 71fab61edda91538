/*
 * Renders User rows in a ListView, each showing the company name and the username. A new row is
 * inflated only when no recycled view is supplied, and its view holder is stored in the view's tag
 * so that later reuse skips the lookups.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.User;

import java.util.ArrayList;

public class UserListItemAdapter extends ArrayAdapter<User> {
    private Context mContext;
    private ArrayList<User> mUsers;
    private int mLayoutResourceId;

    public UserListItemAdapter(Context context, int layoutResourceId, ArrayList<User> users) {
        super(context, layoutResourceId, users);
        this.mUsers = users;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        User user = getItem(position);
        if (convertView == null) {
            // The adapter's context must be an Activity, because this cast otherwise throws a
            // ClassCastException the first time a row is inflated.
            Activity activity = (Activity) mContext;
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new ListItemHolder();

            holder.companyName = convertView.findViewById(R.id.textView_companyName);
            holder.userName = convertView.findViewById(R.id.textView_userName);
            // The holder kept in the tag is read back in the else branch when the ListView passes
            // in a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        holder.companyName.setText(user.companyName);
        holder.userName.setText(user.username);

        return convertView;
    }

    static class ListItemHolder {
        TextView companyName;
        TextView userName;
    }

}
