/*
 * Lists products for inventory counting, showing name, brand and model, a formatted price with a
 * currency label, ordered and available quantity with unit, and a picture. Text fields are filled
 * at once from the Product. DownloadImageTask fetches the picture over the network and applies it
 * later on the main thread. The image base URL comes from the shared SessionManager, and each
 * ImageView's tag holds the URL it expects, which ties a finished download to the row still
 * showing it.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

public class InventoryCountingAdapter extends ArrayAdapter<Product> {

    private Context mContext;
    private int mLayoutResourceId;

    private ArrayList<Product> mItems;
    private SessionManager mSession;

    public InventoryCountingAdapter(Context context, int layoutResourceId, ArrayList<Product> items) {
        super (context, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;
        // SessionManager is a singleton, so this call changes the context seen by every other user
        // of it.
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);

    }

    @Override
    public Product getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;

        // getItem is overridden to read mItems, the list passed to the constructor.
        final Product product = getItem(position);

        if (row == null) {
            // The context must be an Activity, because any other Context fails this cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.picture          = row.findViewById(R.id.imageview_product_picture);
            holder.name             = row.findViewById(R.id.textview_product_name);
            holder.brand            = row.findViewById(R.id.textview_brand_model);
            holder.price            = row.findViewById(R.id.textview_product_price);
            holder.currency         = row.findViewById(R.id.octextview_currency);
            holder.quantity         = row.findViewById(R.id.textview_quantity);
            holder.availableQuantity= row.findViewById(R.id.textview_available_quantity);

            row.setTag(holder);
        } else {
            holder = (ListItemHolder) row.getTag();
        }

        holder.name.setText(product.name);

        holder.brand.setText(product.brand + ", " + product.model);
        holder.currency.setText(UIUtils.getCurrencyText(mContext, product.currencyId));
        holder.price.setText(CurrencyUtils.format(Double.valueOf(product.price)));

        // Quantity and unit are joined with a space, so a quantity of 12 with unit kg shows as 12
        // kg.
        holder.quantity.setText(product.quantity + " " + product.unit);
        holder.availableQuantity.setText(product.availableQuantity + " " + product.unit);

        if (TextUtils.isEmpty(product.pictureUrl)) {
            // Clearing the tag makes any download still running for this recycled view fail its
            // URL check, so it cannot replace the placeholder.
            holder.picture.setTag(null);
            holder.picture.setImageResource(R.drawable.ic_content_picture);
        } else {
            Log.d("BririLor", "Picture Url : " + mSession.getStockImageUrl() + product.pictureUrl);
            // A new download task starts on every bind, including rebinds of recycled rows. This
            // adapter keeps no image cache. The view is tagged with its current URL so a task
            // only sets its bitmap if the view still shows that URL.
            String pictureUrl = mSession.getStockImageUrl() + product.pictureUrl;
            holder.picture.setTag(pictureUrl);
            new DownloadImageTask(holder.picture)
                    .execute(pictureUrl);
        }

        return row;
    }

    static class ListItemHolder {
        ImageView picture;
        TextView name;
        TextView brand;
        TextView quantity;
        TextView availableQuantity;
        OCTextView currency;
        TextView price;
        ListView properties;
    }

    /**
     * Each instance downloads one bitmap for the one ImageView it was built with.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        String url;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // The URL is kept in a field so that onPostExecute, which runs on the main thread
            // after this step, can compare it with the view's tag.
            url = urls[0];
            Bitmap bitmap = null;

            InputStream in = null;
            try {
                in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("BririLor", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether decoding succeeded or not, and a close
                // error is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // If the tag still matches, even a null result is applied, which leaves the view with
            // no image.
            if (url != null && url.equals(bmImage.getTag())) {
                bmImage.setImageBitmap(result);
            }
        }
    }
}
