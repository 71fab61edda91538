/*
 * Builds on AccountReceiptActivity: bonds returned by AccountBondDialog gather in a list that the
 * adapter shows. receipt turns that list into the body with Gson, writing each Calendar field as a
 * yyyy-MM-dd day. The base class adds account_id and posts the body through post.
 */
package bririlor.com.bririlor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.AccountBondAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.AccountBondDialog;
import bririlor.com.bririlor.models.Bond;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a bond payment into a customer account: bonds are added with AccountBondDialog (one per
 * instalment), then posted together as one receipt, each bond under its own field names.
 */
public class AccountBondActivity extends AccountReceiptActivity implements AccountBondDialog.AccountBondDialogResult {

    /**
     * Shared with the adapter, so each change needs notifyDataSetChanged before it shows.
     */
    private final ArrayList<Bond> mBonds = new ArrayList<>();
    private AccountBondAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.string.bond);
        // Amount and remarks are hidden; the body holds only the currency and the bonds.
        mAmountView.setVisibility(View.GONE);
        findViewById(R.id.edittext_remarks).setVisibility(View.GONE);
        ListView list = findViewById(R.id.receipt_items);
        mAdapter = new AccountBondAdapter(this, R.layout.list_item_account_bond, mBonds);
        list.setAdapter(mAdapter);
        Button add = findViewById(R.id.button_add);
        add.setText(R.string.button_new_bond);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bond can be added only once a customer and account are chosen, since the
                // dialog is given the customer.
                if (!hasAccount()) return;
                Bundle args = new Bundle();
                args.putParcelable("customer", mCustomer);
                AccountBondDialog dialog = new AccountBondDialog();
                dialog.setArguments(args);
                dialog.dialogResult = AccountBondActivity.this;
                dialog.show(getFragmentManager(), "bond");
            }
        });
    }

    @Override
    public void onPositive(boolean editMode, Bond bond) {
        // Always appended, whatever editMode says; this list offers no tap-to-edit.
        mBonds.add(bond);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNegative(boolean editMode, Bond bond) {
    }

    @Override
    protected JSONObject receipt() throws Exception {
        // Returning null makes save stop without posting.
        if (mBonds.isEmpty()) {
            Toast.makeText(this, R.string.col_no_items, Toast.LENGTH_SHORT).show();
            return null;
        }
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        // A type hierarchy adapter also covers GregorianCalendar and other Calendar subclasses.
        // Each date becomes a yyyy-MM-dd text instead of Gson's object of year, month, day and
        // time fields. HTML escaping is off, so characters such as < or = stay as written.
        String bonds = new GsonBuilder().disableHtmlEscaping()
                .registerTypeHierarchyAdapter(Calendar.class, new JsonSerializer<Calendar>() {
                    @Override
                    public JsonElement serialize(Calendar c, Type type, JsonSerializationContext context) {
                        return new JsonPrimitive(day.format(c.getTime()));
                    }
                })
                .create().toJson(mBonds);
        // The Gson text is parsed back into a JSONArray, so it nests as an array rather than as a
        // string.
        return new JSONObject().put("curr_id", mAccountCurrency).put("bonds", new JSONArray(bonds));
    }

    @Override
    protected String post(String json, String token) {
        return OCHttp.postCustomerBond(json, token);
    }
}
