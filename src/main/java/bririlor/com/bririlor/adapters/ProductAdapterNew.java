/*
 * Binds products to list_item_product rows of a RecyclerView. onBindViewHolder passes each row's
 * product and position to MyViewHolder.bind. bind fills the text fields, loads the picture with
 * Glide (a placeholder drawable when there is no pictureUrl) and installs a click listener. That
 * listener stores the position as selectedItem and then reports the product to the
 * OnItemClickListener. setItemImage edits a product's pictureUrl in place in the shared list; the
 * row shows the new picture only when it is bound again.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.CurrencyUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapterNew extends RecyclerView.Adapter<ProductAdapterNew.MyViewHolder> {

    /**
     * The caller's list itself; getItemCount and bind read it on every call, so changes to it show
     * up once the adapter is notified.
     */
    private ArrayList<Product> mItems;
    private Context mContext;
    private SessionManager mSession;
    private List<Bitmap> productImageList = new ArrayList<>();
    private Bitmap contentPicture;
    /**
     * -1 means no row has been clicked yet; only setSelectedItem changes it, and changing it
     * redraws nothing.
     */
    private int selectedItem = -1;

    /**
     * Called from every row click, so it must be non-null or a click throws NullPointerException.
     */
    private final OnItemClickListener listener;

    public ProductAdapterNew(Context context, ArrayList<Product> items, OnItemClickListener listener) {
        this.mItems = items;
        this.listener = listener;
        this.mContext = context;
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
        // Decoded once at construction from the same placeholder drawable that bind loads through
        // Glide.
        contentPicture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_content_picture);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_product, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Hands bind both the product and its position; bind reads mItems at that position, which
        // is the same object at bind time.
        myViewHolder.bind(mItems.get(i), listener, i);
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so additions or removals there take effect only after
        // a notify call.
        return mItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView productName;
        private TextView brandModel;
        private TextView currency;
        private TextView productPrice;
        private TextView quantity;
        private TextView availableQuantity;
        private ImageView productPicture;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.textview_product_name);
            brandModel = (TextView) itemView.findViewById(R.id.textview_brand_model);
            currency  = (TextView) itemView.findViewById(R.id.octextview_currency);
            productPrice = (TextView) itemView.findViewById(R.id.textview_product_price);
            quantity = (TextView) itemView.findViewById(R.id.textview_quantity);
            availableQuantity = (TextView) itemView.findViewById(R.id.textview_available_quantity);
            productPicture = (ImageView) itemView.findViewById(R.id.imageview_product_picture);
        }

        public void bind(final Product item, final OnItemClickListener listener, int position) {
            productName.setText(mItems.get(position).name);
            brandModel.setText(mItems.get(position).brand + ", " + mItems.get(position).model);
            currency.setText(UIUtils.getCurrencyText(mContext, mItems.get(position).currencyId));
            productPrice.setText(CurrencyUtils.format(Double.valueOf(mItems.get(position).price)));
            quantity.setText(mItems.get(position).quantity + " " + mItems.get(position).unit);
            availableQuantity.setText(mItems.get(position).availableQuantity + " " + mItems.get(position).unit);
            // A null or empty pictureUrl shows the placeholder picture instead of a stock image.
            String pictureUrl = mItems.get(position).pictureUrl;
            if (pictureUrl == null || pictureUrl.isEmpty()) {
                Glide.with(mContext).load(R.drawable.ic_content_picture).into(productPicture);
            } else {
                // into() ties the request to this ImageView, so a recycled holder's new load
                // replaces any earlier load still pending for it.
                Glide.with(mContext).load(mSession.getStockImageUrl() + pictureUrl)
                        .into(productPicture);
            }

            // A new listener replaces the previous one on each bind, so a recycled row reports the
            // product it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The selection is stored before the callback runs, so the listener can
                    // already read it through getSelectedItem.
                    setSelectedItem(position);
                    listener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Product item);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Scans the list in order and changes only the first product whose id matches; with no match
     * nothing changes. Every scanned item needs a non-null id, and no notify call is made here.
     */
    public void setItemImage(String productId, String imageUrl){

        for  (Product item : mItems){
            if (item.id.equals(productId)){
                item.pictureUrl = imageUrl;
                break;
            }
        }
    }
}
