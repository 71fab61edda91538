/*
 * Lists a register's transactions as cards, where each field shows a bold label followed by its
 * value, and even and odd cards use different styles. The view holder reads each TextView's layout
 * text and text colors once, when it is created. onBindViewHolder reuses that text as the label
 * and restores those colors on even rows. Because of this, a recycled card never stacks label
 * prefixes and never keeps white text from an earlier odd row.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.RegisterTransactionsResponse;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class CashierListTransactionsAdapter extends RecyclerView.Adapter<CashierListTransactionsAdapter.MyViewHolder> {
    private ArrayList<RegisterTransactionsResponse> mItems;
    /**
     * Passed to setBackgroundResource for odd rows, so it must be a color resource id, not a color
     * value.
     */
    private int color;
    private Context mContext;
    private SessionManager mSession;

    public CashierListTransactionsAdapter(Context mContext, ArrayList<RegisterTransactionsResponse> mItems, int color) {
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
                .inflate(R.layout.list_item_cashier_transactions, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A null item leaves the holder as it was last bound; a recycled view then keeps the text
        // and style of its previous row.
        if (mItems != null && mItems.get(position) != null) {

            // The bold label is the layout text captured when the holder was created. The value is
            // appended after ": ".
            holder.userName.setText(Html.fromHtml("<b>" + holder.userNameLabel + ": </b>" + mItems.get(position).getUserName()));
            holder.receiptNo.setText(Html.fromHtml("<b>" + holder.receiptNoLabel + ": </b>" + mItems.get(position).getReceiptNo()));
            holder.receiptTye.setText(Html.fromHtml("<b>" + holder.receiptTyeLabel + ": </b>" + mItems.get(position).getReceipType()));
            holder.credit.setText(Html.fromHtml("<b>" + holder.creditLabel + ": </b>" + mItems.get(position).getCredit()));
            holder.debt.setText(Html.fromHtml("<b>" + holder.debtLabel + ": </b>" + mItems.get(position).getDebt()));
            holder.billType.setText(Html.fromHtml("<b>" + holder.billTypeLabel + ": </b>" + mItems.get(position).getBillType()));
            holder.takenBy.setText(Html.fromHtml("<b>" + holder.takenByLabel + ": </b>" + mItems.get(position).getTakenBy()));
            holder.givenBy.setText(Html.fromHtml("<b>" + holder.givenByLabel + ": </b>" + mItems.get(position).getGivenBy()));
            // Only the first word of the date label is kept: a layout text of "Create Date" would
            // give the bold prefix "Create: ".
            holder.date.setText(Html.fromHtml("<b>" + holder.dateLabel.split(" ")[0] + ": </b>" + mItems.get(position).getCreateDateTime()));

            // Rows 0, 2, 4 get a white card with the layout's own text colors restored. Rows 1, 3,
            // 5 get the adapter's color resource with white text. Both branches set every field,
            // because holders move between even and odd positions.
            if (position % 2 == 0) {
                holder.card_view_transactions.setBackgroundResource(R.color.white);
                holder.userName.setTextColor(holder.userNameColors);
                holder.receiptNo.setTextColor(holder.receiptNoColors);
                holder.receiptTye.setTextColor(holder.receiptTyeColors);
                holder.credit.setTextColor(holder.creditColors);
                holder.debt.setTextColor(holder.debtColors);
                holder.billType.setTextColor(holder.billTypeColors);
                holder.takenBy.setTextColor(holder.takenByColors);
                holder.givenBy.setTextColor(holder.givenByColors);
                holder.date.setTextColor(holder.dateColors);
            } else {
                holder.card_view_transactions.setBackgroundResource(color);
                holder.userName.setTextColor(Color.WHITE);
                holder.receiptNo.setTextColor(Color.WHITE);
                holder.receiptTye.setTextColor(Color.WHITE);
                holder.credit.setTextColor(Color.WHITE);
                holder.debt.setTextColor(Color.WHITE);
                holder.billType.setTextColor(Color.WHITE);
                holder.takenBy.setTextColor(Color.WHITE);
                holder.givenBy.setTextColor(Color.WHITE);
                holder.date.setTextColor(Color.WHITE);
            }
        }

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Delegates to the base class, so every transaction uses the same card layout.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView userName, receiptNo, receiptTye, credit, debt, billType, takenBy, givenBy, date;
        private CardView card_view_transactions;
        private String userNameLabel, receiptNoLabel, receiptTyeLabel, creditLabel, debtLabel, billTypeLabel, takenByLabel, givenByLabel, dateLabel;
        private ColorStateList userNameColors, receiptNoColors, receiptTyeColors, creditColors, debtColors, billTypeColors, takenByColors, givenByColors, dateColors;

        public MyViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.userName);
            receiptNo = (TextView) view.findViewById(R.id.receiptNo);
            receiptTye = (TextView) view.findViewById(R.id.receiptTye);
            credit = (TextView) view.findViewById(R.id.credit);
            debt = (TextView) view.findViewById(R.id.debt);
            billType = (TextView) view.findViewById(R.id.billType);
            takenBy = (TextView) view.findViewById(R.id.takenBy);
            givenBy = (TextView) view.findViewById(R.id.givenBy);
            date = (TextView) view.findViewById(R.id.date);
            card_view_transactions = (CardView) view.findViewById(R.id.card_view_transactions);
            // This runs before any bind has changed the text, so the layout's own strings are
            // captured as labels.
            userNameLabel = userName.getText().toString();
            receiptNoLabel = receiptNo.getText().toString();
            receiptTyeLabel = receiptTye.getText().toString();
            creditLabel = credit.getText().toString();
            debtLabel = debt.getText().toString();
            billTypeLabel = billType.getText().toString();
            takenByLabel = takenBy.getText().toString();
            givenByLabel = givenBy.getText().toString();
            dateLabel = date.getText().toString();
            // These are saved here so that even rows can undo the white text that odd rows apply.
            userNameColors = userName.getTextColors();
            receiptNoColors = receiptNo.getTextColors();
            receiptTyeColors = receiptTye.getTextColors();
            creditColors = credit.getTextColors();
            debtColors = debt.getTextColors();
            billTypeColors = billType.getTextColors();
            takenByColors = takenBy.getTextColors();
            givenByColors = givenBy.getTextColors();
            dateColors = date.getTextColors();
        }
    }

}
