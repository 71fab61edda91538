/*
 * Hosts a screen with a toolbar and three bottom navigation tabs, swapping a fragment into the
 * container when a tab is selected. onCreate sets the theme and session, builds the toolbar and
 * the tab bar, then loads the first tab on a fresh start. If setting the toolbar title throws, the
 * user is logged out, the stored password is cleared and the splash screen is opened instead.
 * onTabSelected records the position and calls setScrollableText, which does the fragment swap.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.ProjectsFragment;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;

public class ProductionLineActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener{
    private Toolbar mToolbar;
    private SessionManager mSession;
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Holds the last selected tab for this instance only; it is not saved, so after recreation the
     * bar starts again at tab 0.
     */
    private int lastSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView so the custom theme applies to the inflated layout.
        setCustomTheme();
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());
        setContentView(R.layout.activity_production_line);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(getThemeColorForToolbar());

        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs from a posted Runnable; a failure here leads to the logout-and-restart
                    // path below, not to a crash.
                    setTitle(getString(R.string.navdrawer_item_production_line));
                }catch (Exception ex){
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    PrefUtils.setUserPassword(ProductionLineActivity.this, null);
                    PrefUtils.removePassword(ProductionLineActivity.this);
                    startActivity(new Intent(ProductionLineActivity.this, SplashScreenActivity.class));
                    finish();
                }
            }
        });

        setSupportActionBar(mToolbar);

        // Enable the Up button
        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        bottomNavigationBar= (BottomNavigationBar)findViewById(R.id.bottomNavBar);
        bottomNavigationBar.setTabSelectedListener(this);

        // All three tabs share the toolbar color as their active color; the initial selection
        // comes from lastSelectedPosition.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.factory_bar, getString(R.string.production_line_projects))
                        .setActiveColorResource(getThemeColorForToolbar()))
                .addItem(new BottomNavigationItem(R.drawable.ic_alarm_on_white_24dp, getString(R.string.production_line_online))
                        .setActiveColorResource(getThemeColorForToolbar()))
                .addItem(new BottomNavigationItem(R.drawable.notes_bar,getString(R.string.production_line_log))
                        .setActiveColorResource(getThemeColorForToolbar()))
                .setFirstSelectedPosition(lastSelectedPosition)
                .setMode(BottomNavigationBar.MODE_SHIFTING)
                .initialise();

        // The first tab's content is loaded explicitly here on first creation; a restored
        // fragment is kept as is.
        if (savedInstanceState == null) {
            setScrollableText(0);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Stores the position and then rebuilds the fragment for it; unselect and reselect events
        // are ignored.
        lastSelectedPosition = position;
        setScrollableText(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    // Every tab currently shows the projects list
    private void setScrollableText(int position){
        switch (position){
            case 0:
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // has been saved, where a plain commit would throw.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container,ProjectsFragment.newInstance())
                        .commitAllowingStateLoss();
                break;
            case 1:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container,ProjectsFragment.newInstance())
                        .commitAllowingStateLoss();
                break;
            case 2:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container,ProjectsFragment.newInstance())
                        .commitAllowingStateLoss();
                break;
            default:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container,ProjectsFragment.newInstance())
                        .commitAllowingStateLoss();
                break;
        }
    }
}
