/*
 * Shows one order line's details as text and renders its SVG drawing into a 500 by 500 bitmap. The
 * line is handed in through the constructor and read in onCreate to fill the labels and parse the
 * drawing.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.PencadOrderLine;

public class PencadOrderDetailDialog extends AlertDialog {

    private Context mContext;
    /**
     * Static, so it is shared by all instances; constructing a new dialog replaces the line that
     * every instance reads in onCreate.
     */
    private static PencadOrderLine mPencadOrderLine;

    public PencadOrderDetailDialog(Context context, PencadOrderLine pencadOrderLine) {
        super(context);
        mPencadOrderLine = pencadOrderLine;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_order_detail);

        ImageView imageView = (ImageView) findViewById(R.id.pencadOrderImage);

        TextView system = (TextView)findViewById(R.id.system );
        TextView glass = (TextView)findViewById(R.id.glass );
        TextView color = (TextView)findViewById(R.id.color );
        TextView sashColor = (TextView)findViewById(R.id.sashColor );
        TextView quantity = (TextView)findViewById(R.id.quantity );
        TextView width = (TextView)findViewById(R.id.width );
        TextView height = (TextView)findViewById(R.id.height );

        system.setText(mPencadOrderLine.getOrderLineNo() + " " + mPencadOrderLine.getSystemName());
        glass.setText(mPencadOrderLine.getGlass());
        color.setText(mPencadOrderLine.getIntColor());
        sashColor.setText(mPencadOrderLine.getSashColor());
        quantity.setText(mPencadOrderLine.getQuantity());
        // Width and height are shown followed by the unit text from the mm string resource.
        String widthStg = mPencadOrderLine.getWidth() + " " + mContext.getString(R.string.mm);
        String heightStg = mPencadOrderLine.getHeight() + " " + mContext.getString(R.string.mm);
        width.setText(widthStg);
        height.setText(heightStg);

        SVG svg;
        try {
            svg = SVG.getFromString(mPencadOrderLine.getUsvg());

            // Forces the drawing's document size to 500 by 500, which sets the bitmap size used
            // below.
            svg.setDocumentHeight(500);
            svg.setDocumentWidth(500);

            // A width of -1 means there is no document width; nothing is drawn then and the image
            // view stays empty.
            if (svg.getDocumentWidth() != -1) {

                Bitmap newBM = Bitmap.createBitmap(Math.round(svg.getDocumentWidth()), Math.round(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                Canvas bmcanvas = new Canvas(newBM);

                // Fills the bitmap with white first, so transparent areas of the drawing show
                // white.
                bmcanvas.drawRGB(255, 255, 255);

                svg.renderToCanvas(bmcanvas);
                imageView.setImageBitmap(newBM);
            }
        } catch (SVGParseException e) {
            Log.e("svg Error", "" + e.getMessage());
        }
    }
}
