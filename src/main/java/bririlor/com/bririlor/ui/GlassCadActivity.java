/*
 * Menu screen for the GlassCad section: it sets a title built from the session and opens the order
 * screen or the automation screen from its two buttons. The title is set in a Runnable posted to
 * the toolbar. If building the title throws, the session is logged out, the saved password is
 * cleared and the splash screen is started in place of this activity. onStart calls
 * ExceptionHelper.checkForCrash, and getSelfNavDrawerItem returns 6 as this screen's navigation
 * drawer item.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.GlasscadAdapter;
import bririlor.com.bririlor.models.Order;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class GlassCadActivity extends BaseActivity implements ActionBar.OnNavigationListener {

    private SessionManager mSession;
    private Intent intent;
    private ErrorView mErrorView;
    private Button mOrderButton;
    private ArrayList<Order> mOrders;
    private ListView mOrderListView;
    private Button mAutomation;
    private View mProgressView;

    private Integer statusIds = 0;
    private GlasscadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glasscad);

        final Toolbar localToolbar = getActionBarToolbar();
        localToolbar.post(new Runnable() {
            public void run() {
                try {
                    // The title is the glasscad string, " - ", the company name, " - ", then the
                    // session year.
                    String s = GlassCadActivity.this.getString(R.string.glasscad) + " - " + mSession.getUserDetails().companyName + " - " + mSession.getYear();
                    GlassCadActivity.this.setTitle(s);
                } catch (Exception ex) {
                    // Any failure here is treated as a broken session. The user is logged out,
                    // marked not logged in and the stored password removed before the app returns
                    // to the splash screen.
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    PrefUtils.setUserPassword(GlassCadActivity.this, null);
                    PrefUtils.removePassword(GlassCadActivity.this);
                    startActivity(new Intent(GlassCadActivity.this, SplashScreenActivity.class));
                    finish();
                }
            }
        });
        // Assigned after the post call, but the posted Runnable runs only after onCreate returns
        // on the main thread, so it sees this value.
        mSession = SessionManager.getInstance();
        mSession.setContext(getApplicationContext());

        mOrderButton = (Button) findViewById(R.id.btnOrder);
        mAutomation = (Button) findViewById(R.id.btnAutomation);

        // Each button stores a new Intent in the shared intent field and starts the target
        // activity; this screen stays on the back stack.
        mOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(GlassCadActivity.this, GlassCadOrderActivity.class);
                startActivity(intent);
            }
        });

        mAutomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(GlassCadActivity.this, GlassCadAutoActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Maps the selected dropdown position to a status code held in statusIds. For example,
     * position 2 gives 3 and position 12 gives 50, while positions outside 0 to 12 leave the
     * previous value. The method always reports the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        switch (itemPosition) {
            case 0:
                statusIds = 0;
                break;
            case 1:
                statusIds = 1;
                break;
            case 2:
                statusIds = 3;
                break;
            case 3:
                statusIds = 5;
                break;
            case 4:
                statusIds = 10;
                break;
            case 5:
                statusIds = 19;
                break;
            case 6:
                statusIds = 20;
                break;
            case 7:
                statusIds = 30;
                break;
            case 8:
                statusIds = 34;
                break;
            case 9:
                statusIds = 35;
                break;
            case 10:
                statusIds = 36;
                break;
            case 11:
                statusIds = 40;
                break;
            case 12:
                statusIds = 50;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, not only when it is created.
        ExceptionHelper.checkForCrash (GlassCadActivity.this);
    }


    @Override
    protected int getSelfNavDrawerItem () {
        return 6;
    }
}
