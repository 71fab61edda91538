/*
 * Product search screen that can also act as a picker or as a place to change a product's photo.
 * Text typed in searchText or the toolbar SearchView, or a scanned barcode, starts StoreTask,
 * whose second parameter picks the lookup: "1" searches by query and "2" by barcode. Results fill
 * a RecyclerView through ProductAdapterNew. Intent extras decide what tapping a product does:
 * isClickable returns it and its stores to the caller as the activity result. photoChangeable
 * stores the product's id in stockId and opens a single-image picker, whose result UploadImage
 * sends to the server before updating that item's image in the adapter.
 */
package bririlor.com.bririlor.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.zxing.client.android.CaptureActivity;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.ProductAdapterNew;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class StoreActivityNew extends BaseActivity implements SearchView.OnQueryTextListener {
	/**
	 * Request codes 0 and 11 let onActivityResult tell scanner results apart from image-picker
	 * results.
	 */
	private static final int BARCODE_REQUEST_CODE = 0;

	private SearchView mSearchView;
	private SessionManager mSession;
	private ErrorView mErrorView;
	private View mProgressView;
	private RecyclerView productList;
	private ProductAdapterNew adapter;
	private Button button_barcode;
	private String mBarcodeFormat;
	private int SEARCH=1, CLOSE=0;      
	private EditText searchText;
	/**
	 * Id of the product last tapped in photo mode; UploadImage uses it both as the upload target
	 * and to find the item in the adapter.
	 */
	private String stockId;
	private static final int REQUEST_CODE_PICKER = 11;
	private ArrayList<Image> images = new ArrayList<>();
	/**
	 * Both are read from intent extras in onCreate, with isClickable defaulting to true and
	 * photoChangeable to false, and each is checked separately on every item tap.
	 */
	private boolean isClickable = true, photoChangeable = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_new);
		setCustomTheme();
		isClickable = getIntent().getBooleanExtra("isClickable", true);
		photoChangeable = getIntent().getBooleanExtra("photoChangeable", false);
		mSession = SessionManager.getInstance();
		mSession.setContext(getApplicationContext());
		mProgressView = findViewById(R.id.progress);
		mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);
		
		productList = (RecyclerView) findViewById(R.id.productList);
		button_barcode = (Button) findViewById(R.id.button_barcode);
		searchText = (EditText) findViewById(R.id.searchText);
		
		button_barcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivityNew.this, CaptureActivity.class);
                // Launches the ZXing capture screen; the scan comes back to onActivityResult under
                // BARCODE_REQUEST_CODE.
                intent.setAction("com.google.zxing.client.android.SCAN");
                startActivityForResult(intent, BARCODE_REQUEST_CODE);
			}
		});
		
		setEditTextColour(searchText);
		
		// The live-search watcher is attached before the first load, so results follow every edit.
		search(searchText);
		
		// An empty query in mode "1" loads the initial list.
		new StoreTask().execute("", "1");
	}

	private void search(EditText ET) {
		// Focuses the search box and asks for the soft keyboard so the user can type at once.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchText.requestFocus();
		imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);

		ET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
				// Each change starts a new query-mode task with no delay and no cancelling of
				// earlier ones; unlike onQueryTextChange, an empty string is searched here too.
				new StoreTask().execute(cs.toString(), "1");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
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
		if (s.length() > 0) {
			new StoreTask().execute(s, "1");
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_PICKER:
            if(resultCode == RESULT_OK && intent != null) {
                // The picker runs in single mode, so only the first image's path is uploaded.
                images = (ArrayList<Image>) ImagePicker.getImages(intent);
                new UploadImage(images.get(0).getPath()).execute();
            }
            break;
	        case BARCODE_REQUEST_CODE:
	        	if (resultCode == RESULT_OK) {
		        	String contents = intent.getStringExtra("SCAN_RESULT");
		            mBarcodeFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
		            Log.d("BririLor", "Barcode:" + contents + " Format: " + mBarcodeFormat);
		            // setText also fires the text watcher, so a query search for the same code
		            // starts alongside the barcode lookup below; the later non-empty result is the
		            // one left in the list.
		            searchText.setText(contents);
					new StoreTask().execute(contents,"2");
	            }
	        	break;
        }
    }

	@Override
	public boolean onQueryTextSubmit(String s) {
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
			ArrayList<Product> products = new ArrayList<Product>();
			// Any language other than one starting with "tr" is sent as "en".
			String lang = Locale.getDefault().getLanguage();
			if (!lang.startsWith("tr")) {
				lang = "en";
			}
			mQuery = params[0];
			// params[1] picks the endpoint; any other value returns the empty list, which
			// onPostExecute shows as no result.
			if(params[1].equals("1")){
				products = OCHttp.getProductByQuery(params[0], lang, mSession.getToken());
			}
			else if(params[1].equals("2")){
				products = OCHttp.getProductByBarcode(mQuery, lang, mSession.getToken());	
			}
			return products;
		}

		@Override
		protected void onPostExecute(ArrayList<Product> products) {
			UIUtils.showProgress(false, mProgressView, null, 200);
			if (products == null || products.size() == 0) {
				mErrorView.setVisibility(View.VISIBLE);
			} else {
				// A new adapter is built for each non-empty result set, and UploadImage later
				// updates whichever adapter is current.
				adapter = new ProductAdapterNew(StoreActivityNew.this, products, new ProductAdapterNew.OnItemClickListener() {
					@Override
					public void onItemClick(Product item) {
						if (isClickable) {
							Intent result = new Intent(StoreActivityNew.this, OrderActivity.class);
							result.putExtra("product", item);
							result.putParcelableArrayListExtra("stores", item.store);
							setResult(RESULT_OK, result);
							finish();
						}
						if (photoChangeable) {
							stockId = item.id;
							// The picker opens at once if storage write permission is already
							// granted, otherwise only after Nammu reports the user granted it; a
							// refusal does nothing.
							if (ContextCompat.checkSelfPermission(StoreActivityNew.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
								ImagePicker picker = ImagePicker.create(StoreActivityNew.this)
										.theme(R.style.ImagePickerTheme)
										.returnAfterFirst(false)
										.folderMode(false)
										.folderTitle(getString(R.string.app_name))
										.imageTitle(getString(R.string.choose_image));
								picker.single();
								picker.start(REQUEST_CODE_PICKER);
							} else {
								Nammu.askForPermission(StoreActivityNew.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
									@Override
									public void permissionGranted() {
										ImagePicker picker = ImagePicker.create(StoreActivityNew.this)
												.theme(R.style.ImagePickerTheme)
												.returnAfterFirst(false)
												.folderMode(false)
												.folderTitle(getString(R.string.app_name))
												.imageTitle(getString(R.string.choose_image));
										picker.single();
										picker.start(REQUEST_CODE_PICKER);
									}

									@Override
									public void permissionRefused() {

									}
								});
							}
						}
					}
				});
				productList.setHasFixedSize(true);
				LinearLayoutManager llm = new LinearLayoutManager(StoreActivityNew.this);
				productList.setLayoutManager(llm);
				productList.setAdapter(adapter);
			}
		}
	}

	private class UploadImage extends AsyncTask<Void, Void, JSONObject> {
		private String imageFilePath;

		public UploadImage(String imageFilePath) {
			this.imageFilePath = imageFilePath;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Sends the picked file to the "stockpictures" endpoint under the tapped product's id.
			return OCHttp.addImage2("stockpictures", stockId, "StockPicture", imageFilePath, mSession.getToken());
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			try {
				// Only a "success" status updates the list, and the "result" field becomes the new
				// image of the item whose id is stockId; a missing key throws JSONException, which
				// is only logged.
				if (jsonObject.getString("status").equals("success")) {
					adapter.setItemImage(stockId,jsonObject.getString("result"));
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}
}
