package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class AboutActivity extends BaseActivity {

    // TODO job: show the app's name, version and terms (opened from the settings).

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
