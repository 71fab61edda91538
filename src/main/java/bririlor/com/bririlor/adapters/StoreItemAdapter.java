/*
 * Shows products as rows with name, brand and model, price with currency, available quantity with
 * unit and a picture, plus an add button. The add button opens an OrderPriceQuantityDialog on a
 * copy of the row's Product. When the dialog returns a result, the copy gets the entered price,
 * quantity and discount and is passed to InvoiceActivity2.addToCart. Glide loads either a
 * placeholder drawable or a URL built from the SessionManager's stock image base. The
 * mDialogAttached flag and the "dialog" fragment tag together keep a second dialog from opening
 * while one is pending.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.dialogs.OrderPriceQuantityDialog;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.ui.InvoiceActivity2;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class StoreItemAdapter extends ArrayAdapter<Product> {

	private Context mContext;
    /**
     * Shared session singleton; the constructor hands it the context before getView reads the
     * image base URL from it.
     */
    private SessionManager mSession;
	private int mLayoutResourceId;
	private ArrayList<Product> mItems;
    /**
     * True from the moment a dialog is shown until its onResult or onCancel runs.
     */
    private boolean mDialogAttached;
    private boolean pressedDeleteBtn = false;

	/**
	 * context must be an Activity, since getView casts it for the inflater and the fragment
	 * manager.
	 */
	public StoreItemAdapter(
			Context context, int layoutResourceId, ArrayList<Product> items) {
		super(context, layoutResourceId, items);
		this.mItems = items;
		this.mLayoutResourceId = layoutResourceId;
		this.mContext = context;

        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
	}

	@Override
	public Product getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Product item = getItem(position);
		final ListItemHolder holder;
		View row = convertView;
		if (row == null){
			row = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);

			holder = new ListItemHolder();

			holder.productName = (TextView) row.findViewById(R.id.product_name);
			holder.brand = (TextView) row.findViewById(R.id.brand_model);
			holder.price = (TextView) row.findViewById(R.id.price);
			holder.availableQuantity = (TextView) row.findViewById(R.id.availableQuantity);
			holder.add = (ImageButton) row.findViewById(R.id.button_add);
			holder.productPicture = (ImageView) row.findViewById(R.id.product_picture);
			row.setTag(holder);
		} else {
			holder = (ListItemHolder) row.getTag();
		}

		// Set on every bind so that a recycled row's button acts on the item now at this position.
		holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFragment dialogFragment = (DialogFragment) ((Activity) mContext).getFragmentManager().findFragmentByTag("dialog");

                // The tag lookup finds a dialog that is already committed under "dialog", and the
                // flag covers the moment after show before that commit runs.
                if (dialogFragment == null && !mDialogAttached) {
                    OrderPriceQuantityDialog orderPriceQuantityDialog = new OrderPriceQuantityDialog();
                    // The dialog works on a new Product built from item, so the entered order
                    // fields are written to that copy and not to the listed item.
                    final Product product = new Product(item);
                    orderPriceQuantityDialog.setProduct(product);
                    orderPriceQuantityDialog.dialogResult = new OrderPriceQuantityDialog.PriceQuantityDialogResult() {
                        @Override
                        public void onResult(Double orderPrice, Double orderQuantity, Double orderDiscountAmount) {
                            product.orderPrice = orderPrice;
                            product.orderQuantity = orderQuantity;
                            product.orderDiscountAmount = orderDiscountAmount;
                            // The flag is cleared before the product goes to the cart, so another
                            // product can be added afterwards.
                            mDialogAttached = false;
                            InvoiceActivity2.addToCart(product);
                        }

                        @Override
                        public void onCancel() {
                            mDialogAttached = false;
                        }
                    };
                    orderPriceQuantityDialog.show(((Activity) mContext).getFragmentManager(), "dialog");
                    Log.d("BririLor", "dialog showed");
                    mDialogAttached = true;
                }
            }
		});

		holder.productName.setText(item.name);
		holder.brand.setText(String.valueOf(item.brand + ", " + item.model));
		// For example, a price of 9.5 with currAbbr "EUR" shows "9.5 EUR".
		holder.price.setText(String.valueOf(item.price+" "+item.currAbbr));

		// A negative availableQuantity shows "0" without a unit; otherwise quantity and unit are
		// joined, so 4 and "kg" show "4 kg".
		holder.availableQuantity.setText(String.valueOf(item.availableQuantity <0 ? 0 : (item.availableQuantity+" "+item.unit)));

		// A null or empty pictureUrl shows the placeholder. Otherwise the picture URL is the
		// session's base URL with pictureUrl appended directly, with no separator added.
		if (item.pictureUrl == null || item.pictureUrl.isEmpty())
			Glide.with(mContext).load(R.drawable.ic_content_picture).into(holder.productPicture);
		else
			Glide.with(mContext).load(mSession.getStockImageUrl()+item.pictureUrl).into(holder.productPicture);

		return row;
	}

	private static class ListItemHolder {
		TextView productName;
		TextView brand;
		TextView price;
		TextView availableQuantity;
		ImageView productPicture;
		ImageButton add;

	}
}
