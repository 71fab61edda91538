/*
 * Shows each Country's countryName in the CheckedTextView with id android.R.id.text1 of the layout
 * resource passed in, for widgets that use an ArrayAdapter.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import bririlor.com.bririlor.models.Country;

import java.util.ArrayList;

public class CountryArrayAdapter extends ArrayAdapter<Country> {
    private Context mContext;
    private int mResourceId;
    private ArrayList<Country> mCountryList;


    public CountryArrayAdapter(Context context, int resource, ArrayList<Country> countryList) {
        super(context, resource, countryList);
        mContext = context;
        mCountryList = countryList;
        mResourceId = resource;
    }

    @Override
    public Country getItem(int position) {
        return super.getItem(position);
    }

    /**
     * The context must be an Activity, because its layout inflater is used. A new holder is built
     * and text1 is looked up again on every call, whether or not the row view is recycled; the
     * holder is never stored on the view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryItemHolder holder;
        Country rowItem = getItem(position);

        if (convertView == null) {

            convertView = ((Activity) mContext).getLayoutInflater().inflate(mResourceId, parent, false);

            holder = new CountryItemHolder();

            holder.countryName = (CheckedTextView) convertView.findViewById(android.R.id.text1);

        } else {
            holder = new CountryItemHolder();
            holder.countryName = (CheckedTextView) convertView.findViewById(android.R.id.text1);

        }


        holder.countryName.setText(rowItem.countryName);
        return convertView;
    }

    static class CountryItemHolder {
        CheckedTextView countryName;
    }
}
