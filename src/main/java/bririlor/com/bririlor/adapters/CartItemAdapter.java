/*
 * Shows products as list rows with the name, brand and model, price with currency, available
 * quantity with unit, and an add button. The constructor shares its list with ArrayAdapter and
 * gives its context to the SessionManager singleton. getView inflates a row once and stores its
 * views in a ListItemHolder tag. On every call it sets a fresh click listener on the add button
 * and rewrites the text views.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class CartItemAdapter extends ArrayAdapter<Product> {

    /**
     * Must be an Activity for the inflater cast in getView.
     */
    private Context mContext;
    private ArrayList<Product> mItems;
    private int mLayoutResourceId;
    private SessionManager mSession;

    private boolean pressedDeleteBtn = false;
    private boolean mDialogAttached;

    public CartItemAdapter(Context c, int layoutResourceId, ArrayList<Product> items) {
        super(c, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = c;
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);

    }

    @Override
    public Product getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Product item = getItem(position);
        ListItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            holder.brand = (TextView) convertView.findViewById(R.id.brand_model);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.availableQuantity = (TextView) convertView.findViewById(R.id.availableQuantity);
            holder.add = (ImageButton) convertView.findViewById(R.id.button_add);
            holder.productPicture = (ImageView) convertView.findViewById(R.id.product_picture);

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // A new listener is attached on every call, replacing whichever one a recycled row
        // carried.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.productName.setText(item.name);
        // Brand and model are joined by ", ", so "BrandA" and "M1" give "BrandA, M1".
        holder.brand.setText(String.valueOf(item.brand + ", " + item.model));
        // Price and currency abbreviation are joined by a space.
        holder.price.setText(String.valueOf(item.price + " " + item.currAbbr));
        // A negative quantity shows as "0" with no unit; otherwise the quantity and unit are
        // joined, so 5 and "kg" give "5 kg" while -3 gives "0".
        holder.availableQuantity.setText(String.valueOf(item.availableQuantity < 0? 0 : item.availableQuantity + " " + item.unit));

        return convertView;
    }

    /**
     * Private holder, so only this adapter creates or reads it.
     */
    private static class ListItemHolder {
        TextView productName;
        TextView brand;
        TextView price;
        TextView availableQuantity;
        ImageButton add;
        ImageView productPicture;

    }
}
