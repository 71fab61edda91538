/*
 * Ends the session as soon as it is created: it logs the user out, clears the logged-in flag,
 * reopens the splash screen and closes itself.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.Bundle;

public class LogoutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession.logoutUser();
        mSession.setIsLoggedIn(false);
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
    }
}
