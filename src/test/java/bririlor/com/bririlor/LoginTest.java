/*
 * Checks the login screen the splash screen leads to against the backend's accounts. A correct
 * password reaches the main menu, while a wrong password or a malformed email is marked on its
 * field. The demo button logs in without typing, and a password kept through the error screen's
 * logout signs in again by itself. Each test enters through start, and logIn fills both fields,
 * clicks and then idles, so the request and any screen change have run before the asserts.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import bririlor.com.bririlor.ui.CustomerListActivity;
import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.LogoutActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.ProductionLineActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;
import bririlor.com.bririlor.utils.SessionManager;

/** The launcher opens the login screen, which logs a user of the backend in to the main menu. */
public class LoginTest extends AppTestBase {

    private LoginActivity start() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return next(LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((Button) login.findViewById(R.id.button_login)).performClick();
        // Idling here lets whatever the click queued run before the caller looks for the next
        // screen or a field error.
        idle();
    }

    @Test
    public void logsInToTheMainMenu() {
        logIn(start(), "admin@demo-company.example", "Admin123");
        MainActivity main = next(MainActivity.class);
        // Opening a menu item checks that the main menu works, not only that it appeared.
        openFromMenu(main, R.string.navdrawer_item_production_line, ProductionLineActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedOnTheField() {
        LoginActivity login = start();
        logIn(login, "admin@demo-company.example", "Wrong123");
        EditText password = login.findViewById(R.id.edit_password);
        // The refusal is shown as an error on the password field itself, with the screen's own
        // error string.
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError().toString());
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() {
        LoginActivity login = start();
        // Both an empty string and an address with no domain suffix must fail; the same login
        // screen is reused, so the second round starts with the first round's error already set.
        for (String email : new String[]{"", "admin@demo-company"}) {
            logIn(login, email, "Admin123");
            EditText field = login.findViewById(R.id.edit_email);
            assertEquals(login.getString(R.string.error_invalid_email), field.getError().toString());
        }
        // The password field has no error, so checking stopped at the email.
        assertNull(((EditText) login.findViewById(R.id.edit_password)).getError());
        // No log line under the app's tag may begin with LoginRequest; that is how the test sees
        // that no login request was made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BririLor")) {
            assertFalse(item.msg, item.msg.startsWith("LoginRequest"));
        }
        // No activity was started either, so the user stays on the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void demoButtonLogsInTheDemoAccount() {
        LoginActivity login = start();
        click(login.findViewById(R.id.button_demo));
        MainActivity main = next(MainActivity.class);
        idle();
        // The title must start with the demo account's company name, which shows which account was
        // signed in; the idle before it lets the title be set after the screen opened.
        assertTrue(main.getTitle().toString().startsWith("Demo Ticaret A.Ş."));
    }

    /** The error screen's logout (LogoutActivity) ends the session but keeps the password: the login screen logs in again. */
    @Test
    public void storedPasswordLogsInAutomaticallyAfterTheErrorScreensLogout() {
        MainActivity main = AppTestBase.logIn();
        CustomerListActivity list = openFromMenu(main, R.string.navdrawer_item_customers, CustomerListActivity.class);
        idle();
        Toolbar bar = list.findViewById(R.id.toolbar_actionbar);
        ((SearchView) bar.getMenu().findItem(R.id.search_customer).getActionView()).setQuery("ege", false);
        SessionManager.getInstance().setToken("expired"); // the backend refuses the search: the list shows the error screen
        // This second opening of the customer list is the one that meets the expired token;
        // clicking its error view's logout button starts the logout.
        click(openFromMenu(main, R.string.navdrawer_item_customers, CustomerListActivity.class).findViewById(R.id.error_logout));
        next(LogoutActivity.class);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // Splash, login and main follow with no typing at all, which shows the stored password was
        // used.
        next(SplashScreenActivity.class);
        next(LoginActivity.class);
        next(MainActivity.class);
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }
}
