/*
 * Lists receipts in a RecyclerView, showing date, customer, receipt number and amount, on rows
 * that alternate between light and dark grey backgrounds. Tapping a row hands that receipt to the
 * hosting ReceiptListActivity through sendReceipt, so the adapter's context must be that activity.
 * The constructor also passes the context to the shared SessionManager.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.ui.ReceiptListActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class ReceiptListAdapter extends RecyclerView.Adapter<ReceiptListAdapter.MyViewHolder> {

    private ArrayList<ReceiptListResponse> mItems;
    private Context mContext;
    private SessionManager mSession;

    public ReceiptListAdapter(Context context, ArrayList<ReceiptListResponse> items) {
        this.mItems = items;
        this.mContext = context;
        mSession = SessionManager.getInstance();
        mSession.setContext(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_receipt_list, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Keeps only the text before the first space, so "<date> <time>" shows "<date>"; a value
        // without a space is shown whole.
        myViewHolder.receiptDate.setText(mItems.get(i).getReceiptDate().split(" ")[0]);
        myViewHolder.customerName.setText(mItems.get(i).getCustomerName());
        myViewHolder.receiptNo.setText(mItems.get(i).getReceiptNo());
        // Shows the larger of debt and credit compared as floats; debt 0 and credit 150 shows 150,
        // and equal values show credit.
        if (mItems.get(i).getDebt().floatValue() > mItems.get(i).getCredit().floatValue()){
            myViewHolder.receiptAmount.setText(String.valueOf(mItems.get(i).getDebt()));
        }
        else {
            myViewHolder.receiptAmount.setText(String.valueOf(mItems.get(i).getCredit()));
        }
        // The final copy captured by the click listener sends the receipt bound now; the cast
        // inside needs the context to be a ReceiptListActivity.
        final ReceiptListResponse item = mItems.get(i);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReceiptListActivity) mContext).sendReceipt(item);
            }
        });
        // Both branches set a background so a recycled row never keeps the other parity's color;
        // positions 0, 2, 4 are light and 1, 3, 5 are dark.
        if (i % 2 == 0){
            myViewHolder.itemView.setBackgroundResource(R.color.grey_light);
        }
        else {
            myViewHolder.itemView.setBackgroundResource(R.color.grey_dark);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row uses the same view type and layout.
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView receiptNo;
        private TextView receiptDate;
        private TextView customerName;
        private TextView receiptAmount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            receiptNo = (TextView) itemView.findViewById(R.id.receiptNo);
            receiptDate = (TextView) itemView.findViewById(R.id.receiptDate);
            customerName = (TextView) itemView.findViewById(R.id.customerName);
            receiptAmount = (TextView) itemView.findViewById(R.id.receiptAmount);
        }
    }
}
