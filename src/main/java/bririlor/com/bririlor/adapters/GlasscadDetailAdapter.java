/*
 * Fills a ListView with order line summaries showing stock name and number, pieces, quantity,
 * unit, discount rate, unit price and amount. Before display, pieces, quantity, amount and unit
 * price pass through round to three decimal places. PriceTypeCheck maps the price type code to a
 * unit label. Rows are recycled through a ListItemHolder stored as each row's tag.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.OrderSummary;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class GlasscadDetailAdapter extends ArrayAdapter<OrderSummary> {

    private Context mContext;
    private int mLayoutResourceId;

    private ArrayList<OrderSummary> mItems;

    public GlasscadDetailAdapter(Context context, int layoutResourceId,
                                 ArrayList<OrderSummary> items) {
        super(context, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;
    }

    @Override
    public OrderSummary getItem(int position) {
        // Delegates to ArrayAdapter, which was given the same list in the constructor that getView
        // reads through mItems.
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListItemHolder holder;

        final OrderSummary product = mItems.get(position);

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new ListItemHolder();

            holder.stockName = row.findViewById(R.id.txtStockName);
            holder.stockNo = row.findViewById(R.id.txtStockNo);
            holder.pieces = row.findViewById(R.id.txtPieces);
            holder.quantity = row.findViewById(R.id.txtQuantity);
            holder.unit = row.findViewById(R.id.txtUnit);
            holder.discountRate = row.findViewById(R.id.txtDiscountRate);
            holder.unitPrice = row.findViewById(R.id.txtUnitPrice);
            holder.amount = row.findViewById(R.id.txtAmount);

            row.setTag(holder);
        } else {
            holder = (ListItemHolder) row.getTag();
        }

        holder.stockName.setText(product.StockName);
        holder.stockNo.setText(product.StockNo);

        // Each value is rounded half up and then printed with Double.toString, so 2.3456 shows as
        // 2.346 and 5.0 shows as 5.0, not 5.000.
        Double pdsPieces = round(product.Pieces,3);
        Double pdsQuantity = round(product.Quantity,3);
        Double pdsAmount = round(product.Amount, 3);
        Double pdsOriginalPrice = round(product.OriginalPrice,3);

        holder.pieces.setText(pdsPieces.toString());
        holder.quantity.setText(pdsQuantity.toString());
        holder.unit.setText(PriceTypeCheck(product.PriceType));
        holder.discountRate.setText(product.DiscountRate);
        holder.unitPrice.setText(pdsOriginalPrice.toString());
        holder.amount.setText(pdsAmount.toString());

        return row;
    }


    static class ListItemHolder {
        TextView stockName;
        TextView stockNo;
        TextView pieces;
        TextView quantity;
        TextView unit;
        TextView discountRate;
        TextView unitPrice;
        TextView amount;
    }

    /**
     * Rounds through BigDecimal at the given scale with HALF_UP, so round(1.23456, 3) gives 1.235.
     * A negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Maps price type code 0 to the square metre label and code 1 to the text 1. Any other code is
     * shown unchanged.
     */
    public static String PriceTypeCheck(String priceType){
        switch(priceType){
            case "0":
                return "m²";
            case "1":
                return "1";

                default:
                    return priceType;
        }
    }
}
