/*
 * Input filter that accepts an edit only when the whole resulting text parses as a number between
 * the two bounds, inclusive.
 */
package bririlor.com.bririlor.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int mMin;
    private int mMax;

    public InputFilterMinMax(int min, int max) {
        this.mMin = min;
        this.mMax = max;
    }

    public InputFilterMinMax(String min, String max) {
        // Throws NumberFormatException unless both strings are integers.
        this.mMin = Integer.parseInt(min);
        this.mMax = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Example: with bounds 1 and 12 and "1" in the field, typing "5" gives "15" and is
            // refused, while "2" gives "12" and is kept.
            double input = Double.parseDouble(dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(mMin, mMax, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // Returning "" replaces the inserted text, so a deletion, whose source is already empty,
        // always goes through.
        return "";
    }

    private boolean isInRange(double _min, double _max, double _input) {
        // the bounds may be given in either order
        return _max > _min ? _input >= _min && _input <= _max : _input >= _max && _input <= _min;
    }
}
