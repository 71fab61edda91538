/*
 * Adds counted products to the host's inventory count, either from a barcode scanned with the
 * ZXing capture screen or from a code typed into the barcode field and confirmed with Done. Both
 * paths first set mProductSearchType and then run ProductTask, which looks the code up over OCHttp
 * off the main thread. On a match, the first product gets the quantity from the quantity field and
 * is passed to InventoryCountingActivity.newProduct. The list here uses the activity's static
 * adapter, so additions show up without this fragment touching the list itself.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.client.android.CaptureActivity;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.InventoryCountingAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.InventoryCountingActivity;
import bririlor.com.bririlor.utils.InputFilterMinMax;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.Validation;

import java.util.ArrayList;
import java.util.Locale;

public class InventoryCountBarcodeFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    private SessionManager mSession;
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private static final int BARCODE_REQUEST_CODE = 0;
    private EditText mBarcodeView, mQuantityView;
    private Button mBarcodeButtonView;
    private InventoryCountingAdapter mAdapter;
    /**
     * Chosen just before each ProductTask run and read in doInBackground to pick the lookup:
     * Barcode after a camera scan, Stock after typed text.
     */
    private ProductSearchType mProductSearchType;
    private ArrayList<Product> mProducts;
    private ListView mStockListView;
    private int mShortAnimTime;

    /**
     * Stores the given position in the arguments under ARG_POSITION.
     */
    public static InventoryCountBarcodeFragment newInstance(int position) {
        InventoryCountBarcodeFragment f = new InventoryCountBarcodeFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSession = new SessionManager(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nothing to inflate into, so no view is built.
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_inventory_count_barcode, container, false);

        mStockListView = (ListView) v.findViewById(R.id.listview_stocks);
        // Shares the adapter held statically by InventoryCountingActivity, so a product added
        // through the activity's newProduct appears in every fragment bound to it.
        mStockListView.setAdapter(InventoryCountingActivity.getAdapter());
        mBarcodeButtonView = (Button) v.findViewById(R.id.button_barcode);
        mBarcodeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The scan result comes back through onActivityResult with BARCODE_REQUEST_CODE.
                intent.setAction("com.google.zxing.client.android.SCAN");
                startActivityForResult(intent, BARCODE_REQUEST_CODE);
            }
        });
        mBarcodeView = (EditText) v.findViewById(R.id.edittext_barcode);
        mQuantityView = (EditText) v.findViewById(R.id.edittext_quantity);
        mQuantityView.setText("1");
        // Limits the typed quantity to the range 1 to 100000 through InputFilterMinMax, and it
        // starts at 1.
        mQuantityView.setFilters(new InputFilter[]{new InputFilterMinMax(1, 100000)});
        ((BaseActivity) getActivity()).setEditTextColour(mQuantityView);

        mBarcodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action starts a lookup; other actions return false so the editor
                // handles them as usual.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    mProductSearchType = ProductSearchType.Stock;
                    new ProductTask().execute(mBarcodeView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        mBarcodeView.requestFocus();
        ((BaseActivity) getActivity()).setEditTextColour(mBarcodeView);

        // Replaces the session made in onAttach with the shared instance, pointed at the current
        // activity; ProductTask reads the token from this object.
        mSession = SessionManager.getInstance();
        mSession.setContext(getActivity());
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("BririLor", "onActivityResult");
        if (requestCode == BARCODE_REQUEST_CODE) {
            // Only a successful scan is used; a cancelled scan leaves the fields and list
            // unchanged.
            if (resultCode == getActivity().RESULT_OK) {
                String barcode = intent.getStringExtra("SCAN_RESULT");
                // The decoded text is shown in the field too, so an error from a failed lookup
                // appears next to the code that was searched.
                mBarcodeView.setText(barcode);
                mProductSearchType = ProductSearchType.Barcode;
                new ProductTask().execute(barcode);
            }
        }
    }

    public void newProduct(Product p) {
        mProducts.add(p);
        mAdapter.notifyDataSetChanged();
        Log.d("BririLor", "barcode product: " + p.id);
    }

    private class ProductTask extends AsyncTask<String, Void, ArrayList<Product>> {
        @Override
        protected void onPreExecute() {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the soft keyboard. Any view in this window supplies a usable token, and the
            // button's is used here.
            im.hideSoftInputFromWindow(mBarcodeButtonView.getWindowToken(), 0);
        }

        @Override
        protected ArrayList<Product> doInBackground(String... params) {
            // Only Turkish is sent through as-is: for example "tr" stays "tr", while "de" or "fr"
            // becomes "en".
            String lang = Locale.getDefault().getLanguage();
            if (!lang.startsWith("tr"))
                lang = "en";
            if (mProductSearchType == ProductSearchType.Barcode)
                return OCHttp.getProductByBarcode(params[0], lang, mSession.getToken());
            else if (mProductSearchType == ProductSearchType.Stock)
                return OCHttp.getProductByQuery(params[0], lang, mSession.getToken());
            // Reached only when no search type was set; onPostExecute treats null the same as an
            // empty result.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> products) {
            // The fragment may be detached by the time the lookup returns, and the activity and
            // resources below need it attached.
            if (getActivity() == null) {
                return;
            }
            if (products != null && products.size() != 0) {
                // If the quantity field fails validateRequired, the found product is dropped and
                // the barcode text stays for another try.
                if (!new Validation(getActivity()).validateRequired(mQuantityView)) return;
                mBarcodeView.setText("");
                mBarcodeView.setError(null);
                // Only the first match is counted; any further matches are ignored.
                Product p = products.get(0);
                // The quantity is read when the result arrives, so for example a field holding "3"
                // gives a count of 3.
                p.quantity = Integer.valueOf(mQuantityView.getText().toString()).intValue();
                ((InventoryCountingActivity) getActivity()).newProduct(p);
                // Resets the quantity to 1 for the next item.
                mQuantityView.setText("1");

            } else {
                mBarcodeView.setVisibility(View.VISIBLE);
                // Leaves the code in the field and marks it with an error so the user can correct
                // it.
                mBarcodeView.setError(getString(R.string.price_check_empty_result));
            }
        }
    }

    /**
     * Selects the OCHttp lookup in ProductTask: Barcode uses getProductByBarcode and Stock uses
     * getProductByQuery.
     */
    public enum ProductSearchType {
        Barcode, Stock,
    }
}
