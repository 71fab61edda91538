/*
 * Loads machine projects and machine cut parts from OCHttp, using two background tasks started
 * each time the view is created. Each task turns a null response into an empty list, so
 * onPostExecute never receives null. The projects result becomes a ProjectsAdapter on a linear
 * RecyclerView. The cut-parts task's onPostExecute leaves the screen unchanged. Both tasks read
 * the token from the session created in onAttach.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.ProjectsAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.MachineCutPartsResponse;
import bririlor.com.bririlor.models.MachineProjectResponse;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class ProjectsFragment extends Fragment {
    private SessionManager mSession;
    private int mShortAnimTime;
    private RecyclerView projectsListView;
    private ProjectsAdapter projectsAdapter;

    /**
     * Gives the fragment an empty argument bundle.
     */
    public static ProjectsFragment newInstance() {
        ProjectsFragment f = new ProjectsFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Retaining the instance keeps the session and adapter across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // super.onAttach has already linked the host, so getActivity() returns it here.
        mSession = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_projects, container, false);
        projectsListView = (RecyclerView) v.findViewById(R.id.projectsListView);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Both requests run every time the view is created, and either may finish first.
        new GetMachineProject().execute();
        new GetMachineCutParts().execute();

        return v;
    }

    public class GetMachineCutParts extends AsyncTask<Void, Void, ArrayList<MachineCutPartsResponse>> {
        @Override
        protected ArrayList<MachineCutPartsResponse> doInBackground(Void... params) {
            ArrayList<MachineCutPartsResponse> machineCutPartsResponse = OCHttp.getMachineCutParts("1", "100", mSession.getToken());
            // A null response becomes an empty list.
            if (machineCutPartsResponse != null)
                return machineCutPartsResponse;
            else
                return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<MachineCutPartsResponse> statistics) {
        }
    }

    public class GetMachineProject extends AsyncTask<Void, Void, ArrayList<MachineProjectResponse>> {
        @Override
        protected ArrayList<MachineProjectResponse> doInBackground(Void... params) {
            ArrayList<MachineProjectResponse> machineProjectResponse = OCHttp.getMachineProject(mSession.getToken());
            // A null response becomes an empty list, so the adapter always gets a list.
            if (machineProjectResponse != null)
                return machineProjectResponse;
            else
                return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<MachineProjectResponse> statistics) {
            // The fragment may be detached when the request returns, and the theme colour and
            // context below need the host.
            if (getActivity() == null) {
                return;
            }
            // Needs the host to be a BaseActivity, which supplies the toolbar theme colour.
            projectsAdapter = new ProjectsAdapter(statistics, true, ((BaseActivity) getActivity()).getThemeColorForToolbar());
            // The layout manager and adapter are attached only when data arrives, so the list
            // stays empty until then.
            final LinearLayoutManager managerPoliceReport = new LinearLayoutManager(getContext());
            projectsListView.setLayoutManager(managerPoliceReport);
            projectsListView.setItemAnimator(new DefaultItemAnimator());
            projectsListView.setAdapter(projectsAdapter);
        }
    }
}
