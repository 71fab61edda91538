package bririlor.com.bririlor.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets folder, loaded once each. The name is the font's path under assets,
 * e.g. "fontawesome-webfont.ttf". A missing font throws.
 */
public class Typefaces {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context context, String name) {
        synchronized (cache) {
            Typeface typeface = cache.get(name);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
                cache.put(name, typeface);
            }
            return typeface;
        }
    }
}
