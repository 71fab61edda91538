/*
 * Provides a Button that applies a custom typeface named in its XML attributes. The
 * attribute-based constructors read the font name and pass it to the public setCustomFont, which
 * can also be called later to change fonts.
 */
package bririlor.com.bririlor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.utils.Typefaces;

public class OCButton extends Button {

    /**
     * Without attributes there is no font name to read, so this constructor leaves the default
     * typeface.
     */
    public OCButton(Context context) {
        super(context);
    }

    public OCButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(context, attrs);
    }

    public OCButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // Reuses the OCTextView styleable, where index 0 holds the font name.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OCTextView);
        String fontName = a.getString(0);
        setCustomFont(context, fontName);
        a.recycle();
    }

    /**
     * Returns false and keeps the current typeface if Typefaces.get throws; otherwise applies the
     * font and returns true.
     */
    public boolean setCustomFont(Context context, String fontName) {
        Typeface typeface;
        try {
            typeface = Typefaces.get(context, fontName);
        } catch (Exception e) {
            return false;
        }

        setTypeface(typeface);
        return true;
    }
}
