/*
 * Activity screen for composing an expense receipt from header fields (provider, date, receipt
 * number, remarks), an optional receipt photo, the paying employee's account and a list of stock
 * lines, each with a quantity and amount. On creation, LoadStock fetches the selectable stock
 * items into mReceipt. The add button then opens a picker dialog that appends lines to
 * expenseStockList and recomputes the total. The save menu item runs SaveExpenseReceipt, which
 * uploads the photo if one was chosen, builds a JSON receipt from the fields and lines, posts it,
 * and closes the screen when the reply status is "success".
 */
package bririlor.com.bririlor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.AddExpenseStockAdapter;
import bririlor.com.bririlor.adapters.DialogAdapter;
import bririlor.com.bririlor.adapters.ExpenseAccountAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.fancybutton.FancyButton;
import bririlor.com.bririlor.listeners.DateClickListener;
import bririlor.com.bririlor.models.Employee;
import bririlor.com.bririlor.models.EmployeeAccount;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.utils.DateUtils;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.DividerItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateExpense extends BaseActivity implements ExpenseEmployeeList.OnDataPass {
    private  File imageFile;
    private Bitmap mBitmap;
    private CreateExpense mContext;
    private DialogAdapter dialogAdapter;
    private AddExpenseStockAdapter adapter;
    private FloatingActionButton addExpense;
    private Dialog dialog;
    private RecyclerView stockList;
    private TextView emptyExpenseInfoText;
    private TextView totalAmount;
    /**
     * Lines added through the picker dialog. The same instance is handed to the adapter, so each
     * change must be followed by notifyDataSetChanged. It is also the source for setTotalAmount
     * and for the transactions array sent on save.
     */
    private ArrayList<bririlor.com.bririlor.models.CreateExpense> expenseStockList;
    private EditText provider_name;
    private EditText searchText;
    private ImageButton btnSearch;
    private ImageView receiptpicture;
    /**
     * Stock items delivered by LoadStock. It stays null until that task finishes, and also when
     * the task fails.
     */
    private ArrayList<Product> mReceipt;
    private EditText receipt_date;
    private EditText receipt_remarks, ReceiptNo;
    private  String mAmount;
    private  String remarks;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private int GET_FROM_GALLERY = 1;
    private int CAMERA_PIC_REQUEST = 2;
    /**
     * Format of the date field's initial text only; dates picked later are written by
     * DateUtils.getDate instead.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    Calendar now = Calendar.getInstance();
    private List<String> stringList;
    private Employee memployee;
    private EmployeeAccount memployeeAccount;
    private ArrayList<EmployeeAccount> employeeAccounts;
    private ExpenseAccountAdapter expenseAccountAdapter;
    private TextView employeeView;
    /**
     * SEARCH and CLOSE are the two tag values of the dialog's search button. mShortAnimTime comes
     * from the system config and drives the progress animation for save and account loading.
     */
    private int SEARCH = 1, CLOSE = 0, mShortAnimTime;
    private View mProgressView, tableview;
    /**
     * Held so the save menu item can tell whether a previous save is still running.
     */
    private SaveExpenseReceipt saveTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createexpense);
        mContext = this;

        final Toolbar actionBarToolbar = getActionBarToolbar();
        // Runs later on the UI thread, after onCreate has returned.
        actionBarToolbar.post(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.new_expense);
            }
        });

        actionBarToolbar.setNavigationIcon(R.drawable.ic_up);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        provider_name = (EditText) findViewById(R.id.edittext_provider_name);
        receipt_date=(EditText)findViewById(R.id.edittext_receipt_date);
        stockList = (RecyclerView) findViewById(R.id.stockList);
        emptyExpenseInfoText = (TextView) findViewById(R.id.emptyExpenseInfoText);
        addExpense = (FloatingActionButton) findViewById(R.id.addExpense);
        addExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before LoadStock has delivered, or after it failed, there is nothing to pick and
                // the tap does nothing.
                if (mReceipt == null) return;
                showRadioButtonDialog(mReceipt);
            }
        });
        addExpense.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(getThemeColor())));
        expenseStockList = new ArrayList<>();
        adapter = new AddExpenseStockAdapter(CreateExpense.this, expenseStockList);
        stockList.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CreateExpense.this);
        stockList.setLayoutManager(layoutManager);
        stockList.setAdapter(adapter);
        // The date field starts out showing today.
        receipt_date.setText(dateFormat.format(now.getTime()));
        // The tag is read once, when the listener is built. Each pick then stores its Calendar as
        // the tag and rewrites the text.
        receipt_date.setOnClickListener(new DateClickListener(this, (Calendar) this.receipt_date.getTag(), new DateClickListener.DatePickerCallback() {
        @Override
        public void onDate(Calendar calendar) {
            receipt_date.setTag(calendar);
            receipt_date.setText(DateUtils.getDate(calendar.getTime()));
        }
  }));

        mProgressView = findViewById(R.id.expenseStatus);
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        tableview = findViewById(R.id.table);
        ReceiptNo=(EditText)findViewById(R.id.txtReceiptNo);
        receipt_remarks = (EditText) findViewById(R.id.edittext_remarks);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        // Shows a zero total, since no lines exist yet.
        setTotalAmount();
        receiptpicture=(ImageView)findViewById(R.id.receipt_picture);
        receiptpicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateExpense.this);
                builder.setTitle("Select:");
                // Item order must match the which checks below: 0 opens the camera and 1 opens the
                // gallery.
                final CharSequence[] items = {getResources().getString(R.string.takepic),
                        getResources().getString(R.string.opengallery)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // take
                        if (which == 0) {
                            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no app can take the capture intent, nothing starts and the
                            // chooser just closes.
                            if (intent.resolveActivity(getPackageManager())!= null) {
                                startActivityForResult(intent,CAMERA_PIC_REQUEST);
                            }

                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, GET_FROM_GALLERY);
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        // The employee who paid is picked from ExpenseEmployeeList, which hands it to onDataPass.
        employeeView = (TextView) findViewById(R.id.textview_employee);
        employeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new ExpenseEmployeeList()).commit();
            }
        });

        // Loads the stock items that the add button needs.
        new LoadStock().execute();

    }

    /**
     * The picked employee's first account is the one the expense is booked to.
     */
    @Override
    public void onDataPass(Employee employee) {
        memployee = employee;
        memployeeAccount = employee.account.isEmpty() ? null : employee.account.get(0);
        // The label is "name - abbreviation", or just the name when the employee has no account.
        employeeView.setText(memployee.fullname + (memployeeAccount == null ? "" : " - " + memployeeAccount.AccountAbbr));
    }

    public void setTotalAmount() {
        float total = 0;
        for (bririlor.com.bririlor.models.CreateExpense s : expenseStockList) {
            total+=Float.parseFloat(s.getQuantity())*Float.parseFloat(s.getAmount());
        }
        totalAmount.setText(getString(R.string.amount,total));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including the return from the camera or gallery, so the progress
        // view shows each time.
        new GetAccount().execute();
    }



    /**
     * Queries the DATA column for the Uri and returns the first row's value as a filesystem path.
     * A null cursor or an empty result makes this throw, and both callers catch it. The cursor is
     * closed in finally on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expense_menu, menu);
        // The new-expense action is hidden on this screen; only save is shown.
        MenuItem item = menu.findItem(R.id.action_action_newexpense);
        item.setVisible(false);
         item = menu.findItem(R.id.action_save);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A tap while a save task is still running is ignored.
                if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) return true;
                saveTask = new SaveExpenseReceipt();
                saveTask.execute();
                return true;
            }
        });
        item.setVisible(true);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("request","" + requestCode);
        // The preview is set from the Uri before the path lookup. If the lookup throws, the
        // picture still shows, but imageFile and mBitmap keep their earlier values.
        if (requestCode == GET_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    receiptpicture.setImageURI(selectedImage);
                    imageFile =new File(getRealPathFromURI(CreateExpense.this,selectedImage));  // initialize file here
                    Log.e("path","" + imageFile.getAbsolutePath());
                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The preview uses the thumbnail in the "data" extra. The bitmap and file path
                // come from the result Uri; without one, the thumbnail is written to a cache file,
                // which is what gets uploaded. Failures there are caught, which leaves imageFile
                // unchanged.
                Bundle extras = data.getExtras();
                Uri selectedImage = data.getData();
                Log.e("imgUri","" + selectedImage);
                Bitmap photo =(Bitmap) extras.get("data");
                receiptpicture.setImageBitmap(photo);
                try {
                    if (selectedImage == null) {
                        File file = File.createTempFile("receipt", ".jpg", getCacheDir());
                        FileOutputStream out = new FileOutputStream(file);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        mBitmap = photo;
                        imageFile = file;
                        return;
                    }
                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),selectedImage);
                    imageFile =new File(getRealPathFromURI(CreateExpense.this,selectedImage));  // initialize file here
                    Log.e("path","" + imageFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    public void showEmptyText(boolean bool) {
        emptyExpenseInfoText.setVisibility(bool?View.VISIBLE:View.GONE);
    }

    /**
     * With no stock items, this shows an info alert instead of the picker.
     */
    private void showRadioButtonDialog(final ArrayList<Product> receipt) {
        if (receipt.size() > 0) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.radiobutton_dialog_create_expense);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            List<String> expenses = new ArrayList<>();
            // Labels are built in receipt order as "name - id". The dialog adapter's selected
            // index is later used directly as an index into receipt.
            for (Product e :receipt) {
                expenses.add(e.name + " - " + e.id);
            }

            FancyButton button = (FancyButton) dialog.findViewById(R.id.radiobutton_dialog_ok_btn);
            final EditText quantity = (EditText) dialog.findViewById(R.id.edittext_dialog_quantity);
            final EditText amount = (EditText) dialog.findViewById(R.id.edittext_dialog_amount);
            button.setBackgroundColor(Color.parseColor(Bririlor.getWindowColor()));
            button.setFocusBackgroundColor(Color.parseColor(getThemeColorCodes()));

            setEditTextColour(quantity);
            setEditTextColour(amount);
            dialogAdapter = new DialogAdapter(mContext, expenses);
            RecyclerView groupList = (RecyclerView) dialog.findViewById(R.id.radioButtonDialogList);
            groupList.setHasFixedSize(true);
            groupList.setLayoutManager(new LinearLayoutManager(mContext));
            groupList.addItemDecoration(new DividerItemDecoration(mContext));
            groupList.setAdapter(dialogAdapter);

            searchText = (EditText) dialog.findViewById(R.id.searchText);
            btnSearch = (ImageButton) dialog.findViewById(R.id.btnSearch);
            // Setting the tag to SEARCH and calling search at once means the dialog opens with the
            // search field focused and the keyboard requested. The tag is then CLOSE, so later
            // taps on the button clear the text.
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
                public void onClick(View v) {
                    // A line is added only when a row is selected (-1 means none) and both fields
                    // are non-blank numbers. Otherwise the tap does nothing and the dialog stays open.
                    if ((dialogAdapter.getSelectedItem() != -1 && !quantity.getText().toString().trim().equals("")
                            && !amount.getText().toString().trim().equals(""))) {
                        try {
                            // Parsing only validates the input. The typed strings are stored as
                            // they are and parsed again by setTotalAmount.
                            Float.parseFloat(quantity.getText().toString());
                            Float.parseFloat(amount.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        bririlor.com.bririlor.models.CreateExpense expense=new bririlor.com.bririlor.models.CreateExpense();
                        expense.setAmount(amount.getText().toString());
                        expense.setID(receipt.get(dialogAdapter.getSelectedItem()).id);
                        expense.setName(receipt.get(dialogAdapter.getSelectedItem()).name);
                        expense.setQuantity(quantity.getText().toString());
                        expenseStockList.add(expense);
                        setTotalAmount();
                        adapter.notifyDataSetChanged();
                        showEmptyText(false);
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mContext).create();
            alertDialog.setTitle(mContext.getResources().getString(R.string.button_info));
            alertDialog.setMessage(mContext.getResources().getString(R.string.info_message_1));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mContext.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * On the SEARCH tag it focuses the field, asks for the soft keyboard and switches the tag to
     * CLOSE. On any other tag it clears the field, which also clears the filter through the
     * watcher.
     */
    private void search(final EditText searchText, final ImageButton btnSearch) {
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(CreateExpense.this.INPUT_METHOD_SERVICE);
        if ((int) btnSearch.getTag() == SEARCH) {
            searchText.requestFocus();
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            btnSearch.setImageResource(R.drawable.ic_search);
            btnSearch.setTag(CLOSE);
        } else {
            btnSearch.setImageResource(R.drawable.ic_search);
            searchText.setText("");
        }
        // Each text change filters the dialog list. The button shows a close icon while the text
        // is non-empty and the search icon when it is empty.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (dialogAdapter!=null)
                    dialogAdapter.getFilter().filter(s);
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

    private class LoadStock extends AsyncTask<String, Void, ArrayList<Product>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<Product> doInBackground(String... params) {
            try {
                if (isCancelled()) return null;
                // The server gets "tr" for Turkish locales and "en" for all others; for example,
                // "de" becomes "en".
                String lang = Locale.getDefault().getLanguage();
                if(!lang.startsWith("tr")) {
                    lang = "en";
                }
                 {
                    return OCHttp.getExpenseStocks("", lang, mSession.getToken());
                }
            } catch (Exception ex) {
                Log.e("BririLor", String.valueOf(ex.getMessage()));
                return null;
            }
        }
        @Override
        protected void onPostExecute(ArrayList<Product> receipt) {
            super.onPostExecute(receipt);
            UIUtils.showProgress(false, mProgressView, null, 200);
            mReceipt=receipt;
            // If stock arrived, the screen stays as it is. Otherwise an alert explains the empty
            // list, and its button closes the activity.
            if (mReceipt!=null&&mReceipt.size() > 0) {
                     return;
            }
            new AlertDialog.Builder(CreateExpense.this)
                    .setTitle(R.string.expense)
                    .setMessage(R.string.empty_expense_stock)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CreateExpense.this.finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
    }
    /**
     * Posts the receipt in the background while the progress view replaces the table.
     */
    public class SaveExpenseReceipt extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgress(true, mProgressView, tableview, mShortAnimTime);

        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject receiptEntity = new JSONObject();
                if (imageFile!=null) {
                    // The photo upload runs before the JSON is built. If it throws, the receipt is
                    // not sent and the task returns null.
                    OCHttp.addImage("Person", "1", "ExpenseImage", imageFile.getAbsolutePath(),
                            mSession.getToken());
                }
                receiptEntity.put("receipt_no", ReceiptNo.getText().toString());
                // The date is sent as displayed, so its format depends on whether it is the
                // initial text or a picked date.
                receiptEntity.put("receipt_date_time", receipt_date.getText().toString());
                receiptEntity.put("customer_name", provider_name.getText().toString());
                receiptEntity.put("remarks",receipt_remarks.getText().toString());
                // bank_account_id is the picked employee's account (0 with none); tax_id is always 0.
                receiptEntity.put("bank_account_id", memployeeAccount == null ? "0" : memployeeAccount.Id);

                JSONArray transactionsList = new JSONArray();
                // One transaction per line, in list order, with amount and quantity sent as the
                // strings that were typed.
                for (bririlor.com.bririlor.models.CreateExpense x : expenseStockList)
                {
                    JSONObject obj = new JSONObject();
                    obj.put("amount", x.getAmount());
                    obj.put("quantity", x.getQuantity());
                    obj.put("tax_id", 0);
                    obj.put("stock_id", x.getID());
                    transactionsList.put(obj);
                }
                receiptEntity.put("transactions",transactionsList);

                return OCHttp.saveExpense(receiptEntity.toString(), getSessionManager().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            UIUtils.showProgress(false, mProgressView, tableview, mShortAnimTime);
            // After this toast, parsing the null response throws. The exception is caught, and the
            // screen stays open with what was entered.
            if (response == null) {
                Toast.makeText(CreateExpense.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
            try {
                // A "failed" or "error" status shows the server's code, and "success" closes the
                // screen. Any other status leaves the screen open without a message.
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.getString("status").equals("failed") ||
                        responseObject.getString("status").equals("error")) {
                    Toast.makeText(CreateExpense.this, "Error Code: "
                            + responseObject.getString("code"), Toast.LENGTH_SHORT).show();
                } else if (responseObject.getString("status").equals("success")) {
                    CreateExpense.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Fetches the expense accounts with the session token while the progress view covers the
     * table, then hides the progress view when done.
     */
    public class GetAccount extends AsyncTask<Void, Void, ArrayList<EmployeeAccount>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgress(true, mProgressView, tableview, mShortAnimTime);

        }
        @Override
        protected ArrayList<EmployeeAccount> doInBackground(Void... voids) {
            String token = getSessionManager().getToken();
            return OCHttp.getExpenseAccount(token);
        }
        @Override
        protected void onPostExecute(ArrayList<EmployeeAccount> response) {
            super.onPostExecute(response);
            UIUtils.showProgress(false, mProgressView, tableview, mShortAnimTime);
        }
    }
}
