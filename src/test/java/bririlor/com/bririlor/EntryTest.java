/*
 * Robolectric tests of how the app is entered and left: the splash screen handing over to the
 * login or the main menu, the main menu and drawer a user's modules allow, sign-up with its
 * checks, log-out, changing company, an error dialog on recreation and the rate prompt. The
 * helpers build a splash screen for a start from the launcher, read the main menu's buttons and
 * the drawer's rows, fill the sign-up form and pick a user in the user dialog. The tests log in as
 * several demo users, and the stored session and preferences decide where the splash screen leads.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import bririlor.com.bririlor.dialogs.ErrorDialogFragment;
import bririlor.com.bririlor.dialogs.SignUpResultDialog;
import bririlor.com.bririlor.menus.PencadMenu;
import bririlor.com.bririlor.security.Crypto;
import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.RegisterActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;
import bririlor.com.bririlor.ui.StartupActivity;
import bririlor.com.bririlor.ui.TermsOfUseActivity;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;

/** Start, main menu and drawer, sign-up, log-out and change company, rate prompt. */
public class EntryTest extends AppTestBase {

    /**
     * The splash screen is expected to hand over to the login screen, so this suits a test that
     * has no stored session.
     */
    private static LoginActivity launch() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return next(LoginActivity.class);
    }

    /** Texts of the main menu's buttons, in order. */
    private static List<String> menuTitles(MainActivity main) {
        // Each row is scrolled to, measured and laid out at the list's current size, so it has a
        // view holder at that position even when it would be off the screen.
        RecyclerView list = main.findViewById(R.id.menuList);
        List<String> titles = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            list.scrollToPosition(row);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            // Each button has two text views and only visible ones are read, so one button can
            // give no title, one or two.
            for (int id : new int[]{R.id.textView, R.id.textView2}) {
                TextView text = item.findViewById(id);
                if (text.getVisibility() == View.VISIBLE) titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    private static List<View> drawerItems(MainActivity main) {
        // The drawer's rows are the direct children of its items view, in their order on the
        // screen.
        ViewGroup items = main.findViewById(R.id.navdrawer_items_list);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) views.add(items.getChildAt(i));
        return views;
    }

    private static void clickDrawerItem(MainActivity main, int title) {
        for (View item : drawerItems(main)) {
            // A row matches when its title view shows the string of the given resource; a title
            // that no row shows fails the test.
            if (main.getString(title).contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                click(item);
                // The main looper runs for 300 ms after the tap, so work the drawer posts with a
                // delay of up to that long runs before the test goes on.
                ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
                return;
            }
        }
        throw new AssertionError("no drawer item " + main.getString(title));
    }

    private static List<String> strings(MainActivity main, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(main.getString(id));
        return out;
    }

    @Test
    public void launcherFillsTheListsAndOpensTheMainMenuForAStoredSession() {
        logIn();
        CacheManager cache = CacheManager.getInstance();
        // The lists of countries, states, banks and bill types are written into the cache as files
        // once logIn has run.
        assertTrue(cache.readFile("countryId.json").contains("Türkiye"));
        assertTrue(cache.readFile("stateId.json").contains("İstanbul"));
        assertTrue(cache.readFile("bank.json").contains("Örnek Bankası"));
        assertTrue(cache.readFile("billType.json").contains("Cash"));
        // A second start from the launcher with the stored session goes straight to the main menu.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void launcherSendsAStoredSessionWhosePasswordNoLongerMatchesToTheLogin() {
        logIn();
        // The stored password is replaced with an encrypted different one, so the stored login no
        // longer matches.
        PrefUtils.setUserPassword(RuntimeEnvironment.getApplication(), new Crypto().encrypt("Changed123"));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        next(SplashScreenActivity.class);
        next(LoginActivity.class);
        // After the splash screen and the login nothing else was started, so the main menu never
        // opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no main menu behind it
    }

    @Test
    public void mainMenuAndDrawerOfferWhatTheUsersModulesAllow() {
        MainActivity main = logIn("field@demo-company.example", "Field123");
        // The field user's main menu holds exactly these six buttons in this order, and the drawer
        // exactly these five rows.
        assertEquals(strings(main, R.string.navdrawer_item_customers, R.string.reports, R.string.navdrawer_item_mynotes,
                R.string.cashier, R.string.navdrawer_item_crm, R.string.navdrawer_item_collection), menuTitles(main));
        List<String> drawer = new ArrayList<>();
        for (View item : drawerItems(main)) drawer.add(((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals(strings(main, R.string.navdrawer_item_customers, R.string.navdrawer_item_crm,
                R.string.navdrawer_item_collection, R.string.navdrawer_item_settings, R.string.action_logout), drawer);
    }

    @Test
    public void drawerOpensThePencadMenu() {
        clickDrawerItem(logIn(), R.string.navdrawer_item_pencad);
        next(PencadMenu.class);
    }

    private static void fill(RegisterActivity register, String email, String password, String confirm) {
        ((EditText) register.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) register.findViewById(R.id.edit_text_password)).setText(password);
        ((EditText) register.findViewById(R.id.edit_text_confirm_password)).setText(confirm);
        ((EditText) register.findViewById(R.id.edit_text_first_name)).setText("Zeynep");
        ((EditText) register.findViewById(R.id.edit_text_last_name)).setText("Ak");
        ((EditText) register.findViewById(R.id.edit_text_company_name)).setText("Yeni Ticaret");
        ((EditText) register.findViewById(R.id.edit_text_phone)).setText("5551234567");
        click(register.findViewById(R.id.button_register));
    }

    private static RegisterActivity openSignUp() {
        click(launch().findViewById(R.id.button_signup));
        return next(RegisterActivity.class);
    }

    @Test
    public void signUpShowsTheTermsThenTheNewAccountLogsInAndADemoNewAccountStartsUp() {
        RegisterActivity register = openSignUp();
        click(register.findViewById(R.id.textView_terms));
        WebView terms = next(TermsOfUseActivity.class).findViewById(R.id.webView);
        assertTrue(shadowOf(terms).getLastLoadData().data.contains("Terms of Use"));

        // A random address keeps the new account from clashing with one a previous run registered.
        String email = "owner-" + UUID.randomUUID() + "@new-company.example";
        fill(register, email, "Secret1", "Secret1");
        // The result dialog is a fragment, so pending transactions run first to have it findable
        // by its tag.
        register.getSupportFragmentManager().executePendingTransactions();
        AlertDialog result = (AlertDialog) ((SignUpResultDialog) register.getSupportFragmentManager()
                .findFragmentByTag("SignUpResult")).getDialog();
        assertTrue(((TextView) result.findViewById(R.id.textViewResult)).getText().toString().contains(email));
        click(result.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(register.isFinishing());

        // The demo account after a sign-up goes through StartupActivity, which ends the new-account state.
        click(launch().findViewById(R.id.button_demo));
        next(StartupActivity.class);
        MainActivity main = next(MainActivity.class);
        // After the demo start the app no longer sees a new account.
        assertFalse(PrefUtils.checkNewAccount(main));
        assertTrue(SessionManager.getInstance().isLoggedIn());

        tapMenuItem(main, R.id.action_logout);
        next(SplashScreenActivity.class);
        next(LoginActivity.class);
        main = logIn(email, "Secret1");
        idle();
        // The new account logs in by its own email and password, and the title starts with the
        // company typed at sign-up.
        assertTrue(main.getTitle().toString().startsWith("Yeni Ticaret - "));
    }

    @Test
    public void signUpRefusesABadEmailAMismatchedPasswordAndATakenEmail() {
        RegisterActivity register = openSignUp();
        // An address without "@" gets the invalid-email error on the email field.
        fill(register, "new-company.example", "Secret1", "Secret1");
        assertEquals(register.getString(R.string.error_invalid_email),
                ((EditText) register.findViewById(R.id.edit_text_email)).getError().toString());
        fill(register, "owner@new-company.example", "Secret1", "Secret2");
        assertEquals(register.getString(R.string.error_password_confirm),
                ((EditText) register.findViewById(R.id.edit_text_confirm_password)).getError().toString());
        // No log line of the tag starts with "RegisterRequest", so neither refused form sent a
        // request.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BririLor")) {
            assertFalse(item.msg, item.msg.startsWith("RegisterRequest"));
        }
        fill(register, "admin@demo-company.example", "Secret1", "Secret1");
        // An email that belongs to a demo account is refused with the unexpected-error toast, and
        // no result dialog appears.
        assertEquals(register.getString(R.string.error_unexpected), ShadowToast.getTextOfLatestToast());
        assertNull(register.getSupportFragmentManager().findFragmentByTag("SignUpResult"));
    }

    @Test
    public void drawerLogoutEndsTheSessionAndForgetsThePassword() {
        clickDrawerItem(logIn(), R.string.action_logout);
        next(SplashScreenActivity.class);
        LoginActivity login = next(LoginActivity.class);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // Log-out keeps the email on the login screen but clears the password, and starts nothing
        // after the login.
        assertEquals("admin@demo-company.example", ((EditText) login.findViewById(R.id.edit_email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void pickUser(int position) {
        // The latest dialog must hold the users list, with exactly two users for this login.
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.listView_users);
        shadowOf(users).populateItems();
        assertEquals(2, users.getAdapter().getCount());
        users.performItemClick(users.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void changeCompanyLogsInAsTheUserPickedFromTheStoredLogin() {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.edit_email)).setText("multi@demo-company.example");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Multi123");
        click(login.findViewById(R.id.button_login));
        // The first user of the multi-company login opens the main menu for "Demo Ticaret A.Ş.".
        pickUser(0);
        MainActivity main = next(MainActivity.class);
        idle();
        assertTrue(main.getTitle().toString().startsWith("Demo Ticaret A.Ş. - "));

        tapMenuItem(main, R.id.action_change_company);
        // Changing company shows the same user dialog; the second user opens "Örnek Cam Ltd." with
        // session id "21".
        pickUser(1);
        main = next(MainActivity.class);
        idle();
        assertTrue(main.getTitle().toString().startsWith("Örnek Cam Ltd. - "));
        assertEquals("21", SessionManager.getInstance().getUserDetails().sessionId);
    }

    @Test
    public void anErrorDialogOnTheMainMenuGoesAwayWhenTheScreenIsRecreated() {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The error fragment is given a dialog of its own and shown on the framework fragment
        // manager under the tag "error".
        ErrorDialogFragment error = new ErrorDialogFragment();
        error.setDialog(new AlertDialog.Builder(main.get()).setMessage("Google Play services are missing").create());
        error.show(main.get().getFragmentManager(), "error");
        main.get().getFragmentManager().executePendingTransactions();
        assertTrue(error.getDialog().isShowing());
        main.recreate(); // e.g. turned: the fragment comes back without its dialog
        main.get().getFragmentManager().executePendingTransactions();
        // After the recreation no fragment with that tag is left.
        assertNull(main.get().getFragmentManager().findFragmentByTag("error"));
    }

    @Test
    public void ratePromptShowsOnTheFifthLaunchAfterThreeDays() {
        logIn();
        // Installed three days ago (the library keeps its dates in its own preferences).
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - Duration.ofDays(3).toMillis()).commit();
        // The loop counts the launch behind logIn as the first, so it builds launches two to four;
        // none of them shows an alert dialog.
        for (int launch = 2; launch <= 4; launch++) {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            next(MainActivity.class);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = next(MainActivity.class);
        // The fifth launch shows a dialog whose title is the app's own rate title string.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(main.getString(R.string.my_own_title), shadowOf(rate).getTitle().toString());
    }
}
