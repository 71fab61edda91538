/*
 * Menu screen with no buttons. It only inflates pencad_menu, posts its toolbar title so that
 * setTitle runs after onCreate, and opens without a transition animation.
 */
package bririlor.com.bririlor.menus;

import android.os.Bundle;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.ui.BaseActivity;

public class PencadMenu extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pencad_menu);

        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item_pencad);
            }
        });

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns 10, the highest of the values the menus here return.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return 10;
    }
}
