/*
 * Home screen. It builds a RecyclerView menu from three parallel lists (titles, icons and target
 * activities) and sets up a rate-the-app prompt. It checks for a recorded crash on each start. On
 * each resume it titles the screen from session data and falls back to logging out if that data
 * cannot be read. ErrorDialogFragment wraps a ready-made Dialog so it can be shown as a
 * DialogFragment.
 */
package bririlor.com.bririlor.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kobakei.ratethisapp.RateThisApp;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.MenuAdapter;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.models.MenuButtons;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private SearchView mSearchView;

    private ListView mMainListView;

    private Toolbar toolbar;
    private SessionManager mSession;

    private String mAction;

    private FancyButton btn_customer;
    private FancyButton btn_cashier;
    private FancyButton btn_reports;
    private FancyButton btn_notes;

    private String mYear;
    private Boolean isCredit;
    private String[] mListItems;

    private boolean animate;

    private List<MenuButtons> menuButtons;
    private RecyclerView menuButtonsList;
    private MenuAdapter menuAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        // Created before createMenuButtons, which adds one entry to it per title.
        menuButtons = new ArrayList<MenuButtons>();
        menuButtonsList = (RecyclerView) findViewById(R.id.menuList);
        // Defaults to true when the launching intent carries no "animate" extra. The value is
        // passed on to MenuAdapter.
        animate = getIntent().getBooleanExtra("animate", true);

        createMenuButtons();
        // RateThisApp.Config takes the days since install and the launch count after which the
        // prompt may appear, here 3 days and 5 launches. RateThisApp.onCreate records this launch
        // before showRateDialogIfNeeded checks those thresholds.
        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        config.setTitle(R.string.my_own_title);
        config.setMessage(R.string.my_own_message);
        config.setYesButtonText(R.string.my_own_rate);
        config.setNoButtonText(R.string.my_own_thanks);
        config.setCancelButtonText(R.string.my_own_cancel);
        RateThisApp.init(config);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        // Zero for both resources turns off the window transition animation for this screen.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so a crash recorded while the app was in the
        // background is also picked up.
        ExceptionHelper.checkForCrash(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh SessionManager is built on every resume through its constructor, whereas
        // LoginActivity uses the shared getInstance.
        mSession = new SessionManager(this);
        toolbar = getActionBarToolbar();
        // Posted to the toolbar's queue, so the title is set on the UI thread after the current
        // resume work finishes.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, company name "X" and year "Y" give the title "X - Y". If
                    // getUserDetails() returns null, the field access throws and the catch below
                    // logs the user out.
                    String title = mSession.getUserDetails().companyName + " - " + mSession.getYear();
                    setTitle(title);
                } catch (Exception e) {
                    // Session data is unusable: log out and return to the splash screen.
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    // The stored password is cleared so LoginActivity will not log in
                    // automatically with stale credentials.
                    PrefUtils.setUserPassword(MainActivity.this, null);
                    PrefUtils.removePassword(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, SplashScreenActivity.class));
                    finish();
                }
            }
        });
    }


    private void createMenuButtons() {
        List<Integer> btnTitle = getButtonTitles();
        List<Integer> btnIcons = getButtonIcons();
        List<Class> btnClass = getButtonActivities();
        // The loop runs by the title count, and the same index is read from the icon and activity
        // lists, so those lists need at least as many entries as there are titles.
        for (int i = 0; i < btnTitle.size(); i++) {
            MenuButtons btnMan = new MenuButtons();
            btnMan.setBtnImage(ContextCompat.getDrawable(this, btnIcons.get(i)));
            btnMan.setBtnName(getString(btnTitle.get(i)));
            btnMan.setActivityClass(btnClass.get(i));
            menuButtons.add(btnMan);
        }
        menuAdapter = new MenuAdapter(menuButtons, animate);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getApplicationContext());
        menuButtonsList.setLayoutManager(linearLayout);
        menuButtonsList.setItemAnimator(new DefaultItemAnimator());
        menuButtonsList.setAdapter(menuAdapter);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 0;
    }

    /**
     * Shows a given error dialog.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        // Global field to contain the error dialog
        private Dialog mDialog;

        // Default constructor.
        public ErrorDialogFragment() {
            super();
            mDialog = null;
        }

        /*
         * Set the dialog to display
         *
         * @param dialog An error dialog
         */
        public void setDialog(Dialog dialog) {
            // Must be called before the fragment is shown. Otherwise onCreateDialog finds no
            // dialog and the fragment removes itself.
            mDialog = dialog;
        }

        /*
         * This method must return a Dialog to the DialogFragment. Rebuilt by the system (e.g. on
         * rotation) through the default constructor, the fragment has no dialog: it then shows
         * nothing and removes itself.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mDialog == null) {
                setShowsDialog(false);
                dismiss();
            }
            return mDialog;
        }
    }


}
