/*
 * Hands every WindowInsets this view receives to an optional callback, as a Rect of the system
 * window insets in pixels, and then lets ScrollView apply them as it normally would.
 */
package bririlor.com.bririlor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.ScrollView;

/**
 * A ScrollView (the nav drawer's) that reports the system window insets, e.g. the status bar
 * height, to its callback whenever they arrive.
 */
public class ScrimInsetsScrollView extends ScrollView {

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }

    private OnInsetsCallback mOnInsetsCallback;

    public ScrimInsetsScrollView(Context context) {
        super(context);
    }

    public ScrimInsetsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        mOnInsetsCallback = onInsetsCallback;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (mOnInsetsCallback != null) {
            // The Rect is built in the order left, top, right, bottom. For example, a 24 px status
            // bar alone arrives as Rect(0, 24, 0, 0).
            mOnInsetsCallback.onInsetsChanged(new Rect(insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()));
        }
        // The callback only observes the insets. Calling super keeps ScrollView's own handling of
        // them unchanged.
        return super.onApplyWindowInsets(insets);
    }
}
