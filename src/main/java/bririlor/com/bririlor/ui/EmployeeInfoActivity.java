package bririlor.com.bririlor.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fragments.EmployeeInfoFragment;
import bririlor.com.bririlor.models.Employee;

/**
 * Shows the details of a single employee passed in the "employee" extra.
 */
public class EmployeeInfoActivity extends BaseActivity {

    private EmployeeInfoFragment memployeeInfoFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_info);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Callers must put an Employee parcelable under the "employee" extra; without it the
        // extras or emp are null and onCreate throws.
        Employee emp = getIntent().getExtras().getParcelable("employee");
        setTitle(emp.fullname);

        // After recreation the fragment manager restores the fragment with its arguments, so
        // adding it again would create a second copy. In that case memployeeInfoFragment stays
        // null.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            memployeeInfoFragment = new EmployeeInfoFragment ();
            Bundle bundle = new Bundle();
            bundle.putParcelable("employee", emp);
            memployeeInfoFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.employeeContainer, memployeeInfoFragment)
                    .commit();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
