package bririlor.com.bririlor.prefs;

import android.content.Context;
import android.preference.ListPreference;

import bririlor.com.bririlor.utils.PrefUtils;

/**
 * The working-year choice of the settings (key pref_year_preference).
 */
public class YearPreference extends ListPreference {

    public YearPreference(Context context) {
        super(context);
        setKey(PrefUtils.PREF_YEAR_KEY);
    }
}
