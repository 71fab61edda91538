/*
 * Shows two report pages in a swipeable pager, income and outgoing first and collection and
 * payment second, and keeps the activity title equal to the current page's title. ReportsAdapter
 * builds each page's fragment and supplies the upper-case titles; onCreate sets the first title
 * once the toolbar is ready and resets it on every scroll. If setting a title throws, the session
 * is logged out, the stored password is removed and the splash screen opens.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.CollectionPaymentReportFragment;
import bririlor.com.bririlor.fragments.IncomeOutgoingReportFragment;
import bririlor.com.bririlor.utils.PrefUtils;

import java.util.Calendar;
import java.util.Locale;

public class ReportsActivity extends BaseActivity {

    private Toolbar mToolbar;
    private Calendar mCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reports);
        setCustomTheme();
        mCalendar = Calendar.getInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(getThemeColorForToolbar());

        ViewPager pager = (ViewPager) findViewById(R.id.reports_pager);
        ReportsAdapter adapter = new ReportsAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Posted so it runs after onCreate returns, when setSupportActionBar below has installed
        // the toolbar; page 0's title is the first shown.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {

                try {
                    setTitle(adapter.getPageTitle(0));
                } catch (Exception e) {
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    PrefUtils.setUserPassword(ReportsActivity.this, null);
                    PrefUtils.removePassword(ReportsActivity.this);
                    Intent intent = new Intent(ReportsActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                    ReportsActivity.this.finish();
                }

            }
        });

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only onPageScrolled acts; it reads the pager's current item rather than the position
        // argument, so the title follows the settled page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A runnable is posted on every scroll event, so one swipe may set the same title
                // many times.
                mToolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setTitle(adapter.getPageTitle(pager.getCurrentItem()));
                        } catch (Exception e) {
                            mSession.logoutUser();
                            mSession.setIsLoggedIn(false);
                            PrefUtils.setUserPassword(ReportsActivity.this, null);
                            PrefUtils.removePassword(ReportsActivity.this);
                            Intent intent = new Intent(ReportsActivity.this, SplashScreenActivity.class);
                            startActivity(intent);
                            ReportsActivity.this.finish();
                        }

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly.
        finish();
    }

    public class ReportsAdapter extends FragmentPagerAdapter {

        Locale l = Locale.getDefault();
        /**
         * Titles are upper-cased in the default locale; their count, two, is what getCount
         * returns, so positions 0 and 1 are the only pages.
         */
        private String[] titles = {getString(R.string.income_outgoing).toUpperCase(l), getString(R.string.collection_payment).toUpperCase(l)};

        public ReportsAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the income and outgoing fragment and 1 the collection and payment
            // one, each receiving its position through newInstance.
            switch (position) {
                case 0:
                    return IncomeOutgoingReportFragment.newInstance(position);

                case 1:
                    return  CollectionPaymentReportFragment.newInstance(position);
            }
            // Not reached for the two positions getCount allows.
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }
    }
}
