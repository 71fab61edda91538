package bririlor.com.bririlor.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bririlor.com.bririlor.api.CustomerListResponse;
import bririlor.com.bririlor.views.ErrorView;

import java.util.concurrent.Callable;

/**
 * A retry screen: tapping anywhere re-runs the load supplied by the caller.
 */
public class ErrorFragment extends Fragment {
	/**
	 * The task is held only in this field, not in the arguments, so it is set only when the
	 * fragment is built through getInstance.
	 */
	private Callable<AsyncTask<String, Void, CustomerListResponse>> mTask;

	public static ErrorFragment getInstance(Callable<AsyncTask<String, Void, CustomerListResponse>> task) {
		ErrorFragment fragment = new ErrorFragment();
		fragment.mTask = task;
		return fragment;
	}

	/**
	 * Creates an ErrorView and sets the onClick event of the entire view to
	 * call the mTask variable that is stored in this instance of ErrorFragment and
	 * run the task it returns. The mTask variable is given to this object from the outside.
	 * Rebuilt by the system (e.g. on rotation) the fragment has no task to run, so it shows
	 * nothing: the screen's own load on resume puts up a new one if it fails again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		if (viewGroup == null || mTask == null) {
			return null;
		}

		View view = new ErrorView(getActivity());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// A fresh task is created on every tap, since an AsyncTask can execute only
					// once. It runs on the shared thread pool with "1" and "".
					mTask.call().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", "");
				} catch (Exception e) {
					// Failures in building or starting the task are printed and swallowed, which
					// leaves the error view on screen.
					e.printStackTrace();
				}
			}
		});
		return view;
	}
}
