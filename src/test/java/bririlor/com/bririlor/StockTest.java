/*
 * Walks each stock job reached from the main menu's stocks screen under Robolectric: text and
 * barcode product search with a photo upload, price checks, per-store stock counts, stock exchange
 * receipts, store inventory counting, and the error path of the stores screen. Helpers act for the
 * user and the device. scan answers the scanner intent a screen started, grant answers its last
 * permission request, and returnResult hands a finished screen's result back to its caller. layOut
 * and productRow measure views at a fixed 480 by 800 pixels so that rows exist. Figures that other
 * tests change are matched with patterns rather than exact values.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bririlor.com.bririlor.menus.StocksMenu;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.models.StockTrans;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.CustomerListActivity;
import bririlor.com.bririlor.ui.InventoryActivity;
import bririlor.com.bririlor.ui.InventoryCountingActivity;
import bririlor.com.bririlor.ui.PriceCheckActivity;
import bririlor.com.bririlor.ui.StockExchangeActivity;
import bririlor.com.bririlor.ui.StockExchangeCreate;
import bririlor.com.bririlor.ui.StockExchangeList;
import bririlor.com.bririlor.ui.StockStoreActivity;
import bririlor.com.bririlor.ui.StoreActivity;
import bririlor.com.bririlor.ui.StoreActivityNew;

/** The stock jobs, each from the main menu's Stocks button. */
public class StockTest extends AppTestBase {

    private static StocksMenu stocksMenu() {
        // This logs in on every call and opens the stocks screen from the main menu, so each test
        // starts from a fresh session.
        return openFromMenu(logIn(), R.string.navdrawer_item_stocks, StocksMenu.class);
    }

