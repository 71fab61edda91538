/*
 * Binds a list of accounts to rows that show an abbreviation and four amounts, each red when
 * negative and green otherwise, plus three buttons that open the cash, check and bond screens for
 * that row's account. Each row is inflated once and reused, with its looked-up views kept in a
 * holder stored as the row's tag. setAction must be called before any row is drawn, because
 * getView calls equals on the action. The customer is read when a button is clicked, so it should
 * be set before the user can click. Whether the action buttons show is decided by three checks in
 * a row, each overriding the one before.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.ui.AccountBondActivity;
import bririlor.com.bririlor.ui.AccountCashActivity;
import bririlor.com.bririlor.ui.AccountCheckActivity;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.CurrencyUtils;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class CustomerAccountAdapter extends ArrayAdapter<Account> {

    private ArrayList<Account> mItems;
    private int mLayoutResourceId;
    private Context mContext;
    private CacheManager mCacheManager;
    private Boolean isCredit;
    private String mAction;
    private Customer mCustomer;
    /**
     * Only the exact string "true" hides the action buttons; null or any other value leaves the
     * decision to the register check in getView.
     */
    private String mHide;

    public CustomerAccountAdapter(Context context, int layoutResourceId, ArrayList<Account> data, String hide) {
        super(context, layoutResourceId, data);

        // getItem indexes this list directly, so a position outside its size throws
        // IndexOutOfBoundsException.
        mItems = data;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        // The instance from getInstance is given this adapter's context, replacing whatever
        // context it held before.
        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);
        mHide = hide;
    }

    public void setCustomer(Customer customer) {
        mCustomer = customer;
    }

    /**
     * Must be called before the first getView; a null action makes the equals call there throw.
     */
    public void setAction(String action) { mAction =action; }

    @Override
    public Account getItem(int position) {

        return mItems.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        final Account item = getItem(position);
        ListItemHolder viewHolder;

        if(row == null)
        {
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            viewHolder = new ListItemHolder();

            viewHolder.accountAbbr = (TextView) row.findViewById(R.id.textViewAccountAbbr);
            viewHolder.balance = (TextView) row.findViewById(R.id.textViewAccountBalance);
            viewHolder.credit = (TextView) row.findViewById(R.id.textViewAccountCredit);
            viewHolder.deposit = (TextView) row.findViewById(R.id.textViewAccountDeposit);
            viewHolder.realBalance = (TextView) row.findViewById(R.id.textViewAccountRealBalance);
            viewHolder.buttonCash = (Button) row.findViewById(R.id.button_cash);
            viewHolder.buttonCheck = (Button) row.findViewById(R.id.button_check);
            viewHolder.buttonBold = (Button) row.findViewById(R.id.button_bold);
            viewHolder.form = (TableLayout) row.findViewById(R.id.table_account);
            viewHolder.actions = (LinearLayout) row.findViewById(R.id.account_actions);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ListItemHolder) row.getTag();
        }

        viewHolder.accountAbbr.setText(item.abbr);

        int colorRed = ContextCompat.getColor(mContext, android.R.color.holo_red_light);
        int colorGreen = ContextCompat.getColor(mContext, android.R.color.holo_green_light);

        // Only strictly negative values turn red, so a balance of 0 is shown green.
        viewHolder.balance.setTextColor(item.balance < 0 ? colorRed : colorGreen);
        viewHolder.credit.setTextColor(item.credit < 0 ? colorRed : colorGreen);
        viewHolder.deposit.setTextColor(item.deposit < 0 ? colorRed : colorGreen);
        viewHolder.realBalance.setTextColor(item.realBalance < 0 ? colorRed : colorGreen);

        viewHolder.balance.setText(CurrencyUtils.format(item.balance));
        viewHolder.credit.setText(CurrencyUtils.format(item.credit));
        viewHolder.deposit.setText(CurrencyUtils.format(item.deposit));
        viewHolder.realBalance.setText(CurrencyUtils.format(item.realBalance));

        // Listeners are reattached on every bind, so a reused row opens the account it shows now,
        // not the one it was first inflated for.
        viewHolder.buttonCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AccountCashActivity.class);
                // The cash screen gets only the account id and the customer, while the check and
                // bond screens also get the currency.
                intent.putExtra("account_id", item.id);
                intent.putExtra("customer", mCustomer);
                mContext.startActivity(intent);
            }
        });

        viewHolder.buttonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AccountCheckActivity.class);
                intent.putExtra("account_id", item.id);
                // Integer.valueOf yields an Integer object for the extra.
                intent.putExtra("account_currency", Integer.valueOf(item.currId));
                intent.putExtra("customer", mCustomer);
                mContext.startActivity(intent);
            }
        });

        viewHolder.buttonBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AccountBondActivity.class);
                intent.putExtra("account_id", item.id);
                intent.putExtra("customer", mCustomer);
                intent.putExtra("account_currency", Integer.valueOf(item.currId));
                mContext.startActivity(intent);
            }
        });

        // The form is visible in both branches. The actions visibility set here is always replaced
        // by the register check that follows.
        if(mAction.equals("GET_CUSTOMER_ACCOUNT"))
        {
            viewHolder.form.setVisibility(View.VISIBLE);
            viewHolder.actions.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.form.setVisibility(View.VISIBLE);
            viewHolder.actions.setVisibility(View.VISIBLE);
        }

        // A register id of "0" removes the action buttons from the layout (GONE takes no space);
        // any other id shows them.
        if(SessionManager.getInstance().getRegisterId().equals("0"))
        {
            viewHolder.actions.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.actions.setVisibility(View.VISIBLE);
        }

        // This check runs last, so a "true" hide flag wins over a non-zero register id.
        if(mHide != null && mHide.equals("true"))
        {
            viewHolder.actions.setVisibility(View.GONE);
        }

        SessionManager.getInstance().setContext(mContext);


        return row;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    static class ListItemHolder
    {
        TextView accountAbbr;
        TextView balance;
        TextView credit;
        TextView deposit;
        TextView realBalance;
        Button buttonBold;
        Button buttonCash;
        Button buttonCheck;
        TableLayout form;
        LinearLayout actions;

    }
}
