/*
 * Shows the session's register list in a RecyclerView under a header row tinted with the theme's
 * toolbar colour. onCreate starts one background fetch through OCHttp with the session token. On
 * success, the layout manager, dividers and adapter are set up together; on a null result a
 * failure message from OCHttp is shown instead.
 */
package bririlor.com.bririlor.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.CashierListAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.RegisterListResponse;
import bririlor.com.bririlor.views.DividerItemDecoration;

import java.util.ArrayList;

public class CashierActivity extends BaseActivity {

	private RecyclerView cashierList;
	private LinearLayout linearLayoutHeaders;
	private CashierListAdapter cashierListAdapter;
	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);

		setCustomTheme();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		cashierList = (RecyclerView) findViewById(R.id.cashierList);
		linearLayoutHeaders = (LinearLayout) findViewById(R.id.linearLayoutHeaders);
		// The header uses getThemeColorForToolbar, while the adapter is given
		// getThemeColorForList.
		linearLayoutHeaders.setBackgroundResource(getThemeColorForToolbar());
		new GetRegisterList().execute();
	}

	private class GetRegisterList extends AsyncTask<Void, Void, ArrayList<RegisterListResponse>> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RegisterListResponse> doInBackground(Void... voids) {
			// Runs off the main thread; a null return is the only failure signal onPostExecute
			// checks.
			return OCHttp.getRegisterList(mSession.getToken());
		}

		protected void onPostExecute(ArrayList<RegisterListResponse> result) {
			if (result != null) {
				cashierListAdapter = new CashierListAdapter(CashierActivity.this, result, getThemeColorForList());
				// The layout manager, divider and adapter are attached only once data exists, so
				// until then the list has no adapter.
				cashierList.setHasFixedSize(true);
				LinearLayoutManager llm = new LinearLayoutManager(CashierActivity.this);
				cashierList.setLayoutManager(llm);
				cashierList.addItemDecoration(new DividerItemDecoration(CashierActivity.this));
				cashierList.setAdapter(cashierListAdapter);
			} else {
				// The message text comes from OCHttp.getMessage rather than from this task.
				CT.Builder builder = new CT.Builder(getApplicationContext(), OCHttp.getMessage()).textCol(Color.BLACK)
						.backCol(Color.WHITE).borderCol(Color.BLACK).borderWidth(20)
						.image(R.drawable.failed).gravity(Gravity.CENTER).radius(80, 0, 0, 80)
						.duration(2000);
				builder.show();
			}
		}

	}

}
