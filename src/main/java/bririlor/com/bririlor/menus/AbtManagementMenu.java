/*
 * Menu screen with one button that opens PenCadActivity. onCreate inflates the layout, colors the
 * button, wires the click, then posts the toolbar title.
 */
package bririlor.com.bririlor.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.PenCadActivity;

public class AbtManagementMenu extends BaseActivity{

    private FancyButton mPencad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtmanagement_menu);

        mPencad = (FancyButton) findViewById(R.id.btn_pencad);

        // Must run after findViewById, because setButtonColors dereferences mPencad.
        setButtonColors();

        mPencad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AbtManagementMenu.this, PenCadActivity.class);
                AbtManagementMenu.this.startActivity(intent);
            }

        });

        // Posting defers setTitle until the toolbar's message queue runs it, which is after
        // onCreate has returned.
        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item_abtmanagement);
            }
        });

        // Passing zero for both resources turns off the transition animation for this screen
        // change.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both colors go through Color.parseColor, which throws IllegalArgumentException if either
     * string is not a color it can parse.
     */
    public void setButtonColors(){

        mPencad.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mPencad.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 9;
    }
}
