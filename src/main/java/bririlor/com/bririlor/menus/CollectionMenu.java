/*
 * Menu screen whose four buttons each fetch one page of receipts of a given type and then open
 * ReceiptListActivity with them. Each click starts a new CollectionTransactionTask with a display
 * label and a receipt type code. The task builds a JSON request on a background thread and calls
 * OCHttp.getReceiptList with the session token. Back on the main thread, it either shows
 * OCHttp.getMessage() through CT.Builder when the call returned null, or starts the list screen
 * with the results and a title.
 */
package bririlor.com.bririlor.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.ReceiptListActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionMenu extends BaseActivity {
    private FancyButton mCollection, mCash, mCheque, mBond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_menu);
        mCollection = (FancyButton) findViewById(R.id.btn_collection);
        mCash = (FancyButton) findViewById(R.id.btn_cash);
        mCheque = (FancyButton) findViewById(R.id.btn_cheque);
        mBond = (FancyButton) findViewById(R.id.btn_bond);
       setButtonColors();

        mCollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each button passes its label as params[0] and its type code as params[1]. A
                // fresh task is created per click because an AsyncTask instance can run only once.
                new CollectionTransactionTask().execute(getString(R.string.credit_card),"0");
            }

        });

        mCash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new CollectionTransactionTask().execute(getString(R.string.cash),"1");
            }

        });

        mCheque.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new CollectionTransactionTask().execute(getString(R.string.check),"21");
            }

        });

        mBond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new CollectionTransactionTask().execute(getString(R.string.bond),"31");
            }

        });

        getActionBarToolbar().post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.navdrawer_item_collection);
            }
        });

        overridePendingTransition(0, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setButtonColors() {
        mCollection.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mCollection.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mCash.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mCash.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mCheque.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mCheque.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));
        mBond.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
        mBond.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));

    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 7;
    }

    /**
     * Results go straight into the Intent and nothing is cached. The toolbarTitle and error fields
     * carry state from doInBackground to onPostExecute.
     */
    public class CollectionTransactionTask extends AsyncTask<String, Void, ArrayList<ReceiptListResponse>> {
        String toolbarTitle;
        Boolean error = false;

        @Override
        protected ArrayList<ReceiptListResponse> doInBackground(String... params) {
            // For the cash button this gives the cash label, a space, then the receipts label.
            toolbarTitle = params[0] + " " + getString(R.string.receipts);
            JSONObject data = new JSONObject();
            JSONArray types = new JSONArray();
            // For cash the body is {"receipt_type":["1"],"limit":30,"page":1}. The code stays a
            // quoted string because params are Strings, and only the first 30 receipts of page 1
            // are asked for.
            try {
                types.put(params[1]);
                data.put("receipt_type", types);
                data.put("limit",30);
                data.put("page",1);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            ArrayList<ReceiptListResponse> arrayList = new ArrayList<>();
            // Runs on the worker thread. A null result counts as failure, while an empty list
            // counts as success and still opens the list screen.
            ArrayList<ReceiptListResponse> response = OCHttp.getReceiptList(data.toString(), SessionManager.getInstance().getToken());
            if(response != null) {
                // Copies the element references into a new list, so the returned value is never
                // null.
                for(int i = 0; i < response.size(); i++) {
                    arrayList.add(response.get(i));
                }
            } else {
                error = true;
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ReceiptListResponse> arrayList) {
            // Runs on the main thread. On failure the user sees the text from OCHttp.getMessage()
            // instead of a new screen.
            if(error) {
                new CT.Builder(getApplicationContext(),OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000).show();
            } else {
                Intent intent = new Intent(CollectionMenu.this, ReceiptListActivity.class);
                // The title, the list and a fromCollectionMenu flag travel as Intent extras under
                // these exact keys.
                intent.putExtra("toolbarTitle", toolbarTitle);
                intent.putExtra("receiptListArray", arrayList);
                intent.putExtra("fromCollectionMenu",true);
                CollectionMenu.this.startActivity(intent);
            }
            error = true;
        }
    }
}
