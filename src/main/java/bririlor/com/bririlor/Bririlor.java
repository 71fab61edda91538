package bririlor.com.bririlor;

import android.app.Application;

import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;

/**
 * The application. Holds the theme state every screen reads (kept in the default preferences
 * through PrefUtils) and the fixed filter categories of the order and vehicle spinners.
 */
public class Bririlor extends Application {

    /**
     * The window colour used while no theme has been picked, or after it is reset.
     */
    private static final String DEFAULT_WINDOW_COLOR = "#FFBB22";

    private static Bririlor sInstance;

    public static class Tags {
        // Each screen's spinner holds one header per category followed by all the statuses, and
        // maps positions back to statuses assuming a single header; so one category each.
        public static final String[] GLASSCAD_CATEGORY = {"status"};
        public static final int[] GLASSCAD_ORDER_TITLE = {R.string.tags_order_status};
        public static final String[] PENCAD_CATEGORY = {"status"};
        public static final int[] PENCAD_ORDER_TITLE = {R.string.tags_order_status};
        public static final String[] TRANS_CATEGORIES = {"status"};
        public static final int[] TRANS_CATEGORY_TITLE = {R.string.tags_vehicle_status};
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SessionManager.getInstance().setContext(this);
        CacheManager.getInstance().setContext(this);
        ExceptionHelper.init(this);
    }

    /**
     * One of the nine theme colour keys ("#RRGGBB"); never null.
     */
    public static String getWindowColor() {
        String color = PrefUtils.getCustomWindowColor(sInstance);
        return color != null ? color : DEFAULT_WINDOW_COLOR;
    }

    public static void setStatusWindowTheme(String color) {
        PrefUtils.setCustomWindowColor(sInstance, color);
    }

    public static boolean IsCustomTheme() {
        return PrefUtils.customTheme(sInstance);
    }

    public static void setIsCustomTheme(boolean isCustom) {
        if (isCustom) {
            PrefUtils.setIsCustom(sInstance);
        } else {
            PrefUtils.resetCustomTheme(sInstance);
        }
    }
}
