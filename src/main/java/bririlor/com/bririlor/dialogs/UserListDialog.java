/*
 * A plain AlertDialog that lists the given users and reports the tapped user through
 * UserListDialogResult. onCreate builds the adapter from the list passed to the constructor, and
 * the clicked position indexes that same list.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.UserListItemAdapter;
import bririlor.com.bririlor.models.User;

import java.util.ArrayList;

public class UserListDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    /**
     * Must be set before a row is tapped; selecting a row does not dismiss the dialog.
     */
    public UserListDialogResult dialogResult;
    private Context mContext;
    /**
     * Per instance, so each dialog indexes the list it was constructed with.
     */
    private ArrayList<User> mUsers;

    public UserListDialog(final Context context, ArrayList<User> users)
    {
        super(context);
        mUsers = users;
        mContext = context;
    }
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_list);

        ListView listView = (ListView) findViewById(R.id.listView_users);
        listView.setAdapter(new UserListItemAdapter(mContext, R.layout.list_item_user_list, mUsers));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mUsers directly, so the adapter must show the users in list order.
        dialogResult.onResult(mUsers.get(position));
    }
    public interface UserListDialogResult{
        public void onResult(User user);
    }
}
