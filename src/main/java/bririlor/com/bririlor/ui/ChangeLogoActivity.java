/*
 * Shows the change-logo screen with a toolbar titled for that setting, whose up arrow returns to
 * SettingsActivity.
 */
package bririlor.com.bririlor.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;

public class ChangeLogoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelogo);

        Toolbar mActionBarToolbar = getActionBarToolbar();
        mActionBarToolbar.setTitle(R.string.pref_change_logo);
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_up);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a main-activity Intent for SettingsActivity as the up target, so up
                // always leads there, whichever screen started this one.
                navigateUpToFromChild(ChangeLogoActivity.this, Intent.makeMainActivity(new ComponentName(ChangeLogoActivity.this, SettingsActivity.class)));
            }
        });

    }
}
