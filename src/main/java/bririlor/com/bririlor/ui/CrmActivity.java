/*
 * Screen that hosts the CRM appointment fragment for the logged-in employee. The fragment receives
 * the employee id from the session before it is added to the container. If anything in that step
 * throws, the user is logged out, the stored password is cleared, and the app restarts at the
 * splash screen.
 */
package bririlor.com.bririlor.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.CrmAppointmentFragment;
import bririlor.com.bririlor.utils.PrefUtils;

public class CrmActivity extends BaseActivity {
    private CrmAppointmentFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm);
        final Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.crm);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 21 and later, up navigates to MainActivity; on older versions this screen
                // just finishes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    navigateUpToFromChild(CrmActivity.this, Intent.makeMainActivity(new ComponentName(CrmActivity.this,
                            MainActivity.class)));
                } else {
                    CrmActivity.this.finish();
                }
            }
        });

        try {
            fragment = new CrmAppointmentFragment();
            fragment.initEmpId(mSession.getUserDetails().employeeId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        } catch (Exception e) {
            // Reached when reading the session's user details or adding the fragment fails.
            mSession.logoutUser();
            mSession.setIsLoggedIn(false);
            PrefUtils.setUserPassword(this, null);
            PrefUtils.removePassword(this);
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        }
    }

}
