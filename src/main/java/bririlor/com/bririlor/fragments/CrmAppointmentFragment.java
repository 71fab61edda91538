/*
 * Shows the CRM appointments of one employee in a list. The host passes the employee id through
 * initEmpId. Each onStart launches a CrmAppointmentTask for that id, and onStop cancels it. The
 * task shows a progress view, fetches appointments with the token from the hosting CrmActivity's
 * session, and then fills the list through CrmAppointmentAdapter or shows a styled CT toast with
 * OCHttp's message.
 */
package bririlor.com.bririlor.fragments;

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
import bririlor.com.bririlor.adapters.CrmAppointmentAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.CrmAppointment;
import bririlor.com.bririlor.ui.CrmActivity;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class CrmAppointmentFragment extends Fragment {
	private View mProgressView;
	private int mShortAnimTime;
	private ListView mList;
	private String empId;
	private ArrayList<CrmAppointment> crmAppointment;
	private CrmAppointmentTask mAppointmentTask;
	
	public CrmAppointmentFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (container == null) {
		    return null;
		}
		
		View root = inflater.inflate(R.layout.fragment_crm, container, false);
		mList = (ListView) root.findViewById(android.R.id.list);
		
		mProgressView = root.findViewById(R.id.crmStatus);
	    mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	    return root;
	}
	
	/**
	 * Must be called before onStart. A null id throws at the isEmpty check there, and an empty id
	 * skips loading, so the list stays empty.
	 */
	public void initEmpId(String empId) {
        this.empId = empId;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Every start triggers a new request, so returning to the screen reloads the appointments.
		if (!empId.isEmpty()){
			mAppointmentTask = new CrmAppointmentTask();
			mAppointmentTask.execute(this.empId);
		}
	}

	@Override
	public void onStop() {
		if (mAppointmentTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the list and
			// progress view are not touched after the fragment stops.
			mAppointmentTask.cancel(true);
			mAppointmentTask = null;
		}
		super.onStop();
	}
	
	private class CrmAppointmentTask extends AsyncTask<String, Void, ArrayList<CrmAppointment>> {
		public CrmAppointmentTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UIUtils.showProgress(true, mProgressView, mList, mShortAnimTime);
		}

		@Override
		protected ArrayList<CrmAppointment> doInBackground(String... id) {
			try {
				if (isCancelled()) {
					return null;
				}
				// The host must be a CrmActivity. Any other host throws a ClassCastException,
				// which the catch below turns into a null result and therefore the failure toast.
				return OCHttp.getAppointment(id[0],  ((CrmActivity)getActivity()).getSessionManager().getToken());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<CrmAppointment> result) {
			super.onPostExecute(result);
			UIUtils.showProgress(false, mProgressView, mList, mShortAnimTime);
			// A null result covers an exception, a cancellation and a null returned by
			// getAppointment; all three show the toast.
			if(result != null) {
				final CrmAppointmentAdapter adapter = new CrmAppointmentAdapter(getActivity(), R.layout.list_item_crm, result);
				mList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				final CT.Builder builder = new CT.Builder(getActivity().getApplicationContext(), OCHttp.getMessage());
				builder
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
		}
	}
}
