/*
 * Hosts the settings fragment under a toolbar and, each time the screen starts with a session
 * present, fetches the list of years in the background. The toolbar's up button navigates to the
 * main activity. The fragment is added only on a fresh start, because after recreation the
 * fragment manager restores it. A context handed in through initMain is finished after the normal
 * back handling. The year task copies each year's Year field into a list of strings.
 */
package bririlor.com.bririlor.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.SettingsFragment;
import bririlor.com.bririlor.models.Year;
import bririlor.com.bririlor.prefs.YearPreference;
import bririlor.com.bririlor.utils.ExceptionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity  {
    private SettingsFragment settingsFragment;
    private WeakReference<YearListTask>mAsyncTaskWeakRef;
    private YearPreference yearPreference;
    private Context mcontext;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final Toolbar toolbar = getActionBarToolbar();
        toolbar.setTitle(R.string.pref_change_logo);
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds a launcher intent for MainActivity and navigates up to it.
                SettingsActivity.this.navigateUpToFromChild(SettingsActivity.this, Intent.makeMainActivity(new ComponentName(SettingsActivity.this, MainActivity.class)));
            }
        });


        settingsFragment = new SettingsFragment();
        // On recreation the fragment manager re-adds the saved fragment, so adding again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, settingsFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    // mcontext must be a SettingsActivity, or the cast throws ClassCastException; a null context
    // skips the extra finish.
    if(mcontext!=null)
        ((SettingsActivity) mcontext).finish();
    }

    /**
     * Stores the context that onBackPressed later finishes.
     */
    public void initMain(Context context) {mcontext=context;}

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);

        // Runs on every onStart, so returning to this screen fetches the years again.
        if (mSession != null) {
            YearListTask mAsyncTask = new YearListTask(SettingsActivity.this);
            mAsyncTaskWeakRef = new WeakReference<YearListTask>(mAsyncTask);
            mAsyncTask.execute();
        }
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 11;
    }

    public class YearListTask extends AsyncTask<String, Void, ArrayList<Year>> {
        private WeakReference<SettingsActivity> mWeakRef;

        private YearListTask(SettingsActivity cardFaceActivity) {
            mWeakRef = new WeakReference<SettingsActivity>(cardFaceActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Year> doInBackground(String... strings) {

            try {
                // Returning null here sends onPostExecute a null result, the same as when an
                // exception is caught.
                if (isCancelled()) return null;

                // Uses the mSession that onStart checked before starting this task.
                return OCHttp.getYears(mSession.getToken());
            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
                return null;
            }
        }
        @Override
        protected void onPostExecute(final ArrayList<Year> results) {
            yearPreference = new YearPreference(getApplicationContext());
            List<String> list=new ArrayList<String>();
            // If the fetch failed, results is null and results.size() throws; the catch absorbs it
            // and the list stays empty.
            try {
                for (int i = 0; i < results.size(); i++) {
                    list.add(results.get(i).Year);
                }
            }
            catch (Exception e){e.printStackTrace();}
        }
    }
}
