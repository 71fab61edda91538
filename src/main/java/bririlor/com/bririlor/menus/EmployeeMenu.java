/*
 * Menu screen with one button that opens EmployeeActivity. It colors the button from the window
 * and theme colors and sets the employees title on the toolbar.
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
import bririlor.com.bririlor.ui.EmployeeActivity;

public class EmployeeMenu extends BaseActivity{

    private FancyButton mEmployee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_menu);

        mEmployee = (FancyButton) findViewById(R.id.btn_employees);

        // mEmployee must be assigned first, because setButtonColors dereferences it.
        setButtonColors();

        mEmployee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EmployeeMenu.this, EmployeeActivity.class);
                EmployeeMenu.this.startActivity(intent);
            }

        });

        // The title is posted so that setTitle runs after onCreate has finished, not during it.
        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item_employees);
            }
        });

        // Zero for both animation resources shows the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setButtonColors(){
        mEmployee.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mEmployee.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
    }

    /**
     * Returns 5 for this screen, a different constant from CrmMenu's 3 or CollectionMenu's 7.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return 5;
    }
}
