/*
 * Menu screen that inflates management_menu, binds one button with a click listener, posts its
 * toolbar title and opens without a transition animation.
 */
package bririlor.com.bririlor.menus;

import android.os.Bundle;
import android.view.View;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.ui.BaseActivity;

public class ManagementMenu extends BaseActivity{

    private FancyButton mManagement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management_menu);

        mManagement = (FancyButton) findViewById(R.id.btn_management);

        mManagement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }

        });

        // Posted to the toolbar so that setTitle runs once onCreate has returned.
        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item_management_settings);
            }
        });

        // Passing 0 and 0 switches off the enter and exit animations.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Returns 8 for this screen, while AbtManagementMenu returns 9 and PencadMenu returns 10.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return 8;
    }
}
