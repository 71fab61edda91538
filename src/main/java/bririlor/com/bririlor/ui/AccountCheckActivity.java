/*
 * Builds on AccountReceiptActivity: cheques from AccountCheckDialog fill a list. Tapping a row
 * reopens the dialog on that cheque and remembers its position, so the dialog's answer can replace
 * or drop that row. receipt maps each cheque to explicit field names, with dates as yyyy-MM-dd
 * days.
 */
package bririlor.com.bririlor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.AccountCheckAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.AccountCheckDialog;
import bririlor.com.bririlor.models.Check;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a cheque payment into a customer account: cheques are added, edited and removed with
 * AccountCheckDialog, then posted together as one receipt.
 */
public class AccountCheckActivity extends AccountReceiptActivity implements AccountCheckDialog.AccountCheckDialogResult {

    private final ArrayList<Check> mChecks = new ArrayList<>();
    private AccountCheckAdapter mAdapter;
    /**
     * The row of the cheque being edited; it is used only when a callback reports isUpdate.
     */
    private int mEditPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.string.check);
        mAmountView.setVisibility(View.GONE);
        findViewById(R.id.edittext_remarks).setVisibility(View.GONE);
        ListView list = findViewById(R.id.receipt_items);
        mAdapter = new AccountCheckAdapter(this, R.layout.list_item_account_check, mChecks);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditPosition = position;
                // Passes the cheque so the dialog opens on it for editing.
                showDialog(mChecks.get(position));
            }
        });
        Button add = findViewById(R.id.button_add);
        add.setText(R.string.button_new_check);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new cheque needs a chosen customer and account.
                if (hasAccount()) showDialog(null);
            }
        });
    }

    /**
     * With null no arguments are set; otherwise the cheque goes under the key "check".
     */
    private void showDialog(Check check) {
        AccountCheckDialog dialog = new AccountCheckDialog();
        if (check != null) {
            Bundle args = new Bundle();
            args.putParcelable("check", check);
            dialog.setArguments(args);
        }
        dialog.dialogResult = this;
        dialog.show(getFragmentManager(), "check");
    }

    @Override
    public void onPositive(boolean isUpdate, Check check) {
        // An update replaces the cheque at the remembered row, and anything else is appended. E.g.
        // tapping the third row sets mEditPosition to 2, and the edited cheque replaces index 2.
        if (isUpdate) mChecks.set(mEditPosition, check);
        else mChecks.add(check);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNegative(boolean isUpdate, Check check) {
        // A negative answer on an edit removes that row; on a new cheque nothing changes.
        if (isUpdate) mChecks.remove(mEditPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected JSONObject receipt() throws Exception {
        // An empty list shows a toast and returns null, so nothing is posted.
        if (mChecks.isEmpty()) {
            Toast.makeText(this, R.string.col_no_items, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Locale.ROOT keeps ASCII digits whatever the device language.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        JSONArray checks = new JSONArray();
        for (Check c : mChecks) {
            // The bank is sent by its id, and the signed and due dates as yyyy-MM-dd days.
            checks.put(new JSONObject().put("bank_id", c.getBank().id).put("bank_branch", c.getBankBranch())
                    .put("check_no", c.getCheckNo()).put("account_no", c.getAccountNo())
                    .put("account_owner", c.getAccountOwner()).put("signed_date", day.format(c.getSignedDate()))
                    .put("due_date", day.format(c.getDueDate())).put("amount", c.getAmount()));
        }
        // account_id is added later by the base class's save.
        return new JSONObject().put("curr_id", mAccountCurrency).put("checks", checks);
    }

    @Override
    protected String post(String json, String token) {
        return OCHttp.postCustomerCheck(json, token);
    }
}
