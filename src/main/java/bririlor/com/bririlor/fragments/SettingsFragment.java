/*
 * Runs the settings screen, built from a preferences XML resource. It wires click handlers that
 * log out, open the about and theme screens, or reset the custom theme. Once the activity exists,
 * a background task fetches the year list and fills the year list preference. While the screen is
 * shown, preference changes are handled here: a new year choice is posted to the server, and the
 * token it returns replaces the session token. Both tasks rely on the session and on
 * listPreference, which onCreate must look up before onActivityCreated starts the fetch.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Year;
import bririlor.com.bririlor.ui.AboutActivity;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.SettingsActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;
import bririlor.com.bririlor.ui.ThemeActivity;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SettingsActivity settingactivity;
    /**
     * Preference view holder
     */
    private ListPreference listPreference;
    private ListPreference listCompanyPreference;
    private CheckBoxPreference potentialPreference;
    private CheckBoxPreference crashreportingPref;
    private Preference resetThemePref;
    private Preference buttonAbout;
    private Preference buttonLogout;
    private Preference buttonTheme;
    /**
     * Points at the year fetch started in onActivityCreated; a weak reference, so holding it does
     * not keep a finished task alive.
     */
    private WeakReference<YearListTask> mAsyncTaskWeakRef; // Year List
    private String token;
    private SessionManager mSession;

    /**
     * Keys the click listeners compare against. They must match the keys used in the preferences
     * XML.
     */
    private static String PREF_LOGOUT = "pref_logout";
    private static String PREF_ABOUT = "pref_about";
    private ArrayList<Year> mItems;
    private String mLang;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a SettingsActivity.
        settingactivity = (SettingsActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        setupSimplePreferencesScreen();

        // The keys must exist in R.xml.preferences. A missing one makes findPreference return
        // null, and the setOnPreferenceClickListener calls below then throw.
        listPreference = (ListPreference) findPreference("pref_year_preference");
        listCompanyPreference = (ListPreference) findPreference("pref_company_change_preference");
        potentialPreference = (CheckBoxPreference) findPreference("pref_potential_customer");
        crashreportingPref = (CheckBoxPreference) findPreference("never_send");
        resetThemePref = getPreferenceManager().findPreference("pref_theme_reset");
        buttonAbout = getPreferenceManager().findPreference("pref_about");
        buttonLogout = getPreferenceManager().findPreference("pref_logout");
        buttonTheme = getPreferenceManager().findPreference("pref_profile_setcolor");

        mSession = SessionManager.getInstance();
        // The session gets the application context rather than the activity, so it does not hold
        // onto this screen's activity.
        mSession.setContext(getActivity().getApplicationContext());

        // Logging out ends the session, marks the user as logged out, removes the saved password
        // and then opens the splash screen.
        buttonLogout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals(PREF_LOGOUT)) {
                    mSession.logoutUser();
                }
                mSession.setIsLoggedIn(false);
                PrefUtils.removePassword(getActivity());
                Intent i = new Intent(getActivity(), SplashScreenActivity.class);
                startActivity(i);
                return true;
            }
        });

        buttonAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals(PREF_ABOUT)) {
                    Intent i = new Intent(getActivity(), AboutActivity.class);
                    startActivity(i);
                }

                return true;
            }
        });
        buttonTheme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(getActivity(), ThemeActivity.class);
                startActivity(i);
                return true;
            }
        });
        // Clears both the custom theme and the custom window colour, then opens the splash screen.
        resetThemePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                PrefUtils.resetCustomTheme(getActivity());
                PrefUtils.resetCustomWindowColor(getActivity());
                Intent i = new Intent(getActivity(), SplashScreenActivity.class);
                startActivity(i);
                return true;
            }
        });

    }

    // Listens only while shown: a screen left behind or closed would post its own stale year,
    // or throw without its activity.
    @Override
    public void onResume() {
        super.onResume();
        PrefUtils.registerOnSharedPreferenceChangeListener(getActivity(), this);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause so no change is delivered while the fragment is
        // pausing.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    private void setupSimplePreferencesScreen() {
        // Add 'general' preferences.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSession = SessionManager.getInstance();
        SettingsActivity activity = (SettingsActivity) getActivity();
        // Started here rather than in onCreate because onPostExecute fills listPreference and
        // reads getActivity(). The task is given the hosting SettingsActivity.
        YearListTask task = new YearListTask(activity);
        mAsyncTaskWeakRef = new WeakReference<>(task);
        task.execute();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
            String key) {
        if ("pref_logout".equals(key)) {

            // Uses the host activity's own session field and logs out only when that field is set.
            SessionManager mSession = ((BaseActivity) getActivity()).mSession;
            if (mSession != null) {
                mSession.logoutUser();
            }
        }
        if ("pref_year_preference".equals(key)) {
            SettingsActivity activity = (SettingsActivity) getActivity();
            // The value is the selected year's id (see YearListTask.onPostExecute), not its label.
            // For example, choosing the entry whose value is "8" sends year_id "8".
            String year_id = listPreference.getValue();
            listPreference.getEntry().toString();
            String user_id = mSession.getUserDetails().sessionId;
            String app_id = mSession.getAppId();
            token = mSession.getToken();

            try {
                JSONObject year_param = new JSONObject();
                year_param.put("year_id", year_id);
                year_param.put("user_id", user_id);
                year_param.put("app_id", app_id);
                Log.d("jLog", "" + year_param);
                // Runs the post off the main thread. Only the JSON string is used as an argument;
                // the background call reads the token and app id from the session again.
                YearPostListTask taks = new YearPostListTask();
                taks.execute(year_param.toString(), mSession.getToken());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only a change to checked is written. Unchecking the box leaves the stored
        // customer-potential flag as it was.
        if ("pref_potential_customer".equals(key)
                && potentialPreference.isChecked()) {
            PrefUtils.setCustomerPotential(getActivity().getApplication(), true);
        }
        if ("never_send".equals(key)) {
            // The checkbox means "never send", the same value the key holds
            PrefUtils.setCrashReporting(getActivity().getApplication(), crashreportingPref.isChecked());

            Log.d("Report Is", "" + PrefUtils.getCrashReporting(getActivity()));
        }

    }

    /**
     * Posts the chosen year and treats the response body as the new session token.
     */
    public class YearPostListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            Log.d("param", "" + param.toString());
            return OCHttp.postYear(param[0], mSession.getToken(), mSession.getAppId());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty response means the post failed. The message is shown only while the
            // fragment is still attached, and the session is left untouched.
            if (result == null || result.equals("")) {
                if (getActivity() != null) {
                    new CT.Builder(getActivity().getApplicationContext(), "Bilinmeyen bir hata oluştu.")
                            .textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK).borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER)
                            .radius(80, 0, 0, 80).duration(2000).show();
                }
                return;
            }
            if (result != null) {
                // On success, the session keeps both the new token and the selected year's label,
                // and the summary is rebuilt from that label.
                mSession.setToken(result);
                mSession.setYear(listPreference.getEntry().toString());
                listPreference.setSummary(getContext().getString(R.string.pref_year_description, mSession.getYear()));
            }
        }
    }

    /**
     * Loads the available years and turns them into the entries and values of the year list
     * preference.
     */
    public class YearListTask extends AsyncTask<String, Void, ArrayList<Year>> {
        /**
         * Keeps the activity only through a weak reference, so a running task does not keep it
         * alive.
         */
        private WeakReference<SettingsActivity> mWeakRef;

        private YearListTask(SettingsActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Year> doInBackground(String... info) {
            try {
                // A task cancelled before it starts skips the network call and returns null.
                if (isCancelled()) {
                    return null;
                }
                ArrayList<Year> itemList;
                itemList = OCHttp.getYears(mSession.getToken());
                return itemList;
            } catch (Exception e) {
                // Any failure is logged and turned into null, which onPostExecute then meets when
                // it reads the size.
                Log.e("BririLor", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Year> yearList) {
            try {
                List<CharSequence> entries = new ArrayList<>();
                List<CharSequence> entryValues = new ArrayList<>();

                // Builds two parallel lists in which index i holds year i's label and its id, so
                // an entry and its value always share a position.
                for (int i = 0; i < yearList.size(); i++) {
                    entries.add(yearList.get(i).Year);
                    entryValues.add(yearList.get(i).id);
                }

                CharSequence[] entriesCharSeq = entries.toArray(new CharSequence[entries.size()]);
                CharSequence[] entryValuesCharSeq = entryValues.toArray(new CharSequence[entryValues.size()]);

                listPreference.setEntries(entriesCharSeq);
                listPreference.setDefaultValue("1");

                // Both language branches below set the same title and summary; only the locale
                // test tells them apart.
                mLang = Locale.getDefault().getLanguage();

                // Once the fragment is detached, nothing after this point is set. That includes
                // the entry values, so the entries would have no matching values.
                if (getActivity() != null) {
                    if (mLang.startsWith("tr")) {
                        listPreference.setTitle(getActivity().getResources().getString(R.string.pref_year));
                        listPreference.setSummary(getActivity().getResources().getString(R.string.pref_year_description, mSession.getYear()));
                    }

                    else {
                        listPreference.setTitle(getActivity().getResources().getString(R.string.pref_year));
                        listPreference.setSummary(getActivity().getResources().getString(R.string.pref_year_description, mSession.getYear()));
                    }

                    listPreference.setEntryValues(entryValuesCharSeq);
                    // Selects the value whose label equals the year kept in the session. For
                    // example, with entries ["Y1","Y2"], values ["7","8"] and session year "Y2", i
                    // is 1 and the value becomes "8". With no match the value is unchanged. If
                    // labels repeat, the last match wins. setValue also persists the value to the
                    // preference's SharedPreferences.
                    for (int i = 0; i < listPreference.getEntries().length; i++ ) {
                        if (listPreference.getEntries()[i].equals(mSession.getYear())) {
                            listPreference.setValue(entryValuesCharSeq[i].toString());
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
