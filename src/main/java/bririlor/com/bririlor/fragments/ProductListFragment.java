/*
 * Shows a product search result: the searched text, a QR or barcode icon, and the matching
 * products. A tap does different things depending on the host activity's intent action.
 * GET_CUSTOMER_STOCK returns the product and its store list to the caller, and
 * GET_INVENTORY_STOCK_COUNTING returns only the product. With no action, a dialog lists the
 * product's depo entries. The toolbar title and up button are set both in onCreateView and in
 * onActivityCreated.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.DepoAdapter;
import bririlor.com.bririlor.adapters.ProductAdapter;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.OrderActivity;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.views.OCTextView;

import java.util.ArrayList;

public class ProductListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SessionManager mSession;
    private ArrayList<Product> mProducts;
    private ListView mProductListView, mPropertyListView;
    private TextView mBarcodeView;
    private OCTextView mBarcodeFormatView;
    private String mBarcodeFormat, mQuery, mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // Products, barcode format and query all come from the arguments, so the fragment must be
        // created with them.
        mProducts = getArguments().getParcelableArrayList("products");
        mBarcodeFormat = getArguments().getString("barcode_format");
        mQuery = getArguments().getString("query");
        // A null format becomes "", so the equals() call when building the view cannot fail on
        // null.
        mBarcodeFormat = (TextUtils.isEmpty(mBarcodeFormat) ? "" : mBarcodeFormat);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSession = SessionManager.getInstance();
        // The host activity's intent action is captured at attach time and decides what
        // onItemClick does.
        mAction = activity.getIntent().getAction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_product_list, container, false);
        mBarcodeView = (TextView) v.findViewById(R.id.textview_product_barcode);
        mBarcodeFormatView = (OCTextView) v.findViewById(R.id.octextview_barcode_format);
        mProductListView = (ListView) v.findViewById(R.id.listview_product);
        mBarcodeView.setText(mQuery);
        // "QR_CODE" shows the QR icon; any other value, including the empty default, shows the
        // barcode icon.
        mBarcodeFormatView.setText(getString((mBarcodeFormat.equals("QR_CODE") ? R.string.fontawesome_qrcode : R.string.fontawesome_barcode)));

        ProductAdapter productAdapter = new ProductAdapter(getActivity(), R.layout.list_item_product, mProducts);
        mProductListView.setAdapter(productAdapter);
        mProductListView.setOnItemClickListener(this);

        // A failure here is only printed and the list still shows.
        try {
            final Toolbar toolbar = ((BaseActivity) getActivity()).getActionBarToolbar();
            // Posting sets the title after work already queued on the main thread has run.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(getString(R.string.stock));
                }
            });

            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up arrow closes the whole host activity.
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Repeats the toolbar setup after the activity is created, for any host with the app's toolbar.
        final Toolbar toolbar = ((BaseActivity) getActivity()).getActionBarToolbar();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(getString(R.string.stock));
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> lv, View v, int pos, long id) {
        // The null check comes first because the action may be absent; any action other than the
        // three handled cases makes a tap do nothing.
        if (mAction != null && mAction.equals("GET_CUSTOMER_STOCK")) {
            // setResult ignores the component named in the intent; the intent only carries the
            // extras back to the caller.
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("product", mProducts.get(pos));
            // The customer stock flow also returns the product's store list, under "stores".
            intent.putParcelableArrayListExtra("stores", mProducts.get(pos).store);
            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
        } else if (mAction != null && mAction.equals("GET_INVENTORY_STOCK_COUNTING")) {
            // The counting flow needs only the product; the caller adds the quantity itself.
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("product", mProducts.get(pos));
            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
        } else if (mAction == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.list_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            Dialog dialog = alertDialogBuilder.setView(dialogView).create();
            ListView depoList = (ListView) dialogView.findViewById(R.id.lv);
            // The dialog's list is filled from the tapped product's depo entries.
            DepoAdapter depoAdapter = new DepoAdapter(getActivity(), R.layout.list_item_depo, mProducts.get(pos).depo);
            depoList.setAdapter(depoAdapter);
            depoAdapter.notifyDataSetChanged();
            dialog.setCancelable(true);
            dialog.setTitle(R.string.store);
            // Copies the dialog window's attributes and stretches them to full screen; they are
            // applied once the dialog is shown.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.show();
            alertDialogBuilder.setCancelable(true);
            dialog.getWindow().setAttributes(lp);
        }
    }
}
