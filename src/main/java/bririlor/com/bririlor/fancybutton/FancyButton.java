package bririlor.com.bririlor.fancybutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A flat button: an optional icon (android:src) beside its label (android:text). It shows its
 * normal colour, set with setBackgroundColor, and its focus colour while pressed.
 */
public class FancyButton extends LinearLayout {

    private final TextView mText;
    private int mDefaultColor = Color.parseColor("#FFBB22");
    private int mFocusColor = Color.parseColor("#F57C00");

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        // Ids in ascending order, as obtainStyledAttributes requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        Drawable icon = a.getDrawable(0);
        CharSequence text = a.getText(1);
        a.recycle();

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            iconView.setPadding(0, 0, pad, 0);
            addView(iconView);
        }
        mText = new TextView(context);
        mText.setText(text);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mText);

        // A background given in the layout is kept until a colour is set from code.
        if (getBackground() == null) {
            updateBackground();
        } else {
            mText.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mDefaultColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        mFocusColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mFocusColor));
        states.addState(new int[]{}, new ColorDrawable(mDefaultColor));
        setBackground(states);
        // Dark text on light colours (the white and yellow themes), white text on the others.
        int brightness = (Color.red(mDefaultColor) * 299 + Color.green(mDefaultColor) * 587 + Color.blue(mDefaultColor) * 114) / 1000;
        mText.setTextColor(brightness > 160 ? Color.BLACK : Color.WHITE);
    }
}
