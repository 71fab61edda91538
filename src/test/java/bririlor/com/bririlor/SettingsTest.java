/*
 * Drives the settings screen under Robolectric. Each test logs in, opens settings through the main
 * screen's options menu, taps preference rows by key, and then checks the session, the log, the
 * screens started next or what a later login reads back. settingsScreen builds the started
 * SettingsActivity and flushes its fragment transactions, which lets fragment() find the
 * SettingsFragment in the container. clickPreference finds a row by comparing list items with
 * findPreference by identity. After a theme change or a logout, the tests step through the splash
 * screen before reading the next main or login screen.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import bririlor.com.bririlor.fragments.SettingsFragment;
import bririlor.com.bririlor.ui.AboutActivity;
import bririlor.com.bririlor.ui.CustomerListActivity;
import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.SettingsActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;
import bririlor.com.bririlor.ui.ThemeActivity;
import bririlor.com.bririlor.utils.SessionManager;

/** The settings screen opened from the main menu's options menu. */
public class SettingsTest extends AppTestBase {

    /**
     * Only the fragment is returned and the controller is dropped, so this settings screen stays
     * in the resumed state that setup() left it in for the rest of the test.
     */
    static SettingsFragment openSettings(MainActivity main) {
        return fragment(settingsScreen(main));
    }

    /** Opens settings from the main menu, keeping the controller to take the screen through its lifecycle. */
    private static ActivityController<SettingsActivity> settingsScreen(MainActivity main) {
        tapMenuItem(main, R.id.action_settings);
        // The screen is built from the intent the menu tap recorded, so any extras the app put on
        // it reach the activity, and setup() takes it through create, start, resume and visible.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The settings fragment sits in the framework fragment manager, not the support one, and
        // is committed asynchronously; executing pending transactions lets findFragmentById in
        // fragment() return it instead of null.
        screen.get().getFragmentManager().executePendingTransactions();
        idle();
        return screen;
    }

    private static SettingsFragment fragment(ActivityController<SettingsActivity> screen) {
        // This returns null if nothing is in the container yet, and the cast throws if a fragment
        // of another type sits there.
        return (SettingsFragment) screen.get().getFragmentManager().findFragmentById(R.id.container);
    }

    /** The year posts the app has sent (OCHttp logs each). */
    private static long yearPosts() {
        // This counts every log line, under any tag, whose message starts with the request name.
        // The test compares the count before and after one action, so posts made earlier in the
        // run cancel out.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("YearPostRequest")).count();
    }

    /** Taps the preference's row in the settings list. */
    static void clickPreference(PreferenceFragment settings, String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        // Robolectric does not lay out the list by itself; populateItems creates the row views so
        // getChildAt(i) has a view to click.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter holds the same Preference objects the fragment returns, so identity
            // picks exactly the row for this key.
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        // Reached when no row holds the preference, for example with a misspelt key, where
        // findPreference gives null and matches no item.
        throw new AssertionError("no preference " + key);
    }

    private static int toolbarColour(MainActivity main) {
        // The toolbar background is assumed to be a plain ColorDrawable; any other drawable would
        // make this cast throw.
        return ((ColorDrawable) main.getActionBarToolbar().getBackground()).getColor();
    }

    @Test
    public void fiscalYearChangeIsPostedAndKeptByTheServer() {
        MainActivity main = logIn("field@demo-company.example", "Field123");
        // An older settings screen stays behind: resetting the colour goes on through the launcher.
        ActivityController<SettingsActivity> older = settingsScreen(main);
        clickPreference(fragment(older), "pref_theme_reset");
        // The older screen is only paused and stopped, never destroyed, so it and its fragment
        // stay alive while a newer settings screen is used below.
        older.pause().stop();
        next(SplashScreenActivity.class);
        main = next(MainActivity.class);
        SettingsFragment settings = openSettings(main);
        ListPreference years = (ListPreference) settings.findPreference("pref_year_preference");
        SessionManager session = SessionManager.getInstance();
        // This chooses an entry other than the session's year: if the current year is entry 0,
        // entry 1 is taken, otherwise entry 0. An unlisted year gives indexOf -1, so entry 0 is
        // taken.
        int other = Arrays.asList(years.getEntries()).indexOf(session.getYear()) == 0 ? 1 : 0;
        String year = years.getEntries()[other].toString();
        // The token is kept to show that choosing a year makes the session hold a different token.
        String token = session.getToken();
        long posts = yearPosts();

        clickPreference(settings, "pref_year_preference");
        // A ListPreference shows its entries in an AlertDialog, and clicking item other there is
        // how the user makes the choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(other);
        idle();
        // One change must cause exactly one year post.
        assertEquals(posts + 1, yearPosts());
        assertEquals(year, session.getYear());
        assertNotEquals(token, session.getToken());

        // A new login reads the year the server kept.
        tapMenuItem(main, R.id.action_logout);
        next(SplashScreenActivity.class);
        next(LoginActivity.class);
        main = logIn("field@demo-company.example", "Field123");
        idle();
        assertEquals("Demo Ticaret A.Ş. - " + year, main.getTitle().toString());
    }

