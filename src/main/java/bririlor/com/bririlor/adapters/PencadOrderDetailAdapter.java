/*
 * Binds order-line rows: seven text fields from a PencadOrderLine and a product picture drawn from
 * the line's SVG text. Each bind parses the SVG, forces its document size to 500 by 500, renders
 * it onto a white bitmap and puts that bitmap in the row's ImageView. Tapping a row opens a
 * PencadOrderDetailDialog for that line.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.dialogs.PencadOrderDetailDialog;
import bririlor.com.bririlor.models.PencadOrderLine;

import java.util.ArrayList;

public class PencadOrderDetailAdapter extends ArrayAdapter<PencadOrderLine> {
    private int mLayoutResourceId;
    private Context mContext;
    /**
     * The same list handed to the superclass; getItem and getView both index into it.
     */
    private ArrayList<PencadOrderLine> mItems;


    public PencadOrderDetailAdapter(Context context, int layoutResourceId, ArrayList<PencadOrderLine> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
    }

    @Override
    public PencadOrderLine getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PencadOrderLine item = mItems.get(position);
        View row = convertView;
        final ListItemHolder holder;


        // Views are looked up once per inflated row and cached in its tag; mContext must be an
        // Activity for the inflater cast.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);


            holder = new ListItemHolder();
            holder.SystemName = (TextView) row.findViewById(R.id.SystemName);
            holder.Width = (TextView) row.findViewById(R.id.Width);
            holder.Height = (TextView) row.findViewById(R.id.Height);
            holder.Quantity = (TextView) row.findViewById(R.id.Quantity);
            holder.Glass = (TextView) row.findViewById(R.id.Glass);
            holder.IntColor = (TextView) row.findViewById(R.id.IntColor);
            holder.OrderLineNo = (TextView) row.findViewById(R.id.OrderLineNo);
            holder.imageViewProductPicture = (ImageView) row.findViewById(R.id.imageview_product_picture);


            //set the view holder as the tag to allow views to be reused.
            row.setTag(holder);
        } else {

            holder = (ListItemHolder) row.getTag();
        }


        holder.SystemName.setText(item.getSystemName());
        holder.Width.setText(item.getWidth());
        holder.Height.setText(item.getHeight());
        holder.Quantity.setText(item.getQuantity());
        holder.Glass.setText(item.getGlass());
        holder.IntColor.setText(item.getIntColor());
        holder.OrderLineNo.setText(item.getOrderLineNo());


        try {
            SVG svg;
            // The markup is parsed on every bind, so scrolling re-parses the SVG of each line that
            // comes into view.
            svg = SVG.getFromString(item.getUsvg());


            // Fixing the document size at 500 gives every picture the same bitmap size, whatever
            // width and height the SVG declares.
            svg.setDocumentHeight(500);
            svg.setDocumentWidth(500);

            // AndroidSVG reports -1 when no width can be determined; then no bitmap is made and
            // the ImageView keeps whatever image it already holds.
            if (svg.getDocumentWidth() != -1) {
                // ARGB_8888 uses 4 bytes per pixel, so each 500 x 500 bitmap takes 500 * 500 * 4 =
                // 1,000,000 bytes, and a new one is allocated on every bind.
                Bitmap newBM = Bitmap.createBitmap(
                        Math.round(svg.getDocumentWidth()),
                        Math.round(svg.getDocumentHeight()),
                        Bitmap.Config.ARGB_8888);
                Canvas bmcanvas = new Canvas(newBM);

                // Filling the canvas white first makes transparent parts of the drawing show white
                // instead of whatever is behind the view.
                bmcanvas.drawRGB(255, 255, 255);

                svg.renderToCanvas(bmcanvas);
                // Refresh the ImageView.
                holder.imageViewProductPicture.setImageBitmap(newBM);
            }
        } catch (SVGParseException e) {
            // A parse error is logged and the picture cleared; the row still binds its text and stays clickable.
            Log.e("svg Error", "" + e.getMessage());
            holder.imageViewProductPicture.setImageDrawable(null);
        }


        // Reassigned on every bind so the dialog shows the line this possibly recycled row now
        // holds.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PencadOrderDetailDialog pencadOrderDetailDialog = new PencadOrderDetailDialog(mContext, item);
                pencadOrderDetailDialog.show();


            }
        });


        return row;
    }


    /**
     * Caches one row's views in the row's tag.
     */
    static class ListItemHolder {

        TextView SystemName;
        TextView Width;
        TextView Height;
        TextView Quantity;
        TextView Glass;
        TextView IntColor;
        TextView OrderLineNo;
        ImageView imageViewProductPicture;
    }
}
