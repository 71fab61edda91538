package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class StartupActivity extends BaseActivity {

    // TODO job: first screen of a new demo account after login: mark the account no longer new (PrefUtils.NotNewAccount), set the session logged in and go on to MainActivity.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
