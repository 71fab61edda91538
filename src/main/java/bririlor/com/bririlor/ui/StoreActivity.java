/*
 * Searches products and shows the matches in a ProductListFragment. onCreate runs StoreTask with
 * an empty query, and each non-empty change in the toolbar SearchView starts another StoreTask.
 * The task shows the progress view, fetches products for the query in Turkish or English, and then
 * shows one of two things. With no results it shows the no-result error view. Otherwise it
 * replaces the content area with a fresh fragment carrying the products and the query. Earlier
 * tasks are not cancelled when a new one starts.
 */
package bririlor.com.bririlor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.ProductListFragment;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;
import java.util.Locale;

public class StoreActivity extends BaseActivity implements SearchView.OnQueryTextListener {
	private SearchView mSearchView;
	private SessionManager mSession;
	private ErrorView mErrorView;
	private View mProgressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		// The session singleton is bound to the application context rather than this activity, and
		// then supplies the token for each request.
		mSession = SessionManager.getInstance();
		mSession.setContext(getApplicationContext());
		mProgressView = findViewById(R.id.progress);
		mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);
		// An empty query loads the initial product list before the user types anything.
		new StoreTask().execute("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(item);
		mSearchView.setQueryHint(getResources().getString(
				R.string.hint_search));
		mSearchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Clearing the search box starts no request, so the last results stay on screen; otherwise
		// every keystroke starts its own task.
		if (s.length() > 0) {
			new StoreTask().execute(s);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Returning false leaves submit to the SearchView's default handling, since searching
		// already happens as the text changes.
		return false;
	}

	private class StoreTask extends AsyncTask<String, Void, ArrayList<Product>> {
		private String mQuery;

		@Override
		protected void onPreExecute() {
			mErrorView.setVisibility(View.GONE);
			UIUtils.showProgress(true, mProgressView, null, 200);
		}

		@Override
		protected ArrayList<Product> doInBackground(String... params) {
			// Any device language not starting with "tr" is sent as "en"; for example "de" becomes
			// "en" while "tr" stays.
			String lang = Locale.getDefault().getLanguage();
			if (!lang.startsWith("tr")) {
				lang = "en";
			}
			// Kept so onPostExecute can pass the query that produced these results on to the
			// fragment.
			mQuery = params[0];
			return OCHttp.getProductByQuery(params[0], lang, mSession.getToken());
		}

		@Override
		protected void onPostExecute(ArrayList<Product> products) {
			UIUtils.showProgress(false, mProgressView, null, 200);
			// A null result and an empty list both show the no-result view.
			if (products == null || products.size() == 0) {
				mErrorView.setVisibility(View.VISIBLE);
			} else {
				Bundle args = new Bundle();
				args.putParcelableArrayList("products", products);
				args.putString("query", mQuery);
				ProductListFragment fragment = new ProductListFragment();
				fragment.setArguments(args);
				// Replaces whatever occupies android.R.id.content, so each successful search swaps
				// in a new fragment over the activity's own layout.
				getSupportFragmentManager().beginTransaction()
						.replace(android.R.id.content, fragment).commit();
			}
		}
	}
}
