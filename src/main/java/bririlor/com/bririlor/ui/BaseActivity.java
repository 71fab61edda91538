/*
 * Shared base for the app's signed-in screens. In onCreate it locks portrait orientation and binds
 * the SessionManager and CacheManager singletons to the application context. After a subclass has
 * called setContentView, onPostCreate builds the navigation drawer and account box and fades the
 * main content in. The module ids of the session user, read by checkPrivilage and
 * checkPrivilageBetweenTwoNumber, decide which drawer entries, option items and main-menu buttons
 * appear, while Bririlor's window colour picks toolbar, status-bar, button and edit-text colours.
 * Three AsyncTasks cover company switching (LoginAuthTask), session checks (CheckToken) and
 * adverts (AdvertTask).
 */
package bririlor.com.bririlor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.tree.rh.ctlib.CT;

import pl.tajchert.nammu.Nammu;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.LoginAuthResponse;
import bririlor.com.bririlor.api.LoginResponse;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.AdvertisingFullDialog;
import bririlor.com.bririlor.dialogs.AdvertisingPartialDialog;
import bririlor.com.bririlor.dialogs.UserListDialog;
import bririlor.com.bririlor.menus.AbtManagementMenu;
import bririlor.com.bririlor.menus.CollectionMenu;
import bririlor.com.bririlor.menus.CrmMenu;
import bririlor.com.bririlor.menus.EmployeeMenu;
import bririlor.com.bririlor.menus.InvoiceMenu;
import bririlor.com.bririlor.menus.ManagementMenu;
import bririlor.com.bririlor.menus.OrdersMenu;
import bririlor.com.bririlor.menus.PencadMenu;
import bririlor.com.bririlor.menus.StocksMenu;
import bririlor.com.bririlor.models.Advert;
import bririlor.com.bririlor.models.Module;
import bririlor.com.bririlor.models.User;
import bririlor.com.bririlor.security.Crypto;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.Device;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.RecentTasksStyler;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.widget.NavDrawerItemView;
import bririlor.com.bririlor.widget.ScrimInsetsScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses pick their drawer entry by overriding getSelfNavDrawerItem; the default
 * NAVDRAWER_ITEM_INVALID makes setupNavDrawer remove the drawer view. Subclasses must call
 * setContentView(int) before onPostCreate runs, because the toolbar, the drawer and main_content
 * are all looked up by id from that layout.
 */
