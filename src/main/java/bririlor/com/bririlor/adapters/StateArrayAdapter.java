/*
 * Displays State entries by stateName in a ListView-style adapter. Each row's CheckedTextView,
 * with id android.R.id.text1 in the given layout, shows the name, and rows are reused through a
 * holder kept in the view's tag.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import bririlor.com.bririlor.models.State;

import java.util.ArrayList;

public class StateArrayAdapter extends ArrayAdapter<State> {

    private ArrayList<State> mStates;
    private int mResourceId;
    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    private Context mContext;



    public StateArrayAdapter (Context context, int resourceId, ArrayList<State> states) {
        super(context, resourceId, states);
        mContext = context;
        mStates     = states;
        mResourceId = resourceId;
    }

    @Override
    public State getItem (int i){
        // Delegates to ArrayAdapter, which reads the list passed to super.
        return super.getItem(i);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        State state = getItem(position);
        StateItemHolder holder;

        if (convertView == null)
        {
            convertView     = ((Activity) mContext).getLayoutInflater().inflate(mResourceId, parent, false);
            holder          = new StateItemHolder();
            // The row layout must contain a CheckedTextView with id android.R.id.text1; another
            // view type fails the cast, and a missing view makes setText throw.
            holder.stateName = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        }
        else
        {
            holder          = (StateItemHolder) convertView.getTag();
        }

        // Overwritten on every call, so a recycled row shows only the current state's name.
        holder.stateName.setText(state.stateName);

        return convertView;
    }

    static class StateItemHolder
    {
        CheckedTextView stateName;
    }



}
