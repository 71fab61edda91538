/*
 * Lists invoice types from a string array resource and reports the chosen row to the public
 * dialogResult callback as a numeric type code. The second entry is dropped when the session has
 * no register, so the rows shown depend on session state read in onCreate.
 */
package bririlor.com.bririlor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.MainListItemAdapter;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InvoiceTypesDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private Context mContext;

    /**
     * Must be assigned before a row is clicked; onItemClick calls it without a check.
     */
    public InvoiceTypeDialogResult dialogResult;

    public InvoiceTypesDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_invoice_type);

        ListView listViewTypes = (ListView) findViewById(R.id.listView_types);

        String[] types = mContext.getResources().getStringArray(R.array.invoice_types);


        List<String> typeList = new ArrayList<String>(Arrays.asList(types));

        SessionManager mSession = SessionManager.getInstance();

        String mRegisterId = mSession.getRegisterId();

        // Without a register the second invoice type is not offered
        if (mRegisterId.equals("0")) {
            typeList.remove(1);
        }

        // Sized to the filtered list, then filled by toArray; for example, a three-entry resource
        // array becomes two entries when the register id is "0".
        types = new String[typeList.size()];

        types = typeList.toArray(types);

        listViewTypes.setAdapter(new MainListItemAdapter(mContext, R.layout.list_item_main_menu, types));

        listViewTypes.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows 0 and 1 map to codes 90 and 91; any other row is ignored.
        if (position == 0) {
            dialogResult.onResult(90);
        } else if (position == 1) {
            dialogResult.onResult(91);
        }

    }

    public interface InvoiceTypeDialogResult {
        void onResult(int type);
    }
}