    /** All texts of a view and its children, one after another. */
    private static String texts(View v) {
        // Texts are joined depth-first, each followed by " | ". For example, a row with "A" and
        // "B" gives "A | B | ", and the regexes in the tests are written against that form.
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The texts of a list's rows. */
    private static String rows(ListView list) {
        shadowOf(list).populateItems();
        return texts(list);
    }

    /** Taps the first row of a list that shows the text. */
    private static void tapRow(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // The adapter's id for the position is passed, so click listeners that read the id
                // get the real one rather than the position.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // The failure message lists every row text, so a misspelt or missing row is easy to see.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The intent the app started last (for a result), taken off the list of started screens. */
    private static Intent started() {
        // Pending work runs first, so an intent started from a posted task or callback is already
        // recorded.
        idle();
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started screen and not the same one again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Answers the scanner the screen started, as the device's scanner would. */
    private static void scan(Activity screen, String code) {
        Intent request = started();
        // The screen must have asked for the ZXing scan action. The reply carries the code and
        // format in ZXing's SCAN_RESULT extras, just as that scanner app returns them.
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        idle();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // A result is handed back only once the screen has finished, as the platform does.
        assertTrue(from.isFinishing());
        // The intent the callee was started with is matched against the caller's for-result starts
        // to recover the request code the caller used.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static void layOut(View v) {
        // Both dimensions are EXACTLY, so the view gets a definite 480 by 800 size. A
        // RecyclerView, Spinner or ViewPager that has never been measured and laid out creates no
        // children.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        idle();
    }

    /** The first row of a product list that shows the text. */
    private static View productRow(RecyclerView list, String text) {
        // A RecyclerView binds only the rows that fit its window. Each position is scrolled to and
        // laid out again before findViewHolderForAdapterPosition, which would otherwise return
        // null for a row that was never bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) return row;
        }
        // Reached only after every adapter position has been bound and checked, so the product is
        // truly absent from the list.
        throw new AssertionError("no product " + text);
    }

    /** Grants the permission the screen asked for last, as the user would. */
    private static void grant(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        // Both the shadow application's grants and the screen's callback are updated, so later
        // permission checks agree with what the callback was told.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle();
    }

    /** Types into the search box of the screen's toolbar. */
    private static void search(BaseActivity screen, String query) {
        // The search box is the action view of the toolbar's search item. Setting its inner text
        // field fires the query listener just as typing does.
        SearchView box = (SearchView) screen.getActionBarToolbar().getMenu().findItem(R.id.action_search).getActionView();
        ((EditText) box.findViewById(androidx.appcompat.R.id.search_src_text)).setText(query);
        idle();
    }

    /** Adds a product line through the stock search. */
    private static void pick(StockExchangeCreate create, String query, String product) {
        // Tapping add on the exchange screen opens the stock search, which is taken here as the
        // next started screen.
        StoreActivity search = next(StoreActivity.class);
        search(search, query);
        // The product list lives in the fragment placed in android.R.id.content, not in the
        // activity's own layout.
        tapRow(search.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.listview_product), product);
        returnResult(search, create);
    }

    /** Fills a line's dialog, opened from one of its fields, in that order, and confirms it. */
    private static void editLine(StockExchangeCreate create, int row, int from, String in, String out, String price) {
        ListView lines = create.findViewById(R.id.listreceipt);
        shadowOf(lines).populateItems();
        View field = lines.getChildAt(row).findViewById(from);
        // The focus listener is called directly, not by focusing the field, because gaining focus
        // is what opens the line dialog for that row.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        create.getFragmentManager().executePendingTransactions();
        // The line dialog is a framework AlertDialog, so the cast is to android.app.AlertDialog
        // and not the appcompat one.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtInQuantity)).setText(in);
        ((EditText) dialog.findViewById(R.id.txtOutQuantity)).setText(out);
        ((EditText) dialog.findViewById(R.id.txtUnitPrice)).setText(price);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Flushing again lets the dialog's dismissal and the line's redraw finish before the next
        // step reads the list.
        create.getFragmentManager().executePendingTransactions();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findsProductsByTextAndScanAndUploadsAPhoto() throws Exception {
        StocksMenu menu = stocksMenu();
        click(menu.findViewById(R.id.btn_stocks));
        StoreActivityNew stock = next(StoreActivityNew.class);
        RecyclerView list = stock.findViewById(R.id.productList);
        ((EditText) stock.findViewById(R.id.searchText)).setText("cam");
        idle();
        layOut(list);
        // Only one product matches the typed text.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) stock.findViewById(R.id.searchText)).setText("");
        idle();
        // Clearing the text brings the full list back; productRow throws if this product is not
        // among its rows.
        productRow(list, "Silikon 310 ml");

        click(stock.findViewById(R.id.button_barcode));
        scan(stock, "8690000000028");
        layOut(list);
        // A scanned code narrows the list to its single product, and the no-result view stays
        // hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = productRow(list, "PVC pencere profili");
        assertEquals(View.GONE, stock.findViewById(R.id.error_view_no_result).getVisibility());

        // A tap asks for the storage, then the picked photo is uploaded as the product's picture.
        click(row);
        grant(stock);
        Intent picker = started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A real PNG is written to the cache directory, and its file URI is returned as the picked
        // content.
        File photo = new File(stock.getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(redPicture(), "png", photo);
        shadowOf(stock).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // The row is drawn again with the server's picture at its new path (the empty one before showed none).
        waitForRed(productRow(list, "PVC pencere profili").findViewById(R.id.imageview_product_picture));
        // Found again, the product comes with it from the server.
        click(stock.findViewById(R.id.button_barcode));
        scan(stock, "8690000000028");
        waitForRed(productRow(list, "PVC pencere profili").findViewById(R.id.imageview_product_picture));

        // Mistake: a code no product has shows no result.
        click(stock.findViewById(R.id.button_barcode));
        scan(stock, "0000000000000");
        // An unknown code shows the no-result view instead of rows, with the empty-result message.
        assertEquals(View.VISIBLE, stock.findViewById(R.id.error_view_no_result).getVisibility());
        assertEquals(stock.getString(R.string.price_check_empty_result),
                ((TextView) stock.findViewById(R.id.error_view_no_result).findViewById(R.id.error_message)).getText().toString());
    }

    @Test
    public void checksPricesByTypedAndScannedCode() {
        StocksMenu menu = stocksMenu();
        click(menu.findViewById(R.id.btn_pricecheck));
        PriceCheckActivity check = next(PriceCheckActivity.class);
        // The screen asks for a permission when it opens, and it is granted before any button is
        // used.
        grant(check);
        EditText code = check.findViewById(R.id.edittext_barcode);

        // Mistakes: an empty field sends nothing; a code no product has is marked on the field.
        click(check.findViewById(R.id.button_barcode_hand_write));
        // getError returns a CharSequence, and String.valueOf turns a missing error into "null",
        // so the comparison fails instead of throwing.
        assertEquals(check.getString(R.string.error_field_required), String.valueOf(code.getError()));
        code.setText("1234");
        click(check.findViewById(R.id.button_barcode_hand_write));
        assertEquals(check.getString(R.string.price_check_empty_result), String.valueOf(code.getError()));
        // A failed lookup adds no result fragment.
        assertNull(check.getSupportFragmentManager().findFragmentById(android.R.id.content));

        code.setText("8690000000011");
        click(check.findViewById(R.id.button_barcode_hand_write));
        ListView prices = check.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.listview_product);
        // A row reads name, product details, price and currency symbol, each followed by " | ".
        assertTrue(rows(prices).startsWith("Float cam 4 mm | Şişecam, Düzcam 4 | 120.00 | ₺ |"));

        assertTrue(check.findViewById(R.id.button_barcode).isEnabled());
        click(check.findViewById(R.id.button_barcode));
        scan(check, "8690000000035");
        // The list is looked up again because a new lookup places a new fragment in the content
        // container.
        prices = check.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.listview_product);
        assertTrue(rows(prices).startsWith("Silikon 310 ml | Den Braven, Clear | 45.00 | ₺ |"));
    }

    @Test
    public void stockCountSearchesStockAndShowsAProductsStores() {
        StocksMenu menu = stocksMenu();
        click(menu.findViewById(R.id.btn_stockcount));
        StoreActivity search = next(StoreActivity.class);
        search(search, "silikon");
        ListView products = search.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.listview_product);
        tapRow(products, "Silikon 310 ml");
        // The product's dialog lists each store followed by three figures.
        String depots = rows(ShadowDialog.getLatestDialog().findViewById(R.id.lv));
        // Kekova Depo's silicone changes with other tests' exchanges, counts and invoices; Pronet Depo's does not.
        assertTrue(depots, depots.matches("Kekova Depo \\| -?[\\d.]+ \\| -?[\\d.]+ \\| -?[\\d.]+ \\| Pronet Depo \\| 80 \\| 10 \\| 70 \\| "));
    }

