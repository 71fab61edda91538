/*
 * Hosts a three-step customer-entry form: customer, address and contact fragments in a ViewPager
 * linked to a tab layout. onCreate blocks touches on both the pager and each tab, so the user
 * cannot move between steps by hand. The static methods let other code change the page and turn
 * that blocking on or off. The views those methods need are held in static fields tied to the
 * latest activity instance.
 */
package bririlor.com.bririlor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.LineMoveIndicator;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.AddressInfoFragment;
import bririlor.com.bririlor.fragments.ContactInfoFragment;
import bririlor.com.bririlor.fragments.CustomerInfoFragment;

public class AddCustomerActivity extends BaseActivity {

    // Declaring Your View and Variables
    private static DachshundTabLayout tabLayout;
    /**
     * Static so the static methods can reach the views. They hold the views of the most recent
     * onCreate, which reassigns them each time, and are cleared in onDestroy.
     */
    private static ViewPager mViewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Child of the tab layout that holds one view per tab; the touch loops walk its children.
     */
    private static LinearLayout tabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);

        // Get the ViewPager and set its PagerAdapter so that it can display items
        tabLayout = (DachshundTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // With three pages the limit is 2, so all three fragments stay attached while the user
        // moves between steps.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);

        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(mViewPager);

        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // valid colour.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getThemeColorCodes()));

        // Animation from one tab to another
        tabLayout.setAnimatedIndicator(new LineMoveIndicator(tabLayout));

        // Disable swiping in tab layout
        tabStrip = ((LinearLayout)tabLayout.getChildAt(0));

        // Each tab view gets a listener returning true, which consumes the touch so tapping a tab
        // does not change the page.
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // Disable view pager swiping
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the pager, so a swipe does not change the
            // page; setView still can, because setCurrentItem does not depend on touch.
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // Set up the toolbar
        final Toolbar toolbar = getActionBarToolbar();

        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.add_customer);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Clear the static views only if they still belong to this activity.
        if (mViewPager != null && mViewPager == findViewById(R.id.pager)) {
            // If another instance has already replaced the statics, they are left in place for it.
            tabLayout = null;
            mViewPager = null;
            tabStrip = null;
        }
        super.onDestroy();
    }

    /**
     * Moves the pager to the given page (0 customer, 1 address, 2 contact); needs a live activity,
     * since after onDestroy clears the statics this throws NullPointerException.
     */
    public static void setView(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Replaces the touch listeners on the pager and on every tab: false passes touches on to their
     * normal handling, and true swallows them as onCreate does. It needs the same live activity as
     * setView.
     */
    public static void setSwipeAndTabLayoutAvailable(boolean isAvailable) {
        if (isAvailable) {
            // Enable view pager swiping
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return false;
                }
            });

            // Enable swiping tab layout
            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        } else {
            // Disable view pager swiping
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });

            // Disable swiping tab layout
            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    // Pager Adapter for Tabs
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 2 map to the three steps; the default branch is not reached through the
         * pager, since getCount is 3.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    fragment = new CustomerInfoFragment();
                    break;
                case 1:
                    fragment = new AddressInfoFragment();
                    break;
                case 2:
                    fragment = new ContactInfoFragment();
                    break;
                default:
                    fragment = new CustomerInfoFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle, and it also sets the offscreen
            // limit in onCreate.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            switch (position) {
                case 0:
                    // Titles are upper-cased with the device's default locale.
                    title = getString(R.string.customer).toUpperCase();
                    break;
                case 1:
                    title = getString(R.string.address).toUpperCase();
                    break;
                case 2:
                    title = getString(R.string.contact).toUpperCase();
                    break;
                default:
                    title = getString(R.string.customer).toUpperCase();
            }

            return title;
        }
    }

}
