/*
 * Fragment that fetches the employee list off the main thread, lets the user pick one, hands the
 * choice to the host activity and then removes itself. onAttach takes the session singleton and,
 * if the host implements OnDataPass, keeps the host as the receiver. onCreateView builds the list
 * and starts EmployeeListTask. The task shows progress, calls OCHttp.getEmployeeList with the
 * session token, and back on the main thread either fills the list through EmployeeListItemAdapter
 * or shows a CT toast with OCHttp.getMessage().
 */
package bririlor.com.bririlor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.EmployeeListItemAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Employee;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class ExpenseEmployeeList extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mlistView;
    /**
     * Last successfully fetched list; onItemClick indexes it by row position, so it must be the
     * same list the adapter was built from.
     */
    private ArrayList<Employee> mEmployee;
    private SessionManager mSession;
    private ErrorView mErrorView;
    private View mStatusView;
    private int mShortAnimTime;

    /**
     * Set in onAttach only when the host activity implements OnDataPass; otherwise it stays null.
     */
    OnDataPass dataPasser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // With no parent container, no view is built and no fetch is started.
        if (container == null) {
            return null;
        }

        // Inflating through a cloned inflater wrapped in the Holo dialog theme makes the layout's
        // theme attributes resolve against that theme rather than the activity's.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View v = localInflater.inflate(R.layout.activity_expense_list, container, false);
        mErrorView = UIUtils.getErrorView(getActivity());
        // Each click starts a new task object because a single AsyncTask instance can execute only
        // once.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EmployeeListTask().execute();
            }
        });
        mlistView = (ListView) v.findViewById(R.id.listView_employee);
        mlistView.setOnItemClickListener(this);
        mStatusView = v.findViewById(R.id.status);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);


        new EmployeeListTask().execute();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSession = SessionManager.getInstance();
        if (activity instanceof OnDataPass) {
            dataPasser = (OnDataPass) activity;
        }
    }

    private class EmployeeListTask extends AsyncTask<String, Void, ArrayList<Employee>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgress(true, mStatusView, mlistView, mShortAnimTime);
        }

        @Override
        protected ArrayList<Employee> doInBackground(String... params) {
            try {
                // Runs on a background thread; any exception, including a network failure, is
                // logged and turned into null so onPostExecute takes the failure branch.
                if (isCancelled()) return null;
                return OCHttp.getEmployeeList(mSession.getToken());
            } catch (Exception ex) {
                Log.e("BririLor", String.valueOf(ex.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Employee> employees) {

            // Null means the fetch failed; progress is hidden first so the screen does not stay in
            // its loading state.
            if (employees == null) {
                UIUtils.showProgress(false, mStatusView, mlistView, mShortAnimTime);
                // The fragment may have been detached while the request ran, and without an
                // activity there is no context for the toast.
                if (getActivity() == null) {
                    return;
                }
                CT.Builder builder = new CT.Builder(getActivity().getApplicationContext(),
                        OCHttp.getMessage());
                builder.textCol(Color.BLACK).backCol(Color.WHITE)
                        .borderCol(Color.BLACK).borderWidth(20)
                        .image(R.drawable.failed).gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80).duration(2000).show();
            } else {
                super.onPostExecute(employees);
                UIUtils.showProgress(false, mStatusView, mlistView, mShortAnimTime);
                // Saved before the adapter is built so that onItemClick positions line up with the
                // rows shown.
                ExpenseEmployeeList.this.mEmployee = employees;
                EmployeeListItemAdapter adapter = new EmployeeListItemAdapter(getActivity(),
                        R.layout.list_item_employee, mEmployee);
                mlistView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
        dataPasser.onDataPass(mEmployee.get(position));
        // The host receives the employee first; the picker then removes itself through a fragment
        // transaction.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Implemented by the host activity to receive the picked employee.
     */
    public interface OnDataPass {
        public void onDataPass(Employee employee);
    }

}
