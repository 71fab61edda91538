/*
 * Loads the employee list from OCHttp each time the screen starts, provided BaseActivity's
 * mSession is set, and shows it in a ListView. EmployeeListTask fetches the list in the
 * background, stores it in mEmployees and installs a new adapter over it. onItemClick reads that
 * same list by position to open EmployeeInfoActivity. On failure, a notice carrying
 * OCHttp.getMessage() is shown through the CT builder instead.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.EmployeeListItemAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Employee;
import bririlor.com.bririlor.utils.ExceptionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows the list of employees and opens an employee's details on click.
 */
public class EmployeeActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {
    private ListView listview;
    /**
     * Null until the first successful load. EmployeeListTask fills it, and onItemClick reads it.
     */
    private ArrayList<Employee> mEmployees;
    private EmployeeListItemAdapter mAdapter;

    /**
     * Weak handle to the most recent load task, replaced on each onStart.
     */
    private WeakReference<EmployeeListTask> mAsyncTaskWeakRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);

        final Toolbar toolbar = getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.employee_string);

            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmployeeActivity.this.finish();
            }
        });

        listview = (ListView) findViewById(R.id.employee_list);
        listview.setOnItemClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);

        //retrieve employee list if user is authorised
        if (mSession != null) {
            EmployeeListTask employeeListTask = new EmployeeListTask(this);
            mAsyncTaskWeakRef = new WeakReference<EmployeeListTask>(employeeListTask);
            employeeListTask.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
        Intent intent = new Intent(this, EmployeeInfoActivity.class);
        // The position can index mEmployees because the adapter is built over that same list.
        intent.putExtra("employee", mEmployees.get(position));
        startActivity(intent);
    }

    private class EmployeeListTask extends AsyncTask<String, Void, ArrayList<Employee>> {
        /**
         * The activity is held weakly so the task does not keep a finished activity alive, and
         * onPostExecute checks it before updating.
         */
        private WeakReference<EmployeeActivity> mWeakRef;

        private EmployeeListTask(EmployeeActivity activity) {
            mWeakRef = new WeakReference<EmployeeActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Employee> doInBackground(String... params) {
            // Returns null when the task was cancelled before the request. Any exception is logged
            // and also turned into null, which onPostExecute handles as a failure.
            try {
                if (isCancelled())
                    return null;
                ArrayList<Employee> response = OCHttp.getEmployeeList(mSession.getToken());
                return response;
            } catch (Exception e) {
                Log.e("BririLor", String.valueOf(e.getMessage()), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Employee> result) {
            EmployeeActivity activity = mWeakRef.get();
            // The list is updated only when the activity is still reachable and the request
            // returned a list. An empty list still counts as success.
            if (activity != null && result != null) {
                mEmployees = result;

                EmployeeListItemAdapter adapter = new EmployeeListItemAdapter(
                        EmployeeActivity.this,
                        R.layout.list_item_employee,
                        mEmployees);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Both a failed request and a collected activity lead here, and the text shown
                // comes from OCHttp.getMessage().
                CT.Builder homebuilder = new CT.Builder(getApplicationContext(),
                        OCHttp.getMessage()) ;
                homebuilder.textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
            }
        }
    }
}
