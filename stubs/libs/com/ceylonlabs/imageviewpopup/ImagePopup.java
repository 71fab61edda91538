// Stand-in for the ImageViewPopup library's ImagePopup, written from the app's calls.
package com.ceylonlabs.imageviewpopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a drawable large in a dialog of the set size (pixels) and background colour.
 * initiatePopup is the only call the app makes on a tap, so it builds the dialog and shows it.
 */
public class ImagePopup {
    private final Context context;
    private int windowWidth;
    private int windowHeight;
    private boolean closeOnClick;
    private int backgroundColor = Color.BLACK;

    public ImagePopup(Context context) {
        this.context = context;
    }

    public void setWindowWidth(int pixels) {
        windowWidth = pixels;
    }

    public void setWindowHeight(int pixels) {
        windowHeight = pixels;
    }

    /** true closes the popup when the image is tapped. */
    public void setImageOnClickClose(boolean close) {
        closeOnClick = close;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void initiatePopup(Drawable drawable) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A copy, so the drawable stays attached to the view it came from.
        Drawable.ConstantState state = drawable != null ? drawable.getConstantState() : null;
        image.setImageDrawable(state != null ? state.newDrawable(context.getResources()) : drawable);
        if (closeOnClick) {
            image.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.setContentView(image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        dialog.show();
        if (windowWidth > 0 && windowHeight > 0) {
            dialog.getWindow().setLayout(windowWidth, windowHeight);
        }
    }
}