    @Test
    public void exchangesStockWithACustomer() {
        StocksMenu menu = stocksMenu();
        click(menu.findViewById(R.id.btn_stockexchange));
        // The controller is kept, so the list can later be paused and resumed to reload it after a
        // save.
        ActivityController<StockExchangeActivity> list = Robolectric.buildActivity(StockExchangeActivity.class, started()).setup();
        StockExchangeActivity exchanges = list.get();
        tapRow(exchanges.findViewById(android.R.id.list), "000001");
        StockExchangeList old = next(StockExchangeList.class);
        // The existing receipt's lines start with the glass product and its code.
        assertTrue(rows(old.findViewById(android.R.id.list)).startsWith("Float cam 4 mm | ST-001 |"));

        tapMenuItem(exchanges, R.id.action_add);
        StockExchangeCreate create = next(StockExchangeCreate.class);
        // Adding a receipt opens the customer list straight after the create screen, so a customer
        // is chosen first.
        CustomerListActivity customers = next(CustomerListActivity.class);
        tapRow(customers.findViewById(R.id.listView_customers), "Boğaziçi Mobilya");
        returnResult(customers, create);
        pick(create, "silikon", "Silikon 310 ml");

        // Mistake: a price but no quantity; the server refuses the line and the screen stays.
        editLine(create, 0, R.id.txtOutQty, "", "", "45");
        tapMenuItem(create, R.id.action_save);
        // The server's refusal is shown as a toast naming the line, and the receipt is not saved.
        assertEquals("Line Silikon 310 ml has no quantity.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(create.isFinishing());
        // The refused line is deleted, so the next line added starts again at row 0.
        click(((ListView) create.findViewById(R.id.listreceipt)).getChildAt(0).findViewById(R.id.btn_delete));

        // Where the decimal mark is a comma, the dialog's total still reads back.
        Locale locale = Locale.getDefault();
        // Turkish formats decimals with a comma. The finally block restores the default locale, so
        // later steps and tests do not inherit it.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            tapMenuItem(create, R.id.action_add);
            pick(create, "silikon", "Silikon 310 ml");
            editLine(create, 0, R.id.txtOutQty, "", "2", "45");
        } finally {
            Locale.setDefault(locale);
        }
        tapMenuItem(create, R.id.action_add);
        pick(create, "ST-001", "Float cam 4 mm");
        ListView lines = create.findViewById(R.id.listreceipt);
        shadowOf(lines).populateItems();
        // New lines are added at the top, so row 0 is the glass line just picked.
        Spinner store = lines.getChildAt(0).findViewById(R.id.storeSpinner);
        store.setSelection(1);
        // The spinner is laid out so the selection made before the redraw takes effect.
        layOut(store);
        // The new line has no price yet; its own price field opens it, not the priced line's.
        // The lines drawn again after it keep the chosen store.
        editLine(create, 0, R.id.txtUnitPrice, "1", "", "120");
        store = lines.getChildAt(0).findViewById(R.id.storeSpinner);
        layOut(store);
        assertEquals("Kekova Depo", store.getSelectedItem());
        // The total is the out value minus the in value. Here 2 × 45 = 90 goes out and 1 × 120 =
        // 120 comes in, and 90 − 120 = −30.00.
        assertEquals("-30.00", ((TextView) create.findViewById(R.id.textview_total_amount)).getText().toString());
        tapMenuItem(create, R.id.action_save);
        // A successful save finishes the create screen.
        assertTrue(create.isFinishing());

        // Back on the list, the new receipt is on top; its lines went out of and into the chosen store.
        list.pause().resume();
        idle();
        ListView receipts = exchanges.findViewById(android.R.id.list);
        assertTrue(rows(receipts).contains("Boğaziçi Mobilya"));
        // No row view is needed, because the list's click handling reads only the position, here
        // 0, the newest receipt.
        receipts.performItemClick(null, 0, 0);
        StockExchangeList saved = next(StockExchangeList.class);
        ListView savedLines = saved.findViewById(android.R.id.list);
        String shown = rows(savedLines);
        // Each saved line reads name, code, then in quantity, out quantity and unit price. Only
        // the silicone line is expected with a line total, 2 × 45 = 90.00.
        assertTrue(shown, shown.matches("Float cam 4 mm \\| ST-001 \\|.* 1.0 \\| 0.0 \\| 120.0 \\|.*Silikon 310 ml \\| ST-003 \\|.* 0.0 \\| 2.0 \\| 45.0 \\| 90.00 \\| "));
        // Both saved lines carry the store chosen on the spinner.
        for (int i = 0; i < 2; i++) assertEquals("Kekova Depo", ((StockTrans) savedLines.getItemAtPosition(i)).Depo);
    }

