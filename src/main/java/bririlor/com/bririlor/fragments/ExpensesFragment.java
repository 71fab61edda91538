/*
 * Shows a list of expense records fetched from the server for the signed-in session. A private
 * AsyncTask runs the fetch off the UI thread with the argument "3" and the session token, and
 * toggles a progress view over the ListView while it runs. On return it binds the results through
 * ExpenseAdapter, or shows a failure toast with the server message. The session is created in
 * onAttach, before the view exists, so the background step can read its token.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.ExpenseAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Expenses;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class ExpensesFragment extends Fragment {
    private ListView mList;
    private View mProgressView;
    private int mShortAnimTime;
    private ErrorView mErrorView;
    private SessionManager mSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Layout
        View v = inflater.inflate(R.layout.fragment_expenses, container, false);

        mList = v.findViewById(android.R.id.list);
        mProgressView = v.findViewById(R.id.status);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mErrorView = v.findViewById(R.id.error_view_no_result);

        // This is the first load. onStart runs after this and starts its own load, so the list
        // ends up bound by whichever task finishes last.
        LoadExpenses LoadExpenses = new LoadExpenses();
        String[] param = {"3"};
        LoadExpenses.execute(param);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment is started again. An exception while starting the task is
        // printed and ignored.
        try {
            LoadExpenses LoadExpenses = new LoadExpenses();
            String[] param = {"3"};
            LoadExpenses.execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoadExpenses extends AsyncTask<String, Void, ArrayList<Expenses>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgress(true, mProgressView, mList, mShortAnimTime);
        }

        @Override
        protected ArrayList<Expenses> doInBackground(String... params) {
            try {
                // Skips the network call if the task was cancelled before it began running.
                if (isCancelled()) return null;
                // Any exception from the request or from reading the token is caught below and
                // turned into null.
                ArrayList<Expenses> objects = OCHttp.getExpenses(params[0], mSession.getToken());
                return objects;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Expenses> objects) {
            super.onPostExecute(objects);

            UIUtils.showProgress(false, mProgressView, mList, mShortAnimTime);

            // A null result marks failure. The toast text comes from OCHttp.getMessage(), and no
            // toast is shown once the fragment is no longer attached to an activity.
            if (objects == null && getActivity() != null) {
                new CT.Builder(getActivity().getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
            }

            // This runs for null results too. An exception while building or setting the adapter
            // is printed rather than propagated.
            try {
                ExpenseAdapter adapter = new ExpenseAdapter(getActivity(), R.layout.list_item_expenses, objects);
                mList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here because onAttach precedes onCreateView, so mSession is set before any load
        // reads its token.
        mSession = new SessionManager(activity);
    }
}