public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Assigned in onCreate and reused by every task and privilege check; getSessionManager fills
     * it lazily for callers that run before onCreate.
     */
    public SessionManager mSession;
    /**
     * Source of the cached login.json, whose user list drives the change-company menu item and the
     * UserListDialog.
     */
    private CacheManager mCacheManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    private Toolbar mActionBarToolbar;
    /**
     * Set by setupAccountBox from R.id.account_list and animated by setupAccountBoxToggle against
     * the drawer item list.
     */
    private LinearLayout mAccountListContainer;
    /**
     * Flipped by a click on the chosen-account view and reset to false when the drawer closes, so
     * the drawer reopens showing its items rather than the account list.
     */
    private boolean mAccountBoxExpanded = false;
    private ImageView mExpandAccountBoxIndicator;
    private ArrayList<View> mHideableHeaderViews = new ArrayList<>();
    private static final int HEADER_HIDE_ANIM_DURATION = 300;
    /**
     * Length in milliseconds of each animator in setupAccountBoxToggle; two steps run one after
     * the other, so a full toggle takes about 400 ms.
     */
    private static final int ACCOUNT_BOX_EXPAND_ANIM_DURATION = 200;
    private ViewGroup mDrawerItemsListContainer;
    /**
     * Kept as a field so the onResult callback set in onOptionsItemSelected can dismiss the same
     * dialog it came from.
     */
    private UserListDialog mUserListDialog;

    private ObjectAnimator mStatusBarColorAnimator;
    private Handler mHandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mMainView;
    private View mProgressView;
    /**
     * Cached from config_shortAnimTime in onCreate; getAnimationTime reloads it if it is still 0.
     */
    private int mShortAnimTime;
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    private final int CALL_PERMISSION = 1;

    /**
     * Item ids double as indexes into NAVDRAWER_TITLE_RES_ID, so each constant must equal its
     * string's position there: 0 gives navdrawer_item_customers and 12 gives action_logout.
     */
    protected static final int NAVDRAWER_ITEM_CUSTOMERS = 0;
    protected static final int NAVDRAWER_ITEM_STOCKS = 1;
    protected static final int NAVDRAWER_ITEM_ORDER = 2;
    protected static final int NAVDRAWER_ITEM_CRM = 3;
    protected static final int NAVDRAWER_ITEM_INVOICE = 4;
    protected static final int NAVDRAWER_ITEM_EMPLOYEE = 5;
    protected static final int NAVDRAWER_ITEM_GLASSCAD = 6;
    protected static final int NAVDRAWER_ITEM_COLLECTION = 7;
    protected static final int NAVDRAWER_ITEM_MANAGEMENT_SETTINGS = 8;
    protected static final int NAVDRAWER_ITEM_ABT_MANAGEMENT = 9;
    protected static final int NAVDRAWER_ITEM_PENCAD = 10;
    protected static final int NAVDRAWER_ITEM_SETTINGS = 11;
    protected static final int NAVDRAWER_ITEM_LOGOUT = 12;

    /**
     * Negative ids never index the title array, because makeNavDrawerItem returns a separator view
     * before the lookup. populateNavDrawer adds none of them, and -1 is what the default
     * getSelfNavDrawerItem returns.
     */
    protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
    protected static final int NAVDRAWER_ITEM_SEPARATOR_SPECIAL = -3;
    protected static final int NAVDRAWER_ITEM_INVALID = -1;

    /**
     * Indexed by item id in makeNavDrawerItem; adding a drawer entry needs a new constant equal to
     * its position in this array.
     */
    private static final int[] NAVDRAWER_TITLE_RES_ID = new int[]{
            R.string.navdrawer_item_customers,
            R.string.navdrawer_item_stocks,
            R.string.navdrawer_item__order,
            R.string.navdrawer_item_crm,
            R.string.navdrawer_item_invoice,
            R.string.navdrawer_item_employees,
            R.string.navdrawer_item_glasscad,
            R.string.navdrawer_item_collection,
            R.string.navdrawer_item_management_settings,
            R.string.navdrawer_item_abtmanagement,
            R.string.navdrawer_item_pencad,
            R.string.navdrawer_item_settings,
            R.string.action_logout
    };

    private static final int[] NAVDRAWER_ICON_RES_ID = new int[]{
    };

    /**
     * The target screen is started 250 ms after a click while the current content fades out over
     * 150 ms, so the fade finishes before the launch. The new screen then fades in over 250 ms in
     * its own onPostCreate.
     */
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;
    private static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
    private static final int MAIN_CONTENT_FADEIN_DURATION = 250;

    /**
     * Switches the session to another user or company. The background step calls OCHttp.loginAuth
     * with the chosen user's id and the app id. onPostExecute stores the returned token, user,
     * year, logos, company number and stock image URL in the session, then opens StartupActivity
     * or MainActivity.
     */
    public class LoginAuthTask extends AsyncTask<User, Void, LoginAuthResponse> {

        /**
         * Captured in doInBackground from the chosen user's id and handed to createLoginSession on
         * the UI thread.
         */
        private String sessionId;
        /**
         * The caller in onOptionsItemSelected passes the application context, which is why both
         * launches below need FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
         * context.
         */
        private Context mContext;

        public LoginAuthTask(Context context){
            mContext=context;
        }

        @Override
        protected LoginAuthResponse doInBackground(User... params) {
            // Any exception, network errors included, becomes a null result. onPostExecute then
            // returns without a message, and the user stays on the current screen.
            try {
                sessionId=params[0].id;
                return OCHttp.loginAuth(params[0].id,mSession.getAppId());
            }catch(Exception ex)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(LoginAuthResponse loginAuthResponse) {
            if (loginAuthResponse == null) {
                return;
            }
            // Every session field is written before either activity starts, so the next screen
            // reads the new user's token and company data.
            mSession.setToken(loginAuthResponse.token);
            mSession.createLoginSession(loginAuthResponse.user, sessionId);
            mSession.setYear(loginAuthResponse.user.year);
            mSession.setImageUrl(loginAuthResponse.customerLogoUrl);
            mSession.setCompLogo(loginAuthResponse.companyLogo);
            mSession.setCompNo(loginAuthResponse.user.companyId);
            mSession.setStockImageUrl(loginAuthResponse.stockImageUrl);

            // Only a new account that is also a demo goes to StartupActivity. Any other user goes
            // to MainActivity, and only that branch marks the session as logged in.
            if(PrefUtils.checkNewAccount(BaseActivity.this) && PrefUtils.isDemo(BaseActivity.this) ) {
                Intent startUpPage = new Intent(mContext, StartupActivity.class);
                startUpPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startUpPage);
                // finish() closes the BaseActivity that created this inner task, not the context
                // used to start the new screen.
                finish();
            }
            else {
                Intent mainpage = new Intent(mContext, MainActivity.class);
                mSession.setIsLoggedIn(true);
                mainpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mainpage);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RecentTasksStyler.styleRecentTasksEntry(this);
        // Each onCreate rebinds both singletons to the application context before any menu, drawer
        // or task code uses them.
        mSession= SessionManager.getInstance();
        mSession.setContext(getApplicationContext());
        mCacheManager=CacheManager.getInstance();
        mCacheManager.setContext(getApplicationContext());
        ExceptionHelper.init(getApplicationContext());
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // This is the theme's own action bar, which may be null here. A toolbar installed later by
        // getActionBarToolbar does not pass through this call.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Created on the main thread in onCreate, so runnables posted by onNavDrawerItemClicked
        // run on the UI thread.
        mHandler = new Handler();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * onNavDrawerStateChanged reads this flag to bring the action bar back when the drawer opens;
     * mActionBarShown records the last state passed to autoShowOrHideActionBar.
     */
    private boolean mActionBarAutoHideEnabled = false;
    private boolean mActionBarShown = true;

    /**
     * Forwards only real changes. Calling with true twice in a row while shown calls
     * onActionBarAutoShowOrHide zero times, while a false followed by a true calls it twice.
     */
    protected void autoShowOrHideActionBar(boolean show) {
        if (show == mActionBarShown) {
            return;
        }

        mActionBarShown = show;
        onActionBarAutoShowOrHide(show);
    }

    /**
     * Empty hook for subclasses that hide or show their action bar; called only from
     * autoShowOrHideActionBar.
     */
    protected void onActionBarAutoShowOrHide(boolean shown) {
    }

    /**
     * Empty hook called with the drawer's slide offset from the DrawerListener set in
     * setupNavDrawer.
     */
    protected void onNavDrawerSlide(float offset) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        // Module 500 gates the management settings item here, just as it gates the drawer entry in
        // populateNavDrawer.
        if(!checkPrivilage(500)) {
            MenuItem managementItem = menu.findItem(R.id.action_management_settings);
            if(managementItem != null) {
                managementItem.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When login.json is empty or missing, the change-company item keeps its inflated
        // visibility. Otherwise the file is read a second time for parsing.
        if( !TextUtils.isEmpty( mCacheManager.readFile("login.json") ) ) {
            LoginResponse loginResponse = new GsonBuilder().disableHtmlEscaping().create().fromJson(mCacheManager.readFile("login.json").toString(), LoginResponse.class);
            MenuItem changeCompanyItem = menu.findItem(R.id.action_change_company);

            if(changeCompanyItem != null){
                // One user entry (or none) hides the item and two or more show it, since there is
                // nothing to switch to with a single account.
                if(loginResponse.users.size() <= 1)
                    changeCompanyItem.setVisible(false);
                else
                    changeCompanyItem.setVisible(true);
            }
        }
        return true;
    }

    /**
     * Called from onPostCreate, after the subclass layout is in place. It returns early when the
     * layout has no drawer_layout, leaving mDrawerLayout null so isNavDrawerOpen and
     * closeNavDrawer do nothing.
     */
    private void setupNavDrawer() {
        int myItemId = getSelfNavDrawerItem();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            return;
        }
        mDrawerLayout.setStatusBarBackgroundColor(
                getResources().getColor(R.color.primarydark));

        ScrimInsetsScrollView navDrawer = (ScrimInsetsScrollView)
                mDrawerLayout.findViewById(R.id.navdrawer);
        // A screen that reports NAVDRAWER_ITEM_INVALID loses its drawer view, and mDrawerLayout is
        // nulled. setupAccountBoxToggle and the drawer helpers then return without acting.
        if (myItemId == NAVDRAWER_ITEM_INVALID) {
            if (navDrawer != null) {
                ((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
            }
            mDrawerLayout = null;
            return;
        }

        if (navDrawer != null) {
            final View chosenAccountContentView = findViewById(R.id.chosen_account_content_view);
            final View chosenAccountView = findViewById(R.id.chosen_account_view);
            final int navDrawerChosenAccountHeight = getResources().getDimensionPixelSize(
                    R.dimen.navdrawer_chosen_account_height);

            // Keeps the account header clear of the status bar inset. With a chosen-account height
            // of 160 px and an inset top of 72 px, the content gets a 72 px top margin and the
            // header grows to 232 px.
            navDrawer.setOnInsetsCallback(new ScrimInsetsScrollView.OnInsetsCallback() {
                @Override
                public void onInsetsChanged(Rect rect) {
                    ViewGroup.MarginLayoutParams lpContent = (ViewGroup.MarginLayoutParams)
                            chosenAccountContentView.getLayoutParams();
                    lpContent.topMargin = rect.top;
                    chosenAccountContentView.setLayoutParams(lpContent);

                    ViewGroup.LayoutParams lpAccount = chosenAccountView.getLayoutParams();
                    lpAccount.height = navDrawerChosenAccountHeight + rect.top;
                    chosenAccountView.setLayoutParams(lpAccount);
                }
            });

        }

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // A deferred action runs once, on the next close, and is cleared so a later close
                // does not repeat it.
                if (mDeferredOnDrawerClosedRunnable != null) {
                    mDeferredOnDrawerClosedRunnable.run();
                    mDeferredOnDrawerClosedRunnable = null;
                }

                // Collapses an expanded account box when the drawer closes, so it reopens on the
                // item list.
                if (mAccountBoxExpanded) {
                    mAccountBoxExpanded = false;
                    setupAccountBoxToggle();
                }

                onNavDrawerStateChanged(false, false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                onNavDrawerStateChanged(true, false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // isAnimating is true for any state other than STATE_IDLE, that is, while the
                // drawer is being dragged or is settling.
                onNavDrawerStateChanged(isNavDrawerOpen(), newState != DrawerLayout.STATE_IDLE);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                BaseActivity.this.onNavDrawerSlide(slideOffset);

            }
        });
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // Runs last, after the listener and shadow are set; it fills and renders the item list for
        // the current user's modules.
        populateNavDrawer();
    }

    /**
     * Item ids in display order; position i matches mNavDrawerItemViews[i], which
     * setSelectedNavDrawerItem relies on.
     */
    private ArrayList<Integer> mNavDrawerItems =
            new ArrayList<Integer>();

    private Runnable mDeferredOnDrawerClosedRunnable;
    private DrawerLayout mDrawerLayout;

    /**
     * Rebuilds the item list from the session's modules. CRM is placed before orders even though
     * its constant is larger. Collection, settings and logout are added for every user. For a user
     * with modules 101 and 705 the drawer shows customers, collection, pencad, settings and
     * logout.
     */
    private void populateNavDrawer() {
        mNavDrawerItems.clear();

        if(checkPrivilage(101)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_CUSTOMERS);
        }
        if(checkPrivilage(301)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_STOCKS);
        }
        if(checkPrivilage(121)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_CRM);
        }
        if(checkPrivilage(321)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_ORDER);
        }
        if(checkPrivilage(401)){
            mNavDrawerItems.add(NAVDRAWER_ITEM_INVOICE);
        }
        if(checkPrivilage(601)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_EMPLOYEE);
        }

        mNavDrawerItems.add(NAVDRAWER_ITEM_COLLECTION);

        if(checkPrivilage(500)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_MANAGEMENT_SETTINGS);
        }
        if(checkPrivilage(901)) {
            mNavDrawerItems.add(NAVDRAWER_ITEM_ABT_MANAGEMENT);
        }
        if(checkPrivilage(761)){
            mNavDrawerItems.add(NAVDRAWER_ITEM_GLASSCAD);
        }
        // Any module id from 701 to 709 inclusive unlocks pencad.
        if(checkPrivilageBetweenTwoNumber(701,709)){
            mNavDrawerItems.add(NAVDRAWER_ITEM_PENCAD);
        }

        mNavDrawerItems.add(NAVDRAWER_ITEM_SETTINGS);
        mNavDrawerItems.add(NAVDRAWER_ITEM_LOGOUT);

        createNavDrawerItems();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only then leaves the screen.
        if (isNavDrawerOpen()) {
            closeNavDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Parallel to mNavDrawerItems and rebuilt by createNavDrawerItems; it stays null when the
     * layout has no navdrawer_items_list.
     */
    private View[] mNavDrawerItemViews = null;

    private void createNavDrawerItems() {
        mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.navdrawer_items_list);
        if (mDrawerItemsListContainer == null) {
            return;
        }

        mNavDrawerItemViews = new View[mNavDrawerItems.size()];
        // Cleared first so that calling populateNavDrawer again replaces the entries instead of
        // appending a second set.
        mDrawerItemsListContainer.removeAllViews();
        int i = 0;
        for (int itemId : mNavDrawerItems) {
            mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsListContainer);
            mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
            ++i;
        }

        mNavDrawerItemViews[1].getContentDescription();
    }

    /**
     * Each id yields either a separator or an item view. The item view shows its title string, is
     * activated when it is this screen's own entry, gets an accessibility description from the
     * selected or plain wrapper string, and forwards clicks to onNavDrawerItemClicked.
     */
    private View makeNavDrawerItem(final int itemId, ViewGroup container) {
        if (isSeparator(itemId)) {
            View separator = getLayoutInflater().inflate(
                    R.layout.navdrawer_separator, container, false);
            UIUtils.setAccessibilityIgnore(separator);
            return separator;
        }

        NavDrawerItemView itemView = (NavDrawerItemView)getLayoutInflater().inflate(
                R.layout.navdrawer_item, container, false);

        // The title lookup uses the item id as the array index, so only ids 0 to 12 are valid
        // here.
        itemView.setContent(0, NAVDRAWER_TITLE_RES_ID[itemId]);

        itemView.setActivated(getSelfNavDrawerItem() == itemId);
        if(itemView.isActivated()){
            itemView.setContentDescription(getString(R.string.navdrawer_selected_menu_item_a11y_wrapper,getString(NAVDRAWER_TITLE_RES_ID[itemId])));
        }else{
            itemView.setContentDescription(getString(R.string.navdrawer_menu_item_a11y_wrapper,getString(NAVDRAWER_TITLE_RES_ID[itemId])));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavDrawerItemClicked(itemId);
            }
        });

        return itemView;
    }

    /**
     * The toolbar is looked up, themed and installed as the support action bar immediately after
     * the layout is set, before the subclass continues. Only the layout-id overload does this.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getActionBarToolbar();
    }

    /**
     * A click on this screen's own entry just closes the drawer. Settings launches at once. Any
     * other entry is highlighted, the main content fades to alpha 0, and the launch is posted for
     * 250 ms later. mDrawerLayout is non-null on every path, because item views exist only after
     * setupNavDrawer has kept the drawer.
     */
    private void onNavDrawerItemClicked(final int itemId) {
        if (itemId == getSelfNavDrawerItem()) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (isSpecialItem(itemId)) {
            goToNavDrawerItem(itemId);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNavDrawerItem(itemId);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
            // The new entry is highlighted before the delayed launch, so the drawer shows the
            // choice while it closes.
            setSelectedNavDrawerItem(itemId);
            View mainContent = findViewById(R.id.main_content);
            if (mainContent != null) {
                mainContent.animate().alpha(0).setDuration(MAIN_CONTENT_FADEOUT_DURATION);
            }
        }

        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private boolean isSeparator(int navDrawerItem) {
        return navDrawerItem == NAVDRAWER_ITEM_SEPARATOR || navDrawerItem == NAVDRAWER_ITEM_SEPARATOR_SPECIAL;
    }

    /**
     * Only settings counts as special, so it skips both the delay and the content fade-out.
     */
    private boolean isSpecialItem(int navDrawerItem) {
        return navDrawerItem == NAVDRAWER_ITEM_SETTINGS;
    }

    /**
     * Handles the overflow menu. Every case breaks to the super call, so the framework still
     * receives each item, including the home/up button enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_settings:
                // initMain receives the application context before the intent is built from the
                // class of the instance just created.
                SettingsActivity settingsPage=new SettingsActivity();
                settingsPage.initMain(getApplicationContext());
                Intent settingsIntent=new Intent(getApplicationContext(),settingsPage.getClass());
                startActivity(settingsIntent);
                break;

            // Clears the session and the logged-in flag, drops the stored password twice over (set
            // to null, then removed), and returns to SplashScreenActivity. The drawer's logout
            // entry does the same steps.
            case R.id.action_logout:
                mSession.logoutUser();
                mSession.setIsLoggedIn(false);
                PrefUtils.setUserPassword(BaseActivity.this, null);
                PrefUtils.removePassword(BaseActivity.this);
                startActivity(new Intent(BaseActivity.this, SplashScreenActivity.class));
                finish();
                break;
            // Shows the users cached in login.json. Picking one starts LoginAuthTask with the
            // application context and dismisses the dialog; an empty cache makes the item do
            // nothing.
            case R.id.action_change_company:
                if( !TextUtils.isEmpty( mCacheManager.readFile("login.json") ) ) {
                    LoginResponse loginResponse = new GsonBuilder().disableHtmlEscaping().create().fromJson(mCacheManager.readFile("login.json").toString(), LoginResponse.class);
                    mUserListDialog=new UserListDialog(BaseActivity.this,loginResponse.users);
                    mUserListDialog.setTitle(getString(R.string.dialog_title_users));
                    mUserListDialog.dialogResult=new UserListDialog.UserListDialogResult() {
                        @Override
                        public void onResult(User user) {
                            new LoginAuthTask(getApplicationContext()).execute(user);
                            mUserListDialog.dismiss();
                        }
                    };
                    mUserListDialog.show();
                }
                break;
            case R.id.action_call_us:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // From Android M on, CALL_PHONE is a runtime permission. Without it the call
                    // is not placed here; onRequestPermissionsResult starts it once the permission
                    // is granted.
                    if(checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},CALL_PERMISSION);
                    else{
                        // ACTION_CALL dials straight away, without the dialer's confirmation,
                        // which is why it needs CALL_PHONE.
                        Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+900000000000"));
                        startActivity(intent);
                    }
                } else {
                    // Below M the permission is granted at install time, so the call intent is
                    // started directly.
                    startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+900000000000")));
                }
                break;

            case R.id.action_management_settings:
                Intent managementMenu = new Intent(getApplicationContext(),ManagementMenu.class);
                startActivity(managementMenu);
                break;

            case R.id.action_leave_feedback:
                Intent feedbackActivity=new Intent(getApplicationContext(),SupportFeedbackActivity.class);
                startActivity(feedbackActivity);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses override this to return their own entry, which keeps the drawer and highlights
     * that entry.
     */
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    /**
     * Maps a drawer id to the screen it opens; ids with no case, such as separators, do nothing.
     * Some targets differ from the main-menu buttons for the same title: orders opens OrdersMenu
     * here and OrderActivityNew there, and invoice opens InvoiceActivityNew here and InvoiceMenu
     * there.
     */
    private void goToNavDrawerItem(int item) {
        switch (item) {
            case NAVDRAWER_ITEM_CUSTOMERS:
                Intent customersActivity= new Intent(getApplicationContext(), MainActivity.class);
                startActivity(customersActivity);
                break;
            case NAVDRAWER_ITEM_STOCKS:
                Intent stockActivity= new Intent(getApplicationContext(), StocksMenu.class);
                startActivity(stockActivity);
                break;
            case NAVDRAWER_ITEM_CRM:
                Intent crmActivity= new Intent(getApplicationContext(), CrmMenu.class);
                startActivity(crmActivity);
                break;
            case NAVDRAWER_ITEM_ORDER:
                Intent orderActivity = new Intent(getApplicationContext(), OrdersMenu.class);
                startActivity(orderActivity);
                break;
            case NAVDRAWER_ITEM_INVOICE:
                Intent invoiceActivity = new Intent(getApplicationContext(), InvoiceActivityNew.class);
                startActivity(invoiceActivity);
                break;
            case NAVDRAWER_ITEM_EMPLOYEE:
                Intent employeeActivity = new Intent(getApplicationContext(),EmployeeMenu.class);
                startActivity(employeeActivity);
                break;
            case NAVDRAWER_ITEM_COLLECTION:
                Intent collectionMenu = new Intent(getApplicationContext(),CollectionMenu.class);
                startActivity(collectionMenu);
                break;
            case NAVDRAWER_ITEM_MANAGEMENT_SETTINGS:
                Intent managementMenu = new Intent(getApplicationContext(),ManagementMenu.class);
                startActivity(managementMenu);
                break;
            case NAVDRAWER_ITEM_ABT_MANAGEMENT:
                Intent abtMenu = new Intent(getApplicationContext(),AbtManagementMenu.class);
                startActivity(abtMenu);
                break;
            case NAVDRAWER_ITEM_GLASSCAD:
                Intent glassCadMenu = new Intent(getApplicationContext(),GlassCadActivity.class);
                startActivity(glassCadMenu);
                break;
            case NAVDRAWER_ITEM_PENCAD:
                startActivity(new Intent(getApplicationContext(), PencadMenu.class));
                break;
            case NAVDRAWER_ITEM_SETTINGS:
                SettingsActivity settingsPage=new SettingsActivity();
                settingsPage.initMain(getApplicationContext());
                Intent settingsIntent=new Intent(getApplicationContext(),settingsPage.getClass());
                startActivity(settingsIntent);
                break;
            // Logging out ends with finish(), unlike the other cases, which leave this screen on
            // the back stack.
            case NAVDRAWER_ITEM_LOGOUT:
                mSession.logoutUser();
                mSession.setIsLoggedIn(false);
                PrefUtils.setUserPassword(BaseActivity.this, null);
                PrefUtils.removePassword(BaseActivity.this);
                startActivity(new Intent(BaseActivity.this, SplashScreenActivity.class));
                finish();
                break;
        }
    }

    /**
     * Activates only the view whose id matches. The size check keeps the two parallel collections
     * in step if the id list has changed since the views were built.
     */
    private void setSelectedNavDrawerItem(int itemId) {
        if (mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    mNavDrawerItemViews[i].setActivated(itemId == thisItemId);

                }
            }
        }
    }

    /**
     * Animates between the drawer item list and the account list, depending on
     * mAccountBoxExpanded. Each direction runs two 200 ms steps in sequence, and the end listener
     * sets the final visibilities.
     */
    private void setupAccountBoxToggle() {
        if (mDrawerLayout == null || getSelfNavDrawerItem() == NAVDRAWER_ITEM_INVALID) {
            return;
        }

        // getHeight() is in pixels, so the offset is too, and integer division rounds toward zero:
        // a 400 px list gives -100, and an unlaid-out list of height 0 gives 0.
        final int translationYDp = -mAccountListContainer.getHeight() / 4;
        // When expanding from rest, the account list is first made transparent and moved up, so
        // the slide-in starts from the offset position.
        if (mAccountBoxExpanded && mAccountListContainer.getTranslationY() == 0) {
            mAccountListContainer.setAlpha(0f);
            mAccountListContainer.setTranslationY(translationYDp);
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDrawerItemsListContainer.setVisibility(mAccountBoxExpanded ? View.INVISIBLE :View.VISIBLE);
                mAccountListContainer.setVisibility(mAccountBoxExpanded ?
                        View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        // Expanding fades the item list out first, then fades and slides the account list in.
        // Collapsing runs the reverse order.
        if (mAccountBoxExpanded) {
            mAccountListContainer.setVisibility(View.VISIBLE);
            AnimatorSet subAnimSet = new AnimatorSet();
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mAccountListContainer, View.ALPHA, 1)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);

            ObjectAnimator a2 = ObjectAnimator.ofFloat(
                    mAccountListContainer, View.TRANSLATION_Y, 0)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);
            subAnimSet.playTogether(a1, a2);

            ObjectAnimator a3 = ObjectAnimator.ofFloat(
                    mDrawerItemsListContainer, View.ALPHA, 0)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);

            animSet.playSequentially(a3, subAnimSet);
            animSet.start();
        } else {
            // The item list is made visible before its alpha animates back to 1, because the end
            // listener of a previous expand may have set it to INVISIBLE.
            mDrawerItemsListContainer.setVisibility(View.VISIBLE);
            AnimatorSet subAnimSet = new AnimatorSet();
            ObjectAnimator a1 = ObjectAnimator.ofFloat(
                    mAccountListContainer, View.ALPHA, 0)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);

            ObjectAnimator a2 = ObjectAnimator.ofFloat(mAccountListContainer, View.TRANSLATION_Y, translationYDp)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);
            subAnimSet.playTogether(a1, a2);
            ObjectAnimator a3 = ObjectAnimator.ofFloat(
                    mDrawerItemsListContainer, View.ALPHA, 1)
                    .setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION);
            animSet.playSequentially(subAnimSet, a3);
            animSet.start();
        }
    }

    /**
     * Called by the drawer listener on open, close and each state change. Overrides should call
     * super to keep the action bar shown when the drawer opens.
     */
    protected void onNavDrawerStateChanged(boolean isOpen, boolean isAnimating) {
        if (mActionBarAutoHideEnabled && isOpen) {
            autoShowOrHideActionBar(true);
        }
    }
    /**
     * False when this screen has no drawer, so onBackPressed falls through to the default.
     */
    protected boolean isNavDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void closeNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Every permission result is also forwarded to Nammu. For CALL_PERMISSION, an empty grant
     * array (an interrupted request) or a denial places no call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
             case CALL_PERMISSION:
                 if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                      Intent intent = new Intent(Intent.ACTION_CALL);
                      intent.setData(Uri.parse("tel:+900000000000"));
                      // Checked again right before starting the ACTION_CALL intent, which requires
                      // CALL_PHONE.
                      if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                          startActivity(intent);
                      }
                 }
                 break;
        }
    }

    /**
     * Each resume may request an advert in the background. A new Random is created each time, and
     * the draw happens before the login check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Random rand=new Random();
        // One resume in fifteen of a signed-in user asks for an advert (the setting
        // bririlor.advert.odds changes the fifteen; 0 asks never); the app has no location.
        int odds = Integer.getInteger("bririlor.advert.odds", 15);
        // odds > 0 is tested first because nextInt(0) throws IllegalArgumentException. With 15,
        // nextInt returns 0 to 14, so one resume in fifteen passes the draw, and then only for a
        // logged-in session.
        if(odds > 0 && rand.nextInt(odds) == 0 && mSession.isLoggedIn())
            new AdvertTask().execute(Device.getDeviceId(this), null, null);
        PrefUtils.getUserPassword(this);
    }

    /**
     * Posts the device id and location to OCHttp.postAdvert with the session token, then shows a
     * partial or full advert dialog depending on the advert type, or a message when no advert
     * comes back.
     */
    private class AdvertTask extends AsyncTask<String,Void,Advert>{
        @Override
        protected Advert doInBackground(String... params) {
            try{
                // org.json's put removes a key whose value is null, so the null latitude and
                // longitude from onResume leave only device_id in the body.
                JSONObject json=new JSONObject();
                json.put("device_id",params[0]);
                json.put("latitude",params[1]);
                json.put("longitude",params[2]);
                // The token is read from the session in the background thread at request time, not
                // when the task was created.
                Advert advertResponse=OCHttp.postAdvert(mSession.getToken(), json.toString());
                return advertResponse;
            }catch(JSONException ex)
            {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Advert advert) {
            // Type "2" opens AdvertisingPartialDialog and "1" opens AdvertisingFullDialog; any
            // other type shows nothing.
            if(advert!=null){
                Bundle args = new Bundle();
                args.putParcelable("advert", advert);
                android.app.DialogFragment dialog = null;
                if(advert.advertTypeId.equals("2")){
                    dialog = new AdvertisingPartialDialog();
                }
                else if(advert.advertTypeId.equals("1")){
                    dialog = new AdvertisingFullDialog();
                }
                if(dialog != null){
                    dialog.setArguments(args);
                    // commitAllowingStateLoss lets the dialog be added even if the result arrives
                    // after the activity has saved its state, where commit would throw
                    // IllegalStateException; such a dialog may be lost on restore.
                    getFragmentManager().beginTransaction().add(dialog, "advert").commitAllowingStateLoss();
                }
            }
            else{
                // A null advert shows the text from OCHttp.getMessage(), passed to a CT builder
                // with black text on white, the failed image, centred gravity and a duration of
                // 2000.
                new CT.Builder(getApplicationContext(), OCHttp.getMessage()).
                        textCol(Color.BLACK).backCol(Color.WHITE).borderCol(Color.BLACK).borderWidth(20).image(R.drawable.failed).gravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL).radius(80, 0, 0, 80).duration(2000).show();
            }
        }
    }

    /**
     * Runs after the subclass onCreate has set its layout, so the drawer, account box and
     * main_content can all be found. The 250 ms fade-in from alpha 0 pairs with the fade-out done
     * before a drawer launch.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupNavDrawer();

        setupAccountBox();

        View mainContent = findViewById(R.id.main_content);
        if (mainContent != null) {
            mainContent.setAlpha(0);
            mainContent.animate().alpha(1).setDuration(MAIN_CONTENT_FADEIN_DURATION);
        } else {
            Log.d("","No view with ID main_content to fade in.");
        }
    }

    private void setupAccountBox() {
        mAccountListContainer = (LinearLayout) findViewById(R.id.account_list);
        // Layouts without an account list skip the whole account box, leaving
        // mAccountListContainer null.
        if (mAccountListContainer == null) {
            return;
        }
        View chosenAccountView = findViewById(R.id.chosen_account_view);
        ImageView profileCoverImageView = (ImageView)
                chosenAccountView.findViewById(R.id.profile_cover_image);
        ImageView profileImageView = (ImageView)
                chosenAccountView.findViewById(R.id.profile_image);
        TextView profileNameTextView = (TextView)
                chosenAccountView.findViewById(R.id.profile_name_text);
        TextView profileEmailTextView = (TextView)
                chosenAccountView.findViewById(R.id.profile_email_text);
        mExpandAccountBoxIndicator =
                (ImageView) findViewById(R.id.expand_account_box_indicator);
        ImageView profileCoverImagePlaceHolderView = (ImageView)
                findViewById(R.id.profile_cover_image_placeholder);

        // Unlike the lookups above, these two views are used without a null check, so a layout
        // that has account_list must also have chosen_account_view and
        // expand_account_box_indicator.
        chosenAccountView.setEnabled(true);
        mExpandAccountBoxIndicator.setVisibility(View.VISIBLE);

        // Each click flips the expanded flag and re-runs the toggle animation in the new
        // direction.
        chosenAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAccountBoxExpanded = !mAccountBoxExpanded;
                setupAccountBoxToggle();
            }
        });

        // The first call runs the collapse path, which puts the account list at alpha 0 and at its
        // offset, with the item list at alpha 1.
        setupAccountBoxToggle();
    }

    /**
     * Lazily creates and binds the session singleton, for callers that need it before onCreate has
     * run.
     */
    public SessionManager getSessionManager(){
        if(mSession==null) {
            mSession= SessionManager.getInstance();
            mSession.setContext(getApplicationContext());
        }

        return mSession;
    }

    /**
     * Same lazy pattern as getSessionManager, for the cache singleton.
     */
    protected CacheManager getCacheManager(){
        if(mCacheManager==null){
            mCacheManager=CacheManager.getInstance();
            mCacheManager.setContext(getApplicationContext());
        }

        return mCacheManager;
    }

    /**
     * Reloads the platform short animation time if the cached value is still 0, for example when
     * called before onCreate.
     */
    protected int getAnimationTime() {
        if (mShortAnimTime == 0) {
            mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
        return mShortAnimTime;
    }

    /**
     * True when any module of the session user has exactly this id. Any exception thrown while
     * reading the list is printed and treated as no privilege, which hides every gated entry.
     */
    public boolean checkPrivilage(int threeDigitModule){
        try {
            List<Module> modules = mSession.getUserDetails().modules;

            for (Module module : modules) {
                if (module.id == threeDigitModule) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives the darker shade for the current window colour, but only when a custom theme is on and
     * a colour is set. The match is exact and case-sensitive, so "#FFBB22" gives "#F57C00" while
     * "#ffbb22" falls through to the empty string; white maps to black.
     */
    public String customPrimaryTheme(){
        if(Bririlor.IsCustomTheme() && Bririlor.getWindowColor() != null) {
            switch (Bririlor.getWindowColor()) {
                case "#FFBB22": return "#F57C00";
                case "#44A1EB": return "#1976D2";
                case "#77DDBB": return "#00796B";
                case "#BBE535": return "#388E3C";
                case "#F56545": return "#D32F2F";
                case "#EEEE22": return "#FBC02D";
                case "#FF5997": return "#C2185B";
                case "#A767FF": return "#7B1FA2";
                case "#FFFFFF":return "#000000";
            }
        }
        return "";
    }

    /**
     * Bririlor.getWindowColor() must be non-null here, because a switch on a null String throws
     * NullPointerException. An unknown colour leaves the background unchanged, and white gets the
     * blue button.
     */
    public void setButtonColour(Button button){
        switch (Bririlor.getWindowColor()) {
            case "#FFBB22":button.setBackgroundResource(R.drawable.button_rounded_orange);break;
            case "#44A1EB":button.setBackgroundResource(R.drawable.button_rounded_blue);break;
            case "#77DDBB":button.setBackgroundResource(R.drawable.button_rounded_teal);break;
            case "#BBE535":button.setBackgroundResource(R.drawable.button_rounded_green);break;
            case "#F56545":button.setBackgroundResource(R.drawable.button_rounded_red);break;
            case "#EEEE22":button.setBackgroundResource(R.drawable.button_rounded_yellow);break;
            case "#FF5997":button.setBackgroundResource(R.drawable.button_rounded_pink);break;
            case "#A767FF":button.setBackgroundResource(R.drawable.button_rounded_purple);break;
            case "#FFFFFF":button.setBackgroundResource(R.drawable.button_rounded_blue);break;
        }
    }

    /**
     * Same colour keys as setButtonColour. Blue uses the base rounded_edit_text drawable and white
     * uses the dark grey one.
     */
    public void setEditTextColour(EditText editText){
        switch (Bririlor.getWindowColor()) {
            case "#FFBB22":editText.setBackgroundResource(R.drawable.rounded_edit_text_orange);break;
            case "#44A1EB":editText.setBackgroundResource(R.drawable.rounded_edit_text);break;
            case "#77DDBB":editText.setBackgroundResource(R.drawable.rounded_edit_text_teal);break;
            case "#BBE535":editText.setBackgroundResource(R.drawable.rounded_edit_text_green);break;
            case "#F56545":editText.setBackgroundResource(R.drawable.rounded_edit_text_red);break;
            case "#EEEE22":editText.setBackgroundResource(R.drawable.rounded_edit_text_yellow);break;
            case "#FF5997":editText.setBackgroundResource(R.drawable.rounded_edit_text_pink);break;
            case "#A767FF":editText.setBackgroundResource(R.drawable.rounded_edit_text_purple);break;
            case "#FFFFFF":editText.setBackgroundResource(R.drawable.rounded_edit_text_drk_gry);break;
        }
    }

    /**
     * Returns a colour resource id, or 0 for an unknown colour. 0 is not a valid resource id, so
     * passing it to getColor would throw Resources.NotFoundException.
     */
    public int getThemeColorForToolbar(){
        switch (Bririlor.getWindowColor()){
            case "#FFBB22": return R.color.orange;
            case "#44A1EB": return R.color.blue;
            case "#77DDBB": return R.color.teal;
            case "#BBE535": return R.color.green;
            case "#F56545": return R.color.red;
            case "#EEEE22": return R.color.yellow;
            case "#FF5997": return R.color.pink;
            case "#A767FF": return R.color.purple;
            case "#FFFFFF": return R.color.mdtp_dark_gray;
         default:return 0;
        }
    }

    /**
     * Same mapping as customPrimaryTheme, without the custom-theme check, and white maps to itself
     * instead of to black.
     */
    public String getThemeColorCodes(){
        switch (Bririlor.getWindowColor()) {
            case "#FFBB22": return "#F57C00";
            case "#44A1EB": return "#1976D2";
            case "#77DDBB": return "#00796B";
            case "#BBE535": return "#388E3C";
            case "#F56545": return "#D32F2F";
            case "#EEEE22": return "#FBC02D";
            case "#FF5997": return "#C2185B";
            case "#A767FF": return "#7B1FA2";
            case "#FFFFFF": return "#FFFFFF";
            default:return "";
        }
    }

    /**
     * Light list shades per window colour; white maps to black, and an unknown colour to 0.
     */
    public int getThemeColorForList(){
        switch (Bririlor.getWindowColor()){
            case "#FFBB22": return R.color.colour_orangelight;
            case "#44A1EB": return R.color.colour_bluelight;
            case "#77DDBB": return R.color.colour_teallight;
            case "#BBE535": return R.color.colour_greenlight;
            case "#F56545": return R.color.colour_redlight;
            case "#EEEE22": return R.color.colour_yellowlight;
            case "#FF5997": return R.color.colour_pinklight;
            case "#A767FF": return R.color.colour_purplelight;
            case "#FFFFFF": return R.color.black;
            default:return 0;
        }
    }

    /**
     * Dark shades per window colour, matching the status-bar colours set in setCustomTheme; white
     * maps to black, and an unknown colour to 0.
     */
    public int getThemeColor(){
        switch (Bririlor.getWindowColor()){
            case "#FFBB22": return R.color.colour_orangedark;
            case "#44A1EB": return R.color.colour_bluedark;
            case "#77DDBB": return R.color.colour_tealdark;
            case "#BBE535": return R.color.colour_greendark;
            case "#F56545": return R.color.colour_reddark;
            case "#EEEE22": return R.color.colour_yellowdark;
            case "#FF5997": return R.color.colour_pinkdark;
            case "#A767FF": return R.color.colour_purpledark;
            case "#FFFFFF": return R.color.black;
         default:return 0;
        }
    }

    /**
     * Applies the window colour to the toolbar, and from Lollipop on also to the status bar, since
     * setStatusBarColor arrived in API 21. A white theme also turns the toolbar title black so it
     * stays readable.
     */
    public void setCustomTheme(){
        if(Bririlor.IsCustomTheme() && Bririlor.getWindowColor() != null) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switch (Bririlor.getWindowColor()) {
                    case "#FFBB22":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_orangedark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.orange));
                        break;
                    case "#44A1EB":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_bluedark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.blue));
                        break;
                    case "#77DDBB":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_tealdark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.teal));
                        break;
                    case "#BBE535":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_greendark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.green));
                        break;
                    case "#F56545":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_reddark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.red));
                        break;

                    case "#EEEE22":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_yellowdark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.yellow));
                        break;
                    case "#FF5997":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_pinkdark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.pink));
                        break;
                    case "#A767FF":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colour_purpledark));
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                        break;
                    // The only case that changes the title text colour as well as the background.
                    case "#FFFFFF":
                        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
                        if(mActionBarToolbar != null){
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                            mActionBarToolbar.setTitleTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                }
            }
            else
            {
                // Before Lollipop only the toolbar is coloured; the status bar keeps its theme
                // colour.
                switch (Bririlor.getWindowColor()) {
                    case "#FFBB22":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.orange));
                        break;
                    case "#44A1EB":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.blue));
                        break;
                    case "#77DDBB":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.teal));
                        break;
                    case "#BBE535":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.green));
                        break;
                    case "#F56545":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.red));
                        break;

                    case "#EEEE22":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.yellow));
                        break;
                    case "#FF5997":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.pink));
                        break;
                    case "#A767FF":
                        if(mActionBarToolbar != null)
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                        break;
                    case "#FFFFFF":
                        if(mActionBarToolbar != null){
                            mActionBarToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                            mActionBarToolbar.setTitleTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    }
                }
            }
    }

    /**
     * Theming and setSupportActionBar run once, when the toolbar is first found. If the layout has
     * no toolbar_actionbar, the lookup is repeated on each later call.
     */
    public Toolbar getActionBarToolbar(){
        if(mActionBarToolbar==null){
            mActionBarToolbar=(Toolbar) findViewById(R.id.toolbar_actionbar);
            if(mActionBarToolbar!=null){
                setCustomTheme();
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Starts an asynchronous session check; a "fail" status sends the user back to the splash
     * screen.
     */
    public void CheckSession() {
        CheckToken token=new CheckToken();
        token.execute();
    }

    /**
     * Filled only by getButtonTitles, so both stay null until it has run once.
     */
    private List<Integer> MAIN_MENU_BUTTONS_ICONS_ID;
    private List<Class> MAIN_MENU_BUTTON_ACTIVITIES;

    /**
     * Builds three parallel lists, where index i of titles, icons and activities describes the
     * same main-menu button, and returns the titles. A user with only module 101 gets customers,
     * reports, notes, cashier and collection: five buttons.
     */
    public List<Integer> getButtonTitles() {

        // Each call allocates new lists, so lists returned earlier by getButtonIcons or
        // getButtonActivities keep their old contents.
        List<Integer> MAIN_MENU_BUTTONS_TITLES_ID = new ArrayList<>();
        MAIN_MENU_BUTTONS_ICONS_ID=new ArrayList<>();
        MAIN_MENU_BUTTON_ACTIVITIES=new ArrayList<>();

        if (checkPrivilage(101)){
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_customers);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.ic_action_group_black);
            MAIN_MENU_BUTTON_ACTIVITIES.add(CustomerListActivity.class);

            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.reports);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.reports);
            MAIN_MENU_BUTTON_ACTIVITIES.add(ReportsActivity.class);

            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_mynotes);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.notes);
            MAIN_MENU_BUTTON_ACTIVITIES.add(RemainderActivity.class);

            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.cashier);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.ic_action_money_black);
            MAIN_MENU_BUTTON_ACTIVITIES.add(CashierActivity.class);

        }

        if (checkPrivilage(301)) {
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_stocks);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.warehouse);
            MAIN_MENU_BUTTON_ACTIVITIES.add(StocksMenu.class);
        }
        if(checkPrivilage(401)){
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_invoice);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.invoice);
            MAIN_MENU_BUTTON_ACTIVITIES.add(InvoiceMenu.class);
        }
        if(checkPrivilage(121)) {
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_crm);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.crm);
            MAIN_MENU_BUTTON_ACTIVITIES.add(CrmMenu.class);
        }

        if(checkPrivilage(321)) {
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item__order);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.order);
            MAIN_MENU_BUTTON_ACTIVITIES.add(OrderActivityNew.class);
        }
        if(checkPrivilage(601)){
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_employees);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.employee);
            MAIN_MENU_BUTTON_ACTIVITIES.add(EmployeeActivity.class);
        }

        // Collection is added for every user, whatever modules they have.
        MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_collection);
        MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.collection);
        MAIN_MENU_BUTTON_ACTIVITIES.add(CollectionMenu.class);

        if(checkPrivilage(901)) {
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_abtmanagement);
            MAIN_MENU_BUTTONS_ICONS_ID.add(android.R.drawable.ic_menu_manage);
            MAIN_MENU_BUTTON_ACTIVITIES.add(AbtManagementMenu.class);
        }
        if(checkPrivilage(761)){
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_glasscad);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.glasscad);
            MAIN_MENU_BUTTON_ACTIVITIES.add(GlassCadOrderActivity.class);
        }

        // Any module from 701 to 709 shows pencad. Production line below needs 703 to 709, so a
        // user with module 702 sees pencad only, while 705 shows both.
        if(checkPrivilageBetweenTwoNumber(701,709)){
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_pencad);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.pencad);
            MAIN_MENU_BUTTON_ACTIVITIES.add(PenCadOrderActivity.class);
        }

        if(checkPrivilageBetweenTwoNumber(703,709)){
            MAIN_MENU_BUTTONS_TITLES_ID.add(R.string.navdrawer_item_production_line);
            MAIN_MENU_BUTTONS_ICONS_ID.add(R.drawable.factory);
            MAIN_MENU_BUTTON_ACTIVITIES.add(ProductionLineActivity.class);
        }

        return MAIN_MENU_BUTTONS_TITLES_ID;
    }

    /**
     * Inclusive on both ends: 701 to 709 accepts 701 and 709. Any exception while reading the
     * modules is printed and treated as no match.
     */
    private boolean checkPrivilageBetweenTwoNumber(int startRange, int endRange){
        try {
            List<Module> modules = mSession.getUserDetails().modules;

            for (Module module : modules) {
                if (module.id >= startRange && module.id<=endRange) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the icons list from the last getButtonTitles call, in the same order as its titles.
     */
    public List<Integer>  getButtonIcons(){
        return MAIN_MENU_BUTTONS_ICONS_ID;
    }

    /**
     * Returns the activity classes from the last getButtonTitles call; each is started for the
     * button at the same index.
     */
    public List<Class>  getButtonActivities(){
        return MAIN_MENU_BUTTON_ACTIVITIES;
    }


    /**
     * The background step posts the encrypted last user name, the stored password, the app id and
     * a language code to OCHttp.checkSession. onPostExecute logs out on a "fail" status.
     */
    public class CheckToken extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // A null response (any exception in doInBackground) is ignored. A missing status key
            // or bad JSON throws inside the try and is only printed. Any status other than "fail"
            // keeps the session.
            if(res!=null){
                try{
                    JSONObject json=new JSONObject(res);
                    String status=json.getString("status");
                    // Logging out here clears the session and restarts from SplashScreenActivity,
                    // but does not touch the stored password.
                    if(status.equals("fail")){
                        mSession.logoutUser();
                        startActivity(new Intent(BaseActivity.this, SplashScreenActivity.class));
                        finish();
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Fallback code sent whenever the device language does not begin with "tr".
                String language="tr";
                Crypto crypto=new Crypto();
                JSONObject obj=new JSONObject();
                // Only the user name is passed through Crypto.encrypt; the password is sent
                // exactly as PrefUtils returns it.
                obj.put("user_name", crypto.encrypt(mSession.getLastUserEmail()));
                obj.put("user_password",PrefUtils.getUserPassword(BaseActivity.this));
                obj.put("app_id", mSession.getAppId());
                String lang= Locale.getDefault().getLanguage();
                // A device language starting with "tr" is sent as is; any other, such as "en", is
                // replaced by "tr".
                obj.put("lang",lang.startsWith("tr")?lang:language);
                String responseString= OCHttp.checkSession(obj.toString());
                return responseString;
            }
            catch(Exception ex){
                ex.printStackTrace();
                return null;
            }
        }
    }
}
