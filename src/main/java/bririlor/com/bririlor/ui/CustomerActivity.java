/*
 * Shows one customer, passed in the launching intent under "customer", as a screen with a bottom
 * bar of five tabs and a container that holds one fragment at a time. onCreate reads the customer,
 * sets up the toolbar and the bar, and loads the home fragment directly. After that, each tab
 * selection goes through onTabSelected into setScrollableText. That method replaces the
 * container's fragment with a new one built from the tab position and the stored customer.
 */
package bririlor.com.bririlor.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.CustomerAccountFragment;
import bririlor.com.bririlor.fragments.CustomerAddressListFragment;
import bririlor.com.bririlor.fragments.CustomerContactListFragment;
import bririlor.com.bririlor.fragments.CustomerHomeFragment;
import bririlor.com.bririlor.fragments.CustomerNoteListFragment;
import bririlor.com.bririlor.fragments.CustomerQuickOperationsFragment;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.ExceptionHelper;

import java.util.Locale;

public class CustomerActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Set once in onCreate and handed to every fragment that setScrollableText creates.
     */
    private Customer mCustomer;

    private BottomNavigationBar bottomNavigationBar;

    /**
     * Only written by onTabSelected and nothing restores it, so onCreate always opens the bar on
     * position 0.
     */
    private int lastSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the saved fragment state, the fragment manager has nothing to restore, so the
        // container holds only the fragment this method adds below.
        if (savedInstanceState != null) {
            // Remove the saved fragment state before restoring.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer);
        // Requires extras with a "customer" parcelable; if the intent has no extras, getExtras()
        // returns null and this line throws.
        final Customer customer = (Customer) getIntent().getExtras().getParcelable("customer");

        final Toolbar toolbar = getActionBarToolbar();
        // The posted runnable runs after onCreate returns, so this title is applied after any
        // title set while the activity is being created.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(customer.customerName);
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        // The toolbar's own navigation icon just finishes the activity, while the action-bar home
        // item below navigates up to the declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Locale.getDefault();

        mCustomer = customer;

        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.tabs);
        bottomNavigationBar.setTabSelectedListener(this);
        // Item order fixes the positions setScrollableText switches on: 0 home, 1 address, 2
        // contact, 3 note, 4 account.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.ic_home_white_24dp, getString(R.string.home)).setActiveColorResource(getThemeColorForToolbar()))
                .addItem(new BottomNavigationItem(R.drawable.ic_action_place, getString(R.string.address)).setActiveColorResource(getThemeColorForToolbar()))
                .addItem(new BottomNavigationItem(R.drawable.ic_action_phone, getString(R.string.contact_)).setActiveColorResource(getThemeColorForToolbar()))
                .addItem(new BottomNavigationItem(R.drawable.notes_bar, getString(R.string.note)).setActiveColorResource(getThemeColorForToolbar()))
                .addItem(new BottomNavigationItem(R.drawable.ic_action_money, getString(R.string.account)).setActiveColorResource(getThemeColorForToolbar()))
                .setFirstSelectedPosition(lastSelectedPosition)
                .setMode(BottomNavigationBar.MODE_DEFAULT)
                .initialise();
        // Loads the fragment for the initial position 0 so the container is filled when the screen
        // first appears.
        setScrollableText(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    @Override
    public void onTabSelected(int position) {
        // For example, tapping the contact tab gives position 2, which is stored here and then
        // swaps in the contact list fragment.
        lastSelectedPosition = position;
        setScrollableText(position);
    }

    @Override
    public void onTabUnselected(int position) {
        // no-op
    }

    @Override
    public void onTabReselected(int position) {
        // no-op
    }

    /**
     * Each call builds a new fragment with the position and customer and replaces whatever the
     * container holds. The bar has five items, so the default branch is reached only by a position
     * outside 0–4. commitAllowingStateLoss commits without throwing after the activity state has
     * been saved, but such a change can be lost if the activity is later restored.
     */
    private void setScrollableText(int position) {
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container
                                , CustomerHomeFragment.newInstance(position, mCustomer))
                        .commitAllowingStateLoss();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container
                                , CustomerAddressListFragment.newInstance(position, mCustomer))
                        .commitAllowingStateLoss();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container
                                , CustomerContactListFragment.newInstance(position, mCustomer))
                        .commitAllowingStateLoss();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container
                                , CustomerNoteListFragment.newInstance(position, mCustomer))
                        .commitAllowingStateLoss();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container
                                , CustomerAccountFragment.newInstance(position, mCustomer))
                        .commitAllowingStateLoss();
                break;
            default:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container
                                , CustomerQuickOperationsFragment.newInstance(position, mCustomer))
                        .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Up navigation goes to the parent activity declared for this one and finishes this
        // screen.
        if (itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
