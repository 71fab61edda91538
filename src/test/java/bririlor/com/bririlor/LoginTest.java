package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.ProductionLineActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;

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
        idle();
    }

    @Test
    public void logsInToTheMainMenu() {
        logIn(start(), "admin@demo-company.example", "Admin123");
        MainActivity main = next(MainActivity.class);
        openFromMenu(main, R.string.navdrawer_item_production_line, ProductionLineActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedOnTheField() {
        LoginActivity login = start();
        logIn(login, "admin@demo-company.example", "Wrong123");
        EditText password = login.findViewById(R.id.edit_password);
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError().toString());
    }
}