    @Test
    public void potentialCustomersCanBeLeftOutOfTheCustomerList() {
        MainActivity main = logIn();
        // A settings screen closed with back no longer listens.
        ActivityController<SettingsActivity> closed = settingsScreen(main);
        // Back is pressed first, and then the controller takes the screen through pause, stop and
        // destroy, so only the newer settings screen is alive when the preference is tapped.
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        // One tap toggles the preference; the assertions below expect the toggled state to leave
        // potential customers out of the list.
        clickPreference(openSettings(main), "pref_potential_customer");
        CustomerListActivity customers = openFromMenu(main, R.string.navdrawer_item_customers, CustomerListActivity.class);
        idle();
        ListView list = customers.findViewById(R.id.listView_customers);
        shadowOf(list).populateItems();
        String shown = textOf(list);
        // The joined row text is the failure message, so a failed check shows everything the list
        // held.
        assertTrue(shown, shown.contains("Anadolu Yapı Market"));
        assertFalse(shown, shown.contains("Kuzey Pencere"));
    }

    private static String textOf(View view) {
        // This joins the text of every TextView depth-first, each followed by "|". For example, a
        // row holding TextViews "A" and "B" gives "A|B|". EditTexts and buttons count because they
        // extend TextView.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void pickedThemeRecoloursTheScreensAndResetRestoresTheDefault() {
        MainActivity main = logIn();
        clickPreference(openSettings(main), "pref_profile_setcolor");
        ThemeActivity theme = next(ThemeActivity.class);
        // The theme screen adds the picker to the support fragment manager under the tag
        // "colourPicker"; its dialog must already be showing for getDialog() to be non-null.
        DialogFragment picker = (DialogFragment) theme.getSupportFragmentManager().findFragmentByTag("colourPicker");
        GridLayout swatches = findGrid(picker.getDialog().getWindow().getDecorView());
        // The swatch index is the colour's position in the colours array, so the grid is taken to
        // follow that array's order. A missing colour gives -1, and getChildAt then returns null.
        int blue = Arrays.asList(theme.getResources().getStringArray(R.array.colours)).indexOf("#44A1EB");
        click(swatches.getChildAt(blue));

        next(SplashScreenActivity.class);
        main = next(MainActivity.class);
        // A picked colour restarts the app through the splash screen, and the fresh main screen's
        // toolbar must carry the blue colour resource.
        assertEquals(main.getColor(R.color.blue), toolbarColour(main));

        clickPreference(openSettings(main), "pref_theme_reset");
        next(SplashScreenActivity.class);
        main = next(MainActivity.class);
        // Resetting goes back to the orange colour resource, again only after the restart.
        assertEquals(main.getColor(R.color.orange), toolbarColour(main));
    }

    private static GridLayout findGrid(View view) {
        // The search is depth-first and returns the first GridLayout met, or null when the tree
        // holds none.
        if (view instanceof GridLayout) return (GridLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridLayout grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    @Test
    public void aboutShowsNameAndVersionAndLogoutReturnsToTheLogin() {
        SettingsFragment settings = openSettings(logIn());
        clickPreference(settings, "pref_about");
        AboutActivity about = next(AboutActivity.class);
        assertEquals("Bririlor", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // Logout is tapped on the same fragment that opened About, which is still attached to its
        // resumed screen.
        clickPreference(settings, "pref_logout");
        next(SplashScreenActivity.class);
        LoginActivity login = next(LoginActivity.class);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(((EditText) login.findViewById(R.id.edit_password)).getError());
        // Nothing was started after the login screen, so logging out queued no further screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
