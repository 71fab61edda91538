/*
 * Each of the five FancyButtons launches a separate activity with a plain Intent and no extras.
 * onCreate binds the buttons, colors them and attaches the listeners, then posts the toolbar title
 * and turns off the transition animation.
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
import bririlor.com.bririlor.ui.CameraView;
import bririlor.com.bririlor.ui.CrmActivity;
import bririlor.com.bririlor.ui.ExpensesActivity;
import bririlor.com.bririlor.ui.SmsActivity;
import bririlor.com.bririlor.ui.VehicleActivity;

/**
 * Menu with buttons for expenses, vehicles, the camera screen, appointments and customer groups, each
 * opening its own activity.
 */
public class CrmMenu extends BaseActivity{

    /**
     * All five must be found in crm_menu before setButtonColors runs, or the color calls throw
     * NullPointerException.
     */
    private FancyButton mExpenses, mVehicles, mCamera, mAppointments, mCustomerGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_menu);

        mExpenses = (FancyButton) findViewById(R.id.btn_expenses);
		mVehicles = (FancyButton) findViewById(R.id.btn_vehicles);
        mCamera = (FancyButton) findViewById(R.id.btn_camera);
        mAppointments = (FancyButton) findViewById(R.id.btn_appointments);
        mCustomerGroups = (FancyButton) findViewById(R.id.btn_customer_groups);

        // Called after every findViewById and before the listeners are attached, because it
        // touches all five buttons.
        setButtonColors();

		mExpenses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CrmMenu.this, ExpensesActivity.class);
				CrmMenu.this.startActivity(intent);			}

		});

		mVehicles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CrmMenu.this, VehicleActivity.class);
				CrmMenu.this.startActivity(intent);			}

		});


        mCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // CameraView is started like the other screens, with startActivity and no result
                // expected.
                Intent intent = new Intent(CrmMenu.this, CameraView.class);
                CrmMenu.this.startActivity(intent);			}

        });

        mAppointments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The appointments button opens CrmActivity.
                Intent intent = new Intent(CrmMenu.this, CrmActivity.class);
                CrmMenu.this.startActivity(intent);			}

        });

        mCustomerGroups.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The customer groups button opens SmsActivity.
                Intent intent = new Intent(CrmMenu.this, SmsActivity.class);
                CrmMenu.this.startActivity(intent);			}

        });
        // Posting to the toolbar delays setTitle until after onCreate returns, so it runs after
        // the base class's setup in this call.
        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.crm);
            }
        });

        // Passing 0 for both animations turns off the enter and exit transition for this screen
        // change.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Background and focus colors come from Bririlor.getWindowColor() and getThemeColorCodes() and
     * are parsed again for each button. parseColor throws IllegalArgumentException on a string it
     * can't read.
     */
    public void setButtonColors(){
        mExpenses.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mVehicles.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mCamera.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mAppointments.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mCustomerGroups.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mCamera.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mVehicles.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mExpenses.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mAppointments.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mCustomerGroups.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
    }


    /**
     * Each menu returns its own constant here; this one returns 3, while AbtManagementMenu returns
     * 9 and CollectionMenu returns 7.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return 3;
    }
}
