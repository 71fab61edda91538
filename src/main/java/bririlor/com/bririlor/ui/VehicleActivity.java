/*
 * Hosts the vehicle list: it places a VehicleListFragment in the container on first creation and
 * titles the screen. Each start runs ExceptionHelper.checkForCrash, and the home button navigates
 * up to the parent screen.
 */
package bririlor.com.bririlor.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.VehicleListFragment;
import bririlor.com.bririlor.utils.ExceptionHelper;

public class VehicleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle);

        // Posting the title defers it until after onCreate and the work already queued on the main
        // thread, so it is applied after the toolbar setup.
        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.vehicles);
            }
        });
		
		// On recreation the fragment manager restores the fragment itself, so adding it again here
		// would stack a second list.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new VehicleListFragment()).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from other screens, not only on first launch.
		ExceptionHelper.checkForCrash(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vehicle, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes to the parent activity declared for this one instead of just finishing.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
