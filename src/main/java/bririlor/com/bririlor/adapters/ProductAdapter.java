/*
 * Binds Product entries to rows of a ListView-style adapter. getView inflates the row layout only
 * when no recycled view is supplied, and keeps the row's child views in a ListItemHolder stored as
 * the view's tag. It then fills in the name, "brand, model", currency, formatted price and both
 * quantities. A picture comes from the session's stock image base URL joined to the product's
 * pictureUrl and is fetched off the main thread by DownloadImageTask. That URL is also stored as
 * the ImageView's tag, so a download that finishes after the row has been reused for another
 * product cannot overwrite the new picture.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.CurrencyUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.OCTextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ProductAdapter extends ArrayAdapter<Product> {

    /**
     * The same list object handed to the superclass, so getItem reads the caller's list directly.
     */
    private ArrayList<Product> mItems;
    private int mLayoutResourceId;
    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    private Context mContext;
    private SessionManager mSession;

    public ProductAdapter(Context context, int layoutResourceId, ArrayList<Product> items) {
        super(context, layoutResourceId, items);
        mItems          = items;
        mLayoutResourceId  = layoutResourceId;
        mContext         = context;
        // The shared session gets this context before getView asks it for the stock image base
        // URL.
        mSession        = SessionManager.getInstance();
        mSession.setContext(mContext);
    }

    @Override
    public Product getItem(int i) {
        // Reads the constructor's list; an index outside it throws IndexOutOfBoundsException.
        return mItems.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = getItem(position);
        ListItemHolder holder;

        // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null)
        {
            // attachToRoot is false because the ListView attaches the returned row itself.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            holder          = new ListItemHolder();
            holder.picture    = (ImageView) convertView.findViewById(R.id.imageview_product_picture);
            holder.name     = (TextView) convertView.findViewById(R.id.textview_product_name);
            holder.brand = (TextView) convertView.findViewById(R.id.textview_brand_model);
            holder.price = (TextView) convertView.findViewById(R.id.textview_product_price);
            holder.currency  = (OCTextView) convertView.findViewById(R.id.octextview_currency);
            holder.quantity = (TextView) convertView.findViewById(R.id.textview_quantity);
            holder.availableQuantity = (TextView) convertView.findViewById(R.id.textview_available_quantity);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListItemHolder)convertView.getTag();
        }

        holder.name.setText(product.name);
        holder.brand.setText(product.brand + ", " + product.model);
        holder.currency.setText(UIUtils.getCurrencyText(mContext, product.currencyId));
        holder.price.setText(CurrencyUtils.format(Double.valueOf(product.price)));
        // Quantity and unit are joined with a space, so a quantity of 5 with unit "kg" shows "5
        // kg".
        holder.quantity.setText(product.quantity + " " + product.unit);
        holder.availableQuantity.setText(product.availableQuantity + " " + product.unit);

        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder.
        if (TextUtils.isEmpty(product.pictureUrl))
        {
            // Clearing the tag makes any download still running for this recycled row's previous
            // product fail the check in onPostExecute, so the placeholder stays.
            holder.picture.setTag(null);
            holder.picture.setImageResource(R.drawable.ic_content_picture);
        }
        else
        {
            // The full URL is the base followed directly by pictureUrl, with no separator added.
            String s = mSession.getStockImageUrl() + product.pictureUrl;
            Log.d("BririLor", "Picture Url : " + s);
            // The tag is set before the task starts so that onPostExecute can compare it with the
            // URL it fetched.
            holder.picture.setTag(s);
            // Each bind starts a new download, with nothing cached between binds.
            new DownloadImageTask(holder.picture).execute(s);
        }

        return convertView;
    }

    static class ListItemHolder
    {
        TextView quantity;
        TextView availableQuantity;
        TextView name;
        TextView brand;
        TextView price;
        OCTextView currency;
        ListView properties;
        ImageView picture;
    }

    /**
     * Fetches the first URL passed to execute and puts the decoded bitmap into the ImageView given
     * to the constructor, if that view is still tagged with the same URL.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The target view and the URL being fetched; url is set in doInBackground and read back in
         * onPostExecute.
         */
        ImageView bmImage;
        String url;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            url = urls[0];
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = new java.net.URL(url).openStream();
                // decodeStream returns null when the data cannot be decoded as an image.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure while opening or reading is only logged, and the task returns a null
                // bitmap.
                Log.e("BririLor", "" + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed in finally so that it is released on both success and
                    // failure.
                    if(in != null)
                        in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread and applies the result only while the view's tag still
            // equals this URL; a null result from a failed download clears the image.
            if (url != null && url.equals(bmImage.getTag()))
                bmImage.setImageBitmap(result);
        }
    }
}
