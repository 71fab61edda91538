/*
 * Reads and writes single values in the app's default SharedPreferences, one key per setting. Each
 * setter commits with apply, which updates the in-memory values at once and writes to disk in the
 * background. Getters return the shown default when a key was never set, and the two theme keys
 * are written as literals rather than constants.
 */
package bririlor.com.bririlor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

	public static final String PREF_POTENTIAL_CUSTOMER_KEY = "pref_potential_customer";
	public static final String PREF_YEAR_KEY = "pref_year_preference";
	/**
	 * Same "never_send" key that ExceptionHelper.checkForCrash reads, so true here stops crash
	 * reports from being offered.
	 */
	public static final String PREF_CRASH_KEY = "never_send";
	public static final String PREF_LAST_SEARCH = "pref_last_search";
	public static final String PREF_DEMO_KEY = "pref_demo_user";
	public static final String PREF_LOGOUT = "pref_logout";
	public static final String PREF_NEW_ACCOUNT = "pref_new_account";
	public static final String PREF_PASSWORD = "pref_password";

	/**
	 * SharedPreferences keeps only a weak reference to the listener, so the caller must hold a
	 * strong reference to keep it receiving changes.
	 */
	public static void registerOnSharedPreferenceChangeListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {

		SharedPreferences prefencre = PreferenceManager.getDefaultSharedPreferences(context);
		prefencre.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
	}

	public static void setPrefLogout(Context context, boolean logout) {

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGOUT, logout).apply();
	}

	/**
	 * The "iscustom" flag is also read by customTheme and cleared by resetCustomTheme; it defaults
	 * to false.
	 */
	public static void setIsCustom(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("iscustom", true).apply();
	}

	public static boolean customTheme(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("iscustom", false);
	}

	public static void resetCustomTheme(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("iscustom", false).apply();
	}

	public static void resetCustomWindowColor(Context context) {
		// Passing null to putString removes the key, so getCustomWindowColor then returns its null
		// default.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("windowcolor", null).apply();
	}

	public static void setCustomWindowColor(Context context, String color) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("windowcolor", color).apply();
	}

	public static String getCustomWindowColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("windowcolor", null);
	}

	public static void setDemoUser(Context context, boolean isDemo) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_DEMO_KEY, isDemo).apply();
	}

	/**
	 * True means never send, which is the meaning checkForCrash gives this key.
	 */
	public static void setCrashReporting(Context context, boolean neverSend) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_CRASH_KEY, neverSend).apply();
	}



	public static boolean getCrashReporting (Context context){

		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_CRASH_KEY, false);
	}

	public static boolean isDemo (Context context){

		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DEMO_KEY, false);
	}


	public static void setYears(Context context, String years) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_YEAR_KEY, years).apply();
	}

	public static String getYears(Context context) {
		// Defaults to "" when no years have been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_YEAR_KEY, "");
	}

	/**
	 * Sets the new-account flag, checkNewAccount reads it with a false default, and NotNewAccount
	 * clears it.
	 */
	public static void IsNewAccount(Context context) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(PREF_NEW_ACCOUNT, true).apply();
	}

	public static Boolean checkNewAccount(Context context) {


		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NEW_ACCOUNT, false);
	}

	public static void NotNewAccount(Context context) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(PREF_NEW_ACCOUNT, false).apply();
	}

	public static void setCustomerPotential(Context context, Boolean isPotential) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(PREF_POTENTIAL_CUSTOMER_KEY, isPotential).apply();
	}

	public static Boolean getCustomerPotential(Context context) {


		// Unlike the other flags, this one defaults to true when unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_POTENTIAL_CUSTOMER_KEY, true);
	}

	public static void setLastCustomerSearch(Context context, String lastSearch) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(PREF_LAST_SEARCH, lastSearch).apply();
	}

	public static String getLastCustomerSearch(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LAST_SEARCH, "");
	}

	public static void setUserPassword(Context context, String password) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(PREF_PASSWORD, password).apply();
	}

	public static String getUserPassword(Context context) {

		// Null means no password has been stored, or removePassword has run since.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PASSWORD, null);
	}

	public static void removePassword(Context context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Deletes the key outright, so the getter falls back to its null default.
		pref.edit().remove(PREF_PASSWORD).apply();
	}

}
