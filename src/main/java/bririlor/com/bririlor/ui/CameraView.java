/*
 * Lists the cameras available to the logged-in session and opens the preview screen for the one
 * tapped. onCreate wires up the toolbar and list, then starts a background load whose result
 * either fills the list through a CameraAdapter or shows the error view and a failure message from
 * OCHttp. mCamera and the adapter hold the same list, so a tapped position indexes the camera
 * shown in that row.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CameraAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Camera;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;

public class CameraView extends BaseActivity {

	/**
	 * Starts empty and is replaced by the loaded list; item clicks index into it by position.
	 */
	private ArrayList<Camera> mCamera;
	private ListView mList;
	private View mProgressView;
	private int mShortAnimTime;
	private ErrorView mErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		Toolbar toolbar = getActionBarToolbar();
		// Posted to the toolbar's queue, so the title is set on a later main-thread pass rather
		// than during onCreate.
		toolbar.post(new Runnable() {
			@Override
			public void run() {
				setTitle(R.string.camera);
			}
		});
		toolbar.setNavigationIcon(R.drawable.ic_up);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mList = (ListView) findViewById(R.id.cameralist);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Camera cam = mCamera.get(position);
				Intent intent = new Intent(CameraView.this,
						CameraPreviewActivity.class);
				// These four keys are the ones CameraPreviewActivity reads back from its intent.
				intent.putExtra("link", cam.CameraLink);
				intent.putExtra("username", cam.CameraUsername);
				intent.putExtra("password", cam.CameraPassword);
				intent.putExtra("ip", cam.CameraIP);
				startActivity(intent);

			}
		});

		mProgressView = findViewById(R.id.status);

		mShortAnimTime = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		mErrorView = (ErrorView)findViewById(R.id.error_view_no_result);
		mCamera = new ArrayList<>();
		LoadCameraList load = new LoadCameraList();
		load.execute();

	}

	private class LoadCameraList extends AsyncTask<String, Void, ArrayList<Camera>>{
		protected void onPreExecute() {
			super.onPreExecute();
			mErrorView.setVisibility(View.GONE);
			UIUtils.showProgress(true, mProgressView, mList, mShortAnimTime);
		}
		protected ArrayList<Camera> doInBackground(String... arg0) {
			try {
				// A cancelled load returns null, which onPostExecute treats like a failure.
				if (isCancelled()) {
					return null;
				}
				// Any exception from the request is also turned into null.
				return OCHttp.getCameraList(mSession.getToken());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(ArrayList<Camera> result) {
			super.onPostExecute(result);
			UIUtils.showProgress(false, mProgressView, mList, mShortAnimTime);
			// Null means the load failed or was cancelled; the list keeps whatever it showed
			// before and the error view appears.
			if(result==null){
				mErrorView.setVisibility(View.VISIBLE);
				CT.Builder builder = new CT.Builder(getApplicationContext(),OCHttp.getMessage())
						.textCol(Color.BLACK)
						.backCol(Color.WHITE)
						.borderCol(Color.BLACK)
						.borderWidth(20)
						.image(R.drawable.failed)
						.gravity(Gravity.CENTER)
						.radius(80, 0, 0, 80)
						.duration(2000);
				builder.show();
			}else{
				// mCamera is replaced before the adapter is built so that clicks and rows use the
				// same list.
				mCamera = result;
				CameraAdapter ca = new CameraAdapter(CameraView.this,
						R.layout.list_item_camera, mCamera);
				mList.setAdapter(ca);
				ca.notifyDataSetChanged();
			}
			
		}
	}
	

}