    @Test
    public void countsAStoreByCodeScanAndPick() {
        StocksMenu menu = stocksMenu();
        click(menu.findViewById(R.id.btn_inventory));
        InventoryActivity root = next(InventoryActivity.class);
        // Stores are grouped; a group opens another store list, and tapping a store there starts
        // the counting screen.
        tapRow(root.findViewById(R.id.listViewStores), "Merkez Depolar");
        InventoryActivity central = next(InventoryActivity.class);
        tapRow(central.findViewById(R.id.listViewStores), "Kekova Depo");
        ActivityController<InventoryCountingActivity> screen = Robolectric.buildActivity(InventoryCountingActivity.class, started()).setup();
        InventoryCountingActivity counting = screen.get();
        ViewPager pager = counting.findViewById(R.id.inventory_pager);
        // The pager must be laid out before its two tab fragments create their views.
        layOut(pager);

        // Fragment 0 is the code tab and fragment 1 is the pick-from-list tab.
        View byCode = counting.getSupportFragmentManager().getFragments().get(0).getView();
        View byPick = counting.getSupportFragmentManager().getFragments().get(1).getView();
        EditText code = byCode.findViewById(R.id.edittext_barcode), qty = byCode.findViewById(R.id.edittext_quantity);
        code.setText("ST-003");
        qty.setText("7");
        // The keyboard's done action submits the typed code with the quantity in the field.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        click(byCode.findViewById(R.id.button_barcode));
        qty.setText("9");
        // The scanned code is counted with the quantity already in the field, here 9.
        scan(counting, "8690000000011");

        // Mistakes: a code no product has, and a cleared quantity: nothing is counted.
        click(byCode.findViewById(R.id.button_barcode));
        scan(counting, "0000000000000");
        assertEquals(counting.getString(R.string.price_check_empty_result), String.valueOf(code.getError()));
        qty.setText("");
        code.setText("ST-004");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(counting.getString(R.string.error_field_required), String.valueOf(qty.getError()));
        // Exactly two lines were counted, the typed one and the scanned one; neither mistake added
        // a line.
        assertEquals(2, ((ListView) byCode.findViewById(R.id.listview_stocks)).getCount());

        // The list tab picks a product from the product list.
        EditText pickQty = byPick.findViewById(R.id.edittext_quantity);
        pickQty.setText("4");
        click(byPick.findViewById(R.id.button_pick_list));
        StoreActivityNew products = next(StoreActivityNew.class);
        click(productRow(products.findViewById(R.id.productList), "Kapı kolu"));
        returnResult(products, counting);
        // The pick tab shows every counted line, the newest first: the picked 4, the scanned 9 and
        // the typed 7, each with its unit.
        String counted = rows(byPick.findViewById(R.id.listview_stocks));
        assertTrue(counted, counted.matches("Kapı kolu.*4\\.0 pcs.*Float cam 4 mm.*9\\.0 m2.*Silikon 310 ml.*7\\.0 pcs.*"));

        // The count is the store's stock now: a counted product shows the stores holding it.
        tapRow(byPick.findViewById(R.id.listview_stocks), "Float cam 4 mm");
        StockStoreActivity stores = next(StockStoreActivity.class);
        String held = rows(stores.findViewById(R.id.store_list));
        // The store's stock for the counted product now equals the counted 9.
        assertTrue(held, held.matches(".*Kekova Depo \\| \\d+ \\| \\d+ \\| 9 \\| .*"));

        // The counting screen is left while a typed code is still looked up: the lookup ends
        // quietly.
        List<Runnable> lookups = new ArrayList<>();
        // Lookups are queued instead of run, so the screen can be destroyed while one is still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        qty.setText("2");
        code.setText("ST-004");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen.pause().stop().destroy();
        // The executor is set back to run tasks at once, so any task a queued lookup starts also
        // runs. The test passes if the late lookup throws nothing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        lookups.forEach(Runnable::run);
        idle();
    }

    @Test
    public void storesOfAProductTheServerNoLongerHasEndTheLoadingWithAnError() {
        logIn();
        // The product carries only a name; it exists just to fill the screen's title while the
        // unknown stock id fails.
        Product gone = new Product();
        gone.name = "Eski cam";
        StockStoreActivity stores = Robolectric.buildActivity(StockStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StockStoreActivity.class).putExtra("stockid", "999999").putExtra("product", gone)).setup().get();
        // Advancing the main looper by one second lets delayed and posted work finish, including
        // the failed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, stores.findViewById(R.id.status).getVisibility());
        // The load ends with the progress view hidden and an unexpected-error toast.
        assertEquals(stores.getString(R.string.error_unexpected), ShadowToast.getTextOfLatestToast());
    }
}
