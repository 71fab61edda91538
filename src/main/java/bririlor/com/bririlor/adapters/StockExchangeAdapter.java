/*
 * Shows editable stock transaction rows for a StockExchangeCreate activity, each with name,
 * number, in and out quantities, unit price, total, remarks, a store spinner and a delete button.
 * getView fills each row through a ListItemHolder and wires the quantity and price fields to
 * onFocusChange. onFocusChange opens a StockExchangeCreateDialog for the row's StockTrans and
 * writes the dialog's values back into that same object. Each time a row is bound, its store
 * spinner is rebuilt from the activity's stores list, and selections are forwarded to the activity
 * through a StoreInterface. The adapter, its superclass and the delete buttons all work on the one
 * mItems list passed in.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.dialogs.StockExchangeCreateDialog;
import bririlor.com.bririlor.interfaces.StoreInterface;
import bririlor.com.bririlor.models.StockTrans;
import bririlor.com.bririlor.ui.StockExchangeCreate;

import java.util.ArrayList;
import java.util.List;

public class StockExchangeAdapter extends ArrayAdapter<StockTrans>
        implements View.OnFocusChangeListener {
    private Context mContext;
    private int mLayoutResourceId;
    /**
     * The very list given to the superclass; the delete button removes items from it directly, so
     * getCount and getItem reflect removals at once.
     */
    private ArrayList<StockTrans> mItems;
    /**
     * Set right after a dialog is shown from onFocusChange and cleared by that dialog's onCancel;
     * together with the fragment tag lookup it keeps a second dialog from opening while one is
     * pending.
     */
    private boolean mDialogAttached;
    /**
     * Replaced on every getView call; each instance forwards to the activity cast from mContext,
     * so spinner listeners on older rows still reach the same activity.
     */
    private StoreInterface store;

    /**
     * context must be an Activity, and for getView a StockExchangeCreate, because both getView and
     * onFocusChange cast it; mItems keeps the caller's list reference itself.
     */
    public StockExchangeAdapter(Context context, int resource, ArrayList<StockTrans> items) {
        super(context, resource, items);
        this.mItems = items;
        this.mLayoutResourceId = resource;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public StockTrans getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ListItemHolder holder;
        final StockTrans stock = mItems.get(position);

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached in a holder stored as the row's tag; later binds then skip
        // findViewById.
        if (row == null) {
            row = ((Activity) mContext).getLayoutInflater().inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.mStockName = (TextView) row.findViewById(R.id.txtStockName);
            holder.mStockNo = (TextView) row.findViewById(R.id.txtStockNo);
            holder.mStore = (Spinner) row.findViewById(R.id.storeSpinner);
            holder.mInQuantity = (TextView) row.findViewById(R.id.txtInQty);
            holder.mOutQuantity = (TextView) row.findViewById(R.id.txtOutQty);
            holder.mUnitPrice = (TextView) row.findViewById(R.id.txtUnitPrice);
            holder.mTotal = (TextView) row.findViewById(R.id.txtTotal);
            holder.mRemarks = (TextView) row.findViewById(R.id.txtRemarks);
            holder.delete = (Button) row.findViewById(R.id.btn_delete);
            row.setTag(holder);
        } else {
            holder = (ListItemHolder) row.getTag();
        }

        holder.mStockName.setText(stock.StockName);
        holder.mStockNo.setText(stock.StockNo);
        // Null Double fields display as "0" instead of "null"; for example, an InQuantity of 2.5
        // shows "2.5" and a null one shows "0".
        if (stock.InQuantity == null) holder.mInQuantity.setText("0");
        else holder.mInQuantity.setText(String.valueOf(stock.InQuantity));
        if (stock.OutQuantity == null) holder.mOutQuantity.setText("0");
        else holder.mOutQuantity.setText(String.valueOf(stock.OutQuantity));
        // Each editable field carries the row's StockTrans as its tag so onFocusChange knows which
        // item to edit. The tag is set again on every bind because recycled rows move between
        // items.
        holder.mOutQuantity.setTag(stock);
        holder.mInQuantity.setTag(stock);
        holder.mInQuantity.setOnFocusChangeListener(this);
        holder.mOutQuantity.setOnFocusChangeListener(this);
        if (stock.UnitPrice == null) holder.mUnitPrice.setText("0");
        else holder.mUnitPrice.setText(String.valueOf(stock.UnitPrice));
        holder.mUnitPrice.setOnFocusChangeListener(this);
        holder.mUnitPrice.setTag(stock);
        // The listener captures this bind's stock and removes that object, not an index, from
        // mItems; notifyDataSetChanged then redraws the list without it.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItems.remove(stock);
                notifyDataSetChanged();
            }
        });
        holder.mRemarks.setText(stock.Remarks);
        holder.mRemarks.setTag(stock);
        if (stock.TotalPrice == null) holder.mTotal.setText("0");
        else holder.mTotal.setText(String.valueOf(stock.TotalPrice));


        // The spinner entries are the activity's store names in list order, so spinner positions
        // match indexes into exchangeActivity.stores.
        StockExchangeCreate exchangeActivity = (StockExchangeCreate) this.mContext;
        List<String> list=new ArrayList<String>();
        for (int i=0;i<exchangeActivity.stores.size();i++){
            list.add(exchangeActivity.stores.get(i).StoreName);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.mContext,
                android.R.layout.simple_spinner_item, list);
        holder.mStore.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        // A new adapter starts on the first entry; the store already chosen is selected again.
        holder.mStore.setSelection(Math.max(0, list.indexOf(exchangeActivity.mStoreName)));

        store = new StoreInterface() {
            @Override
            public void setString(String currentStoreno) {
                exchangeActivity.setString(currentStoreno);

            }
        };

        holder.mStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                store.setString(holder.mStore.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the spinner reports no selection, a fixed string is passed instead of a
                // store name.
                store.setString("720");

            }
        });

        return row;
    }

    /**
     * Cached child views of one inflated row, kept in the row's tag.
     */
    static class ListItemHolder {
        private TextView mStockName;
        private TextView mStockNo;
        private Spinner mStore;
        private TextView mInQuantity;
        private TextView mOutQuantity;
        private TextView mUnitPrice;
        private TextView mTotal;
        private TextView mRemarks;
        private Button delete;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Looks for a dialog already shown under the "dialog" tag, the same tag used by show
        // below.
        DialogFragment dialogFragment = (DialogFragment) ((Activity) mContext).getFragmentManager().findFragmentByTag("dialog");

        // Losing focus only logs; all work happens when a field gains focus.
        if(!hasFocus) {
            Log.d("BririLor", "Lost focus " + v.toString());
        } else {
            Log.d("BririLor", "Got focus" + v.toString());

            // Both checks are needed. A just-shown dialog may not be found by tag until the
            // fragment transaction commits, while mDialogAttached is set immediately after show.
            if (dialogFragment == null && !this.mDialogAttached) {
                Log.d("BririLor", "dialogFragment is null");
                StockTrans stock = (StockTrans) v.getTag();
                StockExchangeCreateDialog stockExchangeCreateDialog = new StockExchangeCreateDialog();
                stockExchangeCreateDialog.setStock(stock);
                // onResult overwrites all five editable fields of the tagged StockTrans, so the
                // values shown after notifyDataSetChanged come from the dialog. onCancel clears
                // mDialogAttached so that a later focus can open a new dialog.
                stockExchangeCreateDialog.dialogResult = new StockExchangeCreateDialog.DialogResult() {
                    @Override
                    public void onResult(Double inQuantity, Double outQuantity, Double unitPrice, Double totalPrice, String remarks) {
                        stock.InQuantity = inQuantity;
                        stock.OutQuantity = outQuantity;
                        stock.UnitPrice = unitPrice;
                        stock.Remarks = remarks;
                        stock.TotalPrice = totalPrice;

                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        mDialogAttached = false;
                    }
                };
                stockExchangeCreateDialog.show(((Activity) mContext).getFragmentManager(), "dialog");
                Log.d("BririLor", "dialog showed");
                mDialogAttached = true;

                notifyDataSetChanged();
            }

        }
    }
}
