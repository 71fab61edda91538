/*
 * Supplies rows for a product search list that uses list_item_product_search. getCount and getItem
 * read directly from the list given to the constructor. getView sets each row's product name and
 * loads its picture through Glide from the session's stock image base URL plus pictureUrl. A
 * supplied row is reused, but its child views are looked up again on every call.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchArrayAdapter extends ArrayAdapter<Product> {

    private static final String tag = "PrdctSrchArryAdptr";
    /**
     * The empty list is only an initial value; the constructor replaces it with the caller's list.
     */
    private List<Product> productList = new ArrayList<>();
    private TextView productName;
    private int journalEntryTypeId;
    private Product product;
    private ImageView productImage;
    private Context mContext;
    private SessionManager mSession;


    public ProductSearchArrayAdapter(Context mContext, int resource, List<Product> productList) {
        super(mContext, resource, productList);
        this.mContext = mContext;
        mSession = SessionManager.getInstance();
        mSession.setContext(this.mContext);
        this.productList = productList;
        // Logs the whole list's toString once, when the adapter is built.
        Log.d(tag, "Search List -> productList := " + this.productList.toString());
    }

    /**
     * Counts the caller's list directly, so changes to that list change the number of rows.
     */
    public int getCount() {
        return  this.productList.size();
    }

    public Product getItem(int position) {
        Product j = this.productList.get(position);
        // Logs every retrieval, including each one made while rows are drawn.
        Log.d(tag, "*-> Retrieving JournalEntry @ position: " + String.valueOf(position) + " : " + j.toString());
        return j;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        if (row == null) {
            row = inflater.inflate(R.layout.list_item_product_search, parent, false);
        }
        // product, productName and productImage are adapter fields, so after each call they hold
        // the views and product of the last row drawn.
        product = productList.get(position);

        String name = product.name;

        productName = (TextView) row.findViewById(R.id.productNameTextView);
        productName.setText(name);
        productImage = (ImageView) row.findViewById(R.id.productImage);
        // The URL is the base followed directly by pictureUrl; for a reused row, Glide replaces
        // the previous load on the same ImageView.
        Glide.with(mContext).load(mSession.getStockImageUrl() + product.pictureUrl).into(productImage);

        return row;
    }
}
