/*
 * Lists customer groups with a name, a customer count and a checkbox. Checked groups are kept in a
 * set, which restores each checkbox when a row is reused. Checking a box starts a contextual
 * action mode on the hosting SmsActivity, titled with the number of groups. Counter tracks that
 * number by its own arithmetic, separately from the set's size. The context must be an
 * SmsActivity, since both inflation and the click handler cast it.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.CustomerGroup;
import bririlor.com.bririlor.ui.SmsActivity;
import bririlor.com.bririlor.utils.CacheManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CustomerGroupAdapter extends ArrayAdapter<CustomerGroup>{
    private Context mContext;
    private int mLayoutResourceId;
    private ArrayList<CustomerGroup> mItems;
    private CacheManager mCacheManager;

    /**
     * The title uses the value before the increment. The first check shows "Send to 1 groups" and
     * the second shows "Send to 2 groups". Unchecking a box lowers it; unchecking the last checked
     * box finishes the mode and resets this to 1.
     */
    private int Counter = 1;
    /**
     * Membership relies on CustomerGroup's equals and hashCode. It is the only record of which
     * boxes are checked, because checkbox views are reused.
     */
    private final Set<CustomerGroup> mCheckedItems = new HashSet<>();
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();


    public CustomerGroupAdapter(Context context, int layoutResourceId,  ArrayList<CustomerGroup> data){
        super(context, layoutResourceId, data);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mItems = data;
        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);
    }

    @Override
    public CustomerGroup getItem(int position) {
        return mItems.get(position);
    }



    @Override
    public View getView(int position, View row, ViewGroup parent) {

        final CustomerGroup item = getItem(position);
        final ListItemHolder viewHolder;
        if(row == null)
        {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
            viewHolder = new ListItemHolder();

            viewHolder.GroupName = (TextView) row.findViewById(R.id.textView_groupName);
            viewHolder.checkBox = (CheckBox) row.findViewById(R.id.group_checkbox);
            viewHolder.Count = (TextView) row.findViewById(R.id.textView_Count);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ListItemHolder) row.getTag();
        }

        viewHolder.GroupName.setText(item.GroupName);
        // Shown as the count followed by " Customers", for example "12 Customers".
        viewHolder.Count.setText(item.Count+" Customers");
        // Restores the check from the set, so a recycled row does not keep another group's check.
        // setChecked does not fire the click listener below.
        viewHolder.checkBox.setChecked(mCheckedItems.contains(item));

        // A click listener, not a checked-change listener, reacts only to user taps. It is
        // reattached on each bind so it refers to this row's group.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.checkBox.isChecked()) {
                    mCheckedItems.add(item);
                    // Each check starts an action mode and stores the returned one in actionMode,
                    // which the uncheck branch uses to retitle or finish it.
                    actionMode = ((SmsActivity) mContext).startSupportActionMode(actionModeCallback);
                    actionMode.setTitle("Send to "+Counter++ +" groups");
                }
                else {
                    mCheckedItems.remove(item);
                    // After this decrement Counter is one more than the number still checked. With
                    // 3 checked Counter is 4; unchecking one gives 3, and the title shows 3-1 = 2.
                    Counter--;
                    if (mCheckedItems.isEmpty()) {
                        // Finishing the mode when nothing is checked clears the contextual bar.
                        // Counter goes back to 1 so the next first check shows 1.
                        actionMode.finish();
                        Counter=1;
                    } else {
                        actionMode.setTitle("Send to "+(Counter-1)+" groups");
                    }
                }
            }
        });
        return row;

    }

    /**
     * Inflates customergroup_menu into the action mode. The other callbacks return false and
     * onDestroyActionMode does nothing, so closing the mode by other means leaves mCheckedItems
     * and Counter as they were.
     */
    private class ActionModeCallback implements  ActionMode.Callback{
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.customergroup_menu,menu);
            MenuItem counter = menu.findItem(R.id.action_counter);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }



    /**
     * Caches the checkbox and the two labels per inflated row. The click handler reads the
     * checkbox state through this holder.
     */
    static class ListItemHolder
    {
        CheckBox checkBox;
        TextView GroupName;
        TextView Count;

    }
}
