package bririlor.com.bririlor.ColorPicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One round colour swatch of the picker. The selected one shows a check mark; a tap reports the
 * colour to the listener.
 */
public class ColorPickerSwatch extends TextView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int mColor;
    private final OnColorSelectedListener mListener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mListener = listener;

        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextSize(24);
        // Dark mark on light colours, white on the others.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        setTextColor(brightness > 160 ? Color.BLACK : Color.WHITE);
        setText(checked ? "\u2713" : "");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onColorSelected(mColor);
        }
    }
}
