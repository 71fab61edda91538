/*
 * Shows one row per cash register with its TL, EUR and USD totals, and on a tap opens a dialog
 * listing that register's individual assets so one can be picked. onBindViewHolder sums the asset
 * amounts per currency and wires the row click to showRadioButtonDialog with the row position.
 * That method builds one label per asset, hands the labels to a DialogAdapter, and wires a search
 * field and an OK button. The dialog adapter, search field and search button live in fields shared
 * with search, so each opened dialog replaces them. The OK button starts CashierListTransactions
 * for the chosen asset.
 */
package bririlor.com.bririlor.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.models.Assets;
import bririlor.com.bririlor.models.RegisterListResponse;
import bririlor.com.bririlor.ui.CashierListTransactions;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.views.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashierListAdapter extends RecyclerView.Adapter<CashierListAdapter.MyViewHolder> {
    private ArrayList<RegisterListResponse> mItems;
    private int color;
    private Context mContext;
    private SessionManager mSession;
    /**
     * These four are reassigned every time a dialog opens; the search listeners and the OK handler
     * read them from here rather than from locals.
     */
    private RecyclerView radioButtonDialogList;
    private DialogAdapter adapter;
    private EditText searchText;
    private ImageButton btnSearch;
    /**
     * Tag values kept on the search button: with SEARCH the next search call focuses the field and
     * asks for the keyboard, with CLOSE it clears the field.
     */
    private int SEARCH = 1;
    private int CLOSE = 0;

    public CashierListAdapter(Context mContext, ArrayList<RegisterListResponse> mItems, int color) {
        this.mItems = mItems;
        this.mContext = mContext;
        // Constructing the adapter replaces the context held by the session singleton with this
        // one.
        this.mSession = SessionManager.getInstance();
        this.mSession.setContext(mContext);
        this.color = color;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cashier, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.registerName.setText(mItems.get(position).getUserName());

        holder.tlAccount.setText("-");
        holder.eurAccount.setText("-");
        holder.usdAccount.setText("-");

        // Worked example: assets TL 10.5, TL 2 and USD 3 give tl = 12.5, usd = 3.0, eur = 0.0. Any
        // currency code other than TL, EUR and USD is left out of every total.
        double eur = 0.0, usd = 0.0, tl = 0.0;
        for (int i = 0; i < mItems.get(position).getAssets().size(); i++) {
            if (mItems.get(position).getAssets().get(i).currAbr.equals("TL"))
                tl += Double.valueOf(mItems.get(position).getAssets().get(i).amountt);
            else if (mItems.get(position).getAssets().get(i).currAbr.equals("EUR"))
                eur += Double.valueOf(mItems.get(position).getAssets().get(i).amountt);
            else if (mItems.get(position).getAssets().get(i).currAbr.equals("USD"))
                usd += Double.valueOf(mItems.get(position).getAssets().get(i).amountt);
        }
        // Always two decimals, so 12.5 shows as 12.50 and a register with no assets shows 0.00 in
        // all three columns; DecimalFormat uses the default locale's decimal separator.
        DecimalFormat df = new DecimalFormat("0.00");
        holder.eurAccount.setText(df.format(eur));
        holder.usdAccount.setText(df.format(usd));
        holder.tlAccount.setText(df.format(tl));
        // The listener is set again on every bind, so a recycled row view opens the dialog for the
        // row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadioButtonDialog(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Delegates to the base class, so all rows share one view type and the single inflated layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView registerName, tlAccount, usdAccount, eurAccount;

        public MyViewHolder(View view) {
            super(view);
            registerName = (TextView) view.findViewById(R.id.registerName);
            tlAccount = (TextView) view.findViewById(R.id.tlAccount);
            eurAccount = (TextView) view.findViewById(R.id.eurAccount);
            usdAccount = (TextView) view.findViewById(R.id.usdAccount);
        }
    }

    /**
     * A register with no assets gets an information alert instead of the selection dialog.
     */
    private void showRadioButtonDialog(final int selectedCashier) {
        if (mItems.get(selectedCashier).getAssets().size() > 0) {
            final Dialog radioButtonDialog = new Dialog(mContext);
            radioButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            radioButtonDialog.setContentView(R.layout.radiobutton_dialog);
            radioButtonDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            List<String> radioSet = new ArrayList<String>();

            // Labels are added in asset order, so list index i in the dialog matches asset index
            // i, which the OK handler relies on.
            for (int i = 0; i < mItems.get(selectedCashier).getAssets().size(); i++) {
                String billName = "";
                // Only bill type codes "1", "2", "3", "11" and "12" have a name; any other code
                // leaves billName empty, so the label ends with " - ".
                switch (mItems.get(selectedCashier).getAssets().get(i).billTypeNo) {
                    case "1":
                        billName = mContext.getString(R.string.cash);
                        break;
                    case "2":
                        billName = mContext.getString(R.string.credit_card);
                        break;
                    case "3":
                        billName = mContext.getString(R.string.coupon);
                        break;
                    case "11":
                        billName = mContext.getString(R.string.check);
                        break;
                    case "12":
                        billName = mContext.getString(R.string.bond);
                        break;
                }
                // Example label: an asset with currAbr "USD", amountt 3 and billTypeNo "1" becomes
                // "USD - (3) - " followed by the cash string resource.
                radioSet.add(mItems.get(selectedCashier).getAssets().get(i).currAbr + " - (" +
                        mItems.get(selectedCashier).getAssets().get(i).amountt + ") - " + billName);
            }


            FancyButton button = (FancyButton) radioButtonDialog.findViewById(R.id.radiobutton_dialog_ok_btn);

            adapter = new DialogAdapter(mContext, radioSet);
            radioButtonDialogList = (RecyclerView) radioButtonDialog.findViewById(R.id.radioButtonDialogList);
            radioButtonDialogList.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            radioButtonDialogList.setLayoutManager(mLayoutManager);
            radioButtonDialogList.addItemDecoration(new DividerItemDecoration(mContext));
            radioButtonDialogList.setAdapter(adapter);

            searchText = (EditText) radioButtonDialog.findViewById(R.id.searchText);

            btnSearch = (ImageButton) radioButtonDialog.findViewById(R.id.btnSearch);

            // Starting in SEARCH mode makes this first call focus the field, request the keyboard
            // and switch the tag to CLOSE; after that, button clicks take the clearing branch.
            btnSearch.setTag(SEARCH);
            search(searchText, btnSearch);

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(searchText, btnSearch);
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getSelectedItem returning -1 means no entry is picked, and pressing OK then
                    // does nothing. Otherwise the index is read back into this register's asset
                    // list.
                    if (adapter.getSelectedItem() != -1) {
                        Intent intent = new Intent(mContext, CashierListTransactions.class);
                        intent.putExtra("curr_id", mItems.get(selectedCashier).getAssets().get(adapter.getSelectedItem()).currId);
                        intent.putExtra("register_id", mItems.get(selectedCashier).getId());
                        intent.putExtra("registerName", mItems.get(selectedCashier).getUserName());
                        // Example extra: currAbr "USD" and amountt 3 give "USD - 3".
                        intent.putExtra("accountTypeBalance", mItems.get(selectedCashier).getAssets().get(adapter.getSelectedItem()).currAbr + " - " + mItems.get(selectedCashier).getAssets().get(adapter.getSelectedItem()).amountt);
                        mContext.startActivity(intent);
                    }
                }
            });

            radioButtonDialog.show();
        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle(mContext.getResources().getString(R.string.button_info));
            alertDialog.setMessage(mContext.getResources().getString(R.string.info_message_1));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, mContext.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        }
    }

    /**
     * The button's tag must already hold SEARCH or CLOSE, because the Integer cast unboxes it for
     * the comparison and a missing tag throws.
     */
    private void search(final EditText searchText, final ImageButton btnSearch) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if ((Integer) btnSearch.getTag() == SEARCH) {
            searchText.requestFocus();
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            btnSearch.setImageResource(R.drawable.ic_search);
            btnSearch.setTag(CLOSE);
        } else {
            btnSearch.setImageResource(R.drawable.ic_search);
            searchText.setText("");
        }
        // Every text change filters the dialog adapter with the typed text and switches the button
        // icon to a close icon while the text is non-empty, and back to the search icon when it is
        // empty.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s);
                if (!s.toString().equals("")) {
                    btnSearch.setImageResource(R.drawable.ic_close_black_24dp);

                } else {
                    btnSearch.setImageResource(R.drawable.ic_search);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
