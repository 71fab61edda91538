package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.Bundle;

import bririlor.com.bririlor.utils.PrefUtils;

/**
 * First screen of a new demo account after login: marks the account no longer new, the session
 * logged in, and goes on to the main menu.
 */
public class StartupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.NotNewAccount(this);
        mSession.setIsLoggedIn(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
