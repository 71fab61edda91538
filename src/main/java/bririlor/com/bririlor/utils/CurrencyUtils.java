/*
 * Formats a number in the default locale's currency style but with an empty currency symbol, so
 * the grouping, decimals and sign follow the locale.
 */
package bririlor.com.bririlor.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class CurrencyUtils {
    /**
     * A new format is built on each call; o must be a Number, or format throws
     * IllegalArgumentException.
     */
    public static String format(Object o) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return numberFormat.format(o);
    }
}
