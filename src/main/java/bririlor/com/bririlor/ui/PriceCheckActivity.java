/*
 * Lets the user find products by a scanned or typed code and shows the matches in a product list.
 * The activity reads the search type from its launching intent and hands it to PlaceholderFragment
 * through the fragment's arguments. The fragment asks for camera permission, starts a barcode scan
 * or takes typed text, and passes the text to PriceCheckTask. That task calls OCHttp off the main
 * thread, choosing barcode or stock lookup by the search type. It then swaps in a
 * ProductListFragment with the results, or marks the text field with an error when nothing came
 * back.
 */
package bririlor.com.bririlor.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.zxing.client.android.CaptureActivity;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fragments.ProductListFragment;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import java.util.ArrayList;
import java.util.Locale;

public class PriceCheckActivity extends BaseActivity {

    public enum ProductSearchType {
        Barcode,
        Stock
    }

    /**
     * Used by the fragment, which starts the scan itself, so the scan result is delivered to the
     * fragment's onActivityResult and not handled here.
     */
    private static final int BARCODE_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_check);

        // May be null if the launcher did not set the extra; it is forwarded as is, and
        // PriceCheckTask then matches neither search type.
        ProductSearchType productSearchType = (ProductSearchType) getIntent().getSerializableExtra("product_search_type");

        Toolbar toolbar = getActionBarToolbar();
        // The title is set from a posted Runnable, so it is applied on the main thread after
        // onCreate has returned.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(R.string.price);
            }
        });
        // Enable the Up button
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putSerializable("product_search_type", productSearchType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExceptionHelper.checkForCrash(this);
    }

    /**
     * Only defers to the superclass, which passes the scan result on to the fragment that made the
     * request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        private Button mBarcodeButton;
        private Button mHandWriteButton;
        private EditText mBarcodeView;
        private View mProgressView;
        private View mContainerView;
        /**
         * Set only when a scan succeeds, so a typed search reuses the format of the last scan, or
         * null if there was none.
         */
        private String mBarcodeFormat;
        private SessionManager mSession;
        private TextView selectPriceCheckMethodTextView;
        private ProductSearchType mProductSearchType;
        private static final int CAMERA_PERMISSION = 1;


        /**
         * Expects the arguments bundle the activity sets in onCreate; the session is pointed at
         * the hosting activity before any request uses its token.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mSession = SessionManager.getInstance();
            mSession.setContext(activity);

            Bundle args = getArguments();
            mProductSearchType = (ProductSearchType) args.getSerializable("product_search_type");

        }

        /**
         * An empty grantResults means the request was cancelled, and that is handled like a
         * denial: the scan button stays disabled.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            switch (requestCode) {
                case CAMERA_PERMISSION: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mBarcodeButton.setEnabled(true);
                    } else {
                        mBarcodeButton.setEnabled(false);
                    }

                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStateBundle) {
            View rootView = inflater.inflate(R.layout.fragment_price_check, container, false);
            selectPriceCheckMethodTextView = (TextView) rootView.findViewById(R.id.selectPriceCheckMethodTextView);
            selectPriceCheckMethodTextView.setBackgroundResource(((BaseActivity) getActivity()).getThemeColorForToolbar());
            mBarcodeButton = (Button) rootView.findViewById(R.id.button_barcode);
            mHandWriteButton = (Button) rootView.findViewById(R.id.button_barcode_hand_write);

            mBarcodeView = (EditText) rootView.findViewById(R.id.edittext_barcode);
            mContainerView = rootView.findViewById(R.id.container);
            mProgressView = rootView.findViewById(R.id.status);

            // Runtime permission is only checked on Android 6.0 and later; on older versions the
            // scan button keeps the enabled state from the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(true);
                        builder.setTitle(getActivity().getString(R.string.camera_permission_neccessary));
                        builder.setMessage(getActivity().getString(R.string.camera_permission));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        CAMERA_PERMISSION);
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();

                    } else {
                        // No explanation needed, we can request the permission.
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION);
                    }
                    // Disabled until onRequestPermissionsResult reports the outcome of the
                    // request.
                    mBarcodeButton.setEnabled(false);

                } else {
                    mBarcodeButton.setEnabled(true);
                }
            }

            mBarcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the bundled zxing CaptureActivity with its SCAN action; the result
                    // carries the text in SCAN_RESULT and the format in SCAN_RESULT_FORMAT.
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    intent.setAction("com.google.zxing.client.android.SCAN");
                    PlaceholderFragment.this.startActivityForResult(intent, BARCODE_REQUEST_CODE);
                }
            });

            mHandWriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findProduct();
                }
            });

            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled or failed scan is ignored and leaves the field unchanged; a good scan
            // fills the field and searches at once.
            if (requestCode == BARCODE_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcode = data.getStringExtra("SCAN_RESULT");
                    mBarcodeFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                    Log.d("BririLor", "Barcode:" + barcode + " Format: " + mBarcodeFormat);
                    mBarcodeView.setText(barcode);

                    findProduct();
                }
            }
        }

        /**
         * Shared by the scan result and the manual button: an empty field is shaken and no request
         * is sent, otherwise the current field text becomes the query.
         */
        private void findProduct() {

            Validation validation = new Validation(getActivity());
            if (validation.validateRequired(mBarcodeView) == false) {
                UIUtils.shakeView(mBarcodeView);
                return;
            }

            new PriceCheckTask().execute(mBarcodeView.getText().toString());
        }

        /**
         * onPreExecute and onPostExecute run on the main thread and change views; doInBackground
         * only makes the network call.
         */
        private class PriceCheckTask extends AsyncTask<String, Void, ArrayList<Product>> {

            @Override
            protected void onPreExecute() {
                //close the soft keyboard
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mBarcodeView.getWindowToken(), 0);

                UIUtils.showProgress(true, mProgressView, mContainerView, 200);

            }

            @Override
            protected ArrayList<Product> doInBackground(String... params) {
                // Only Turkish is passed through; any other locale falls back to English, so "tr"
                // stays "tr" while "de" becomes "en".
                String defaultLang = Locale.getDefault().getLanguage();
                if (!defaultLang.startsWith("tr"))
                    defaultLang = "en";
                // Barcode looks the text up as a barcode and Stock sends it as a search query; a
                // null search type reaches the final return null.
                if (mProductSearchType == ProductSearchType.Barcode)
                    return OCHttp.getProductByBarcode(params[0], defaultLang, mSession.getToken());
                else if (mProductSearchType == ProductSearchType.Stock)
                    return OCHttp.getProductByQuery(params[0], defaultLang, mSession.getToken());

                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Product> products) {
                UIUtils.showProgress(false, mProgressView, mContainerView, 200);
                // A null result and an empty list are both shown as the same empty-result error on
                // the text field.
                if (products == null || products.size() == 0) {
                    mBarcodeView.setError(getString(R.string.price_check_empty_result));
                } else {
                    mBarcodeView.setError(null);
                    Log.d("BririLor", "Product Found: " + products.get(0).id);
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("products", products);
                    // Sends along the format of the latest scan, which may be null after a typed
                    // search.
                    args.putString("barcode_format", mBarcodeFormat);
                    ProductListFragment fragment = new ProductListFragment();
                    fragment.setArguments(args);

                    // Replaces the whole content view, not the fragment's container, and adds no
                    // back-stack entry.
                    getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
                }
            }

        }
    }
}
