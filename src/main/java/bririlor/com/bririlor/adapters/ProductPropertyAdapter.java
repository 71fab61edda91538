/*
 * Shows ProductProperty entries as two-text rows, a property name and its value, in a
 * ListView-style adapter. Inflated rows are reused through a ListItemHolder kept in each view's
 * tag.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.ProductProperty;

import java.util.ArrayList;

public class ProductPropertyAdapter extends ArrayAdapter<ProductProperty> {

    private ArrayList<ProductProperty> mProperties;
    private int mLayoutResourceId;
    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    private Context mContext;

    public ProductPropertyAdapter(Context context, int layoutResourceId, ArrayList<ProductProperty> items) {
        super(context, layoutResourceId, items);
        mProperties          = items;
        mLayoutResourceId  = layoutResourceId;
        mContext         = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter's own getItem, which reads the list passed to super.
        ProductProperty property = getItem(position);
        ListItemHolder holder;

        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // holder in the tag.
        if (convertView == null)
        {
            // attachToRoot is false because the list attaches the returned row itself.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            holder          = new ListItemHolder();
            holder.propName     = (TextView) convertView.findViewById(R.id.textview_property_name);
            holder.valueName = (TextView) convertView.findViewById(R.id.textview_value_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder)convertView.getTag();
        }

        // Both texts are overwritten on every call, so a recycled row keeps nothing from the
        // property it showed before.
        holder.propName.setText(property.name);
        holder.valueName.setText(property.valueName);


        return convertView;
    }

    static class ListItemHolder
    {
        TextView propName;
        TextView valueName;
    }
}
