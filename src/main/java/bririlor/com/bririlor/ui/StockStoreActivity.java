/*
 * Shows which stores stock one product. The launching intent supplies a stock id and a parcelled
 * product, and the product's name fills the header. StoreListTask then fetches the store list off
 * the main thread with the session token and binds it to the list through StockStoreAdapter. The
 * toolbar title and up arrow are set from a runnable posted to the toolbar.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.StockStoreAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.models.Store;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class StockStoreActivity extends BaseActivity{
	private View mStatusView;
	private ListView mStoreListView;
	private TextView mStoreName;
	private String stockId;
	private Product mProducts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockstore);
		mStoreListView = (ListView) findViewById(R.id.store_list);
		mStoreName = (TextView) findViewById(R.id.textView_storeName);
		
		mStatusView = findViewById(R.id.status);
		final Toolbar toolbar = getActionBarToolbar();
		// Posting defers the title and navigation setup until the toolbar's queued work runs,
		// after onCreate returns; the up arrow simply closes this screen.
		toolbar.post(new Runnable() {
			@Override
			public void run() {
				setTitle(R.string.store);
				toolbar.setNavigationIcon(R.drawable.ic_up);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
			}
		});
		
		Intent i = getIntent();
		// The stock id becomes the single parameter of StoreListTask; without an intent nothing is
		// loaded and the list stays empty.
		if(i != null){
			stockId = i.getStringExtra("stockid");
			mProducts = i.getParcelableExtra("product");
			mStoreName.setText(mProducts.name);
			new StoreListTask().execute(stockId);
		}
	}
	
	private class StoreListTask extends AsyncTask<String, Void, ArrayList<Store>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list and shows the status view while the request runs, animated over
			// getAnimationTime().
			UIUtils.showProgress(true, mStatusView, mStoreListView, getAnimationTime());
		}
		
		@Override
		protected ArrayList<Store> doInBackground(String... param) {
			// Runs on a background thread; param[0] is the stock id passed to execute in onCreate,
			// and a null return is treated as failure in onPostExecute.
			return OCHttp.getStores(param[0], mSession.getToken());
		}
		
		@Override
		protected void onPostExecute(ArrayList<Store> item) {
			super.onPostExecute(item);
			// The progress view gives way to the list; a failed request leaves it empty and says so.
			UIUtils.showProgress(false, mStatusView, mStoreListView, getAnimationTime());
			if(item != null){
				StockStoreAdapter adapter = new StockStoreAdapter(StockStoreActivity.this, R.layout.list_item_stockstore, item);
				mStoreListView.setAdapter(adapter);
				synchronized (adapter) {
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(StockStoreActivity.this, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
