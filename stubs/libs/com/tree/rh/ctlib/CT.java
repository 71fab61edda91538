// Stand-in for the ctlib custom toast library (com.tree.rh.ctlib.CT), written from the app's calls.
package com.tree.rh.ctlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class CT {
    private CT() {
    }

    /** Collects the look of one message; show() puts it on screen as a Toast. */
    public static class Builder {
        private final Context context;
        private final String message;
        private int textCol = Color.BLACK;
        private int backCol = Color.WHITE;
        private int borderCol = Color.BLACK;
        private int borderWidth;
        private int image;
        private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private float[] radii = new float[8];
        private int duration = 2000;

        public Builder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public Builder textCol(int color) {
            textCol = color;
            return this;
        }

        public Builder backCol(int color) {
            backCol = color;
            return this;
        }

        public Builder borderCol(int color) {
            borderCol = color;
            return this;
        }

        /** Border stroke width in pixels. */
        public Builder borderWidth(int width) {
            borderWidth = width;
            return this;
        }

        /** A drawable resource shown before the text; 0 shows none. */
        public Builder image(int drawableRes) {
            image = drawableRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Corner radii in pixels: top-left, top-right, bottom-right, bottom-left. */
        public Builder radius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
            radii = new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        /** How long the message stays, in milliseconds. */
        public Builder duration(int millis) {
            duration = millis;
            return this;
        }

        public void show() {
            float density = context.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(backCol);
            background.setStroke(borderWidth, borderCol);
            background.setCornerRadii(radii);

            TextView view = new TextView(context);
            view.setText(message);
            view.setTextColor(textCol);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setBackground(background);
            int pad = borderWidth + (int) (12 * density);
            view.setPadding(pad, pad, pad, pad);
            if (image != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
                view.setCompoundDrawablePadding((int) (8 * density));
            }

            final Toast toast = new Toast(context);
            toast.setView(view);
            toast.setGravity(gravity, 0, 0);
            // A Toast knows only two lengths (about 2 s and 3.5 s): take the one that covers the
            // requested time and cancel the toast when that time is up.
            toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
            new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, duration);
        }
    }
}
