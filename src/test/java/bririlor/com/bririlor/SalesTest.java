/*
 * Drives the sales screens end to end under Robolectric: each test logs in, reaches a screen
 * through a menu or the drawer, fills its forms and dialogs, and checks totals, toasts and the
 * list shown after the server has taken the result. A screen started for a result is built by hand
 * from the last started intent (forResult), and its result is then fed back to the caller
 * (giveBack); the two calls form a pair around each customer or product pick. Rows are found by
 * the joined text of their views (allText, rowWith), and a RecyclerView must be given a size
 * (layout) before its view holders exist. The nested Gallery provider answers every query with the
 * file held in its static photo field, so a test sets that field before registering it.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bririlor.com.bririlor.dialogs.InvoiceTypesDialog;
import bririlor.com.bririlor.menus.InvoiceMenu;
import bririlor.com.bririlor.menus.OrdersMenu;
import bririlor.com.bririlor.ui.CreateExpense;
import bririlor.com.bririlor.ui.CustomerListActivity;
import bririlor.com.bririlor.ui.ExpensesActivity;
import bririlor.com.bririlor.ui.GlasscadDetailActivity;
import bririlor.com.bririlor.ui.InvoiceActivity2;
import bririlor.com.bririlor.ui.InvoiceActivityFinalize;
import bririlor.com.bririlor.ui.InvoiceActivityNew;
import bririlor.com.bririlor.ui.InvoiceRetailFormActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.OrderActivity;
import bririlor.com.bririlor.ui.OrderActivityNew;
import bririlor.com.bririlor.ui.StoreActivityNew;

/** Invoices, orders and expenses, each from the menu that opens it to what the server kept. */
public class SalesTest extends AppTestBase {

    /**
     * Invoice path from the invoice menu: customer and account, invoice type, cart, payment type
     * and totals, then the invoice list reloaded after the server accepted it.
     */
    @Test
    public void invoiceFromTheInvoiceMenuIsPostedAndListed() {
        // logIn, openFromMenu and next come from the base class; next takes the activity that the
        // last tap started.
        InvoiceMenu menu = openFromMenu(logIn(), R.string.navdrawer_item_invoice, InvoiceMenu.class);
        // The invoice button opens the invoice list, and its add button opens the customer form.
        click(menu.findViewById(R.id.btn_invoice));
        InvoiceActivityNew list = next(InvoiceActivityNew.class);
        click(list.findViewById(R.id.addInvoice));
        InvoiceRetailFormActivity form = next(InvoiceRetailFormActivity.class);
        // The form opens the customer picker only when its name field is tapped; pickCustomer does
        // that tap and hands back the pick.
        pickCustomer(form, "Anadolu Yapı Market");
        Spinner accounts = form.findViewById(R.id.spinner_customer_accounts);
        // The chosen customer has two accounts, so the spinner has exactly two entries.
        assertEquals(2, accounts.getCount());
        accounts.setSelection(1); // the customer's USD account
        // Moving on opens the cart, and the invoice type dialog pops up over it at once.
        click(form.findViewById(R.id.button_next));
        InvoiceActivity2 cart = next(InvoiceActivity2.class);

        // The invoice type comes first: the second row is 91, which asks for a payment type.
        Dialog types = ShadowDialog.getLatestDialog();
        // Only the invoice path shows this dialog; the order test checks that it is absent there.
        assertTrue(types instanceof InvoiceTypesDialog);
        // Picking a row closes the dialog, which the next assertion checks.
        clickRow(types.findViewById(R.id.listView_types), 1);
        assertFalse(types.isShowing());

        // A mistake: checkout with an empty cart only says so.
        tapMenuItem(cart, 1);
        // Menu item 1 is checkout; with no lines it only shows an alert with this message.
        assertEquals(cart.getString(R.string.info_message_5), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing was started, so the test is still on the cart screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((EditText) cart.findViewById(R.id.searchText)).setText("a");
        // addToCart looks each product up by text in this list and fills the price dialog that its
        // add button opens.
        ListView products = cart.findViewById(R.id.listViewOrders);
        // Worked: 100 x 2 with 10 off is 190.
        addToCart(cart, products, "Float cam 4 mm", "100", "2", "10");
        // 50 x 3 with no discount is 150, so the cart total becomes 340.
        addToCart(cart, products, "PVC pencere profili", "50", "3", "");
        // 190 + 150 = 340, shown with two decimals.
        assertEquals("340.00", text(cart, R.id.textview_total_amount));
        // With lines in the cart, the same item now opens the finalize screen.
        tapMenuItem(cart, 1);

        // The payment type block is shown because the chosen invoice type asks for one.
        InvoiceActivityFinalize fin = next(InvoiceActivityFinalize.class);
        assertEquals(View.VISIBLE, fin.findViewById(R.id.billTypeContainer).getVisibility());
        // select sets the spinner and idles, so the selection listener has run before the next
        // check.
        select(fin.findViewById(R.id.bill_type_spinner), 1); // credit card, through a POS
        // The card number field appears only for the card payment type; the no-POS test checks
        // that it is gone otherwise.
        assertEquals(View.VISIBLE, fin.findViewById(R.id.creditCardNo).getVisibility());
        ((EditText) fin.findViewById(R.id.edittext_invoice_discount_amount)).setText("30");
        ((EditText) fin.findViewById(R.id.edittext_delivery_amount)).setText("20");
        // (340 - 30) + 18% of it + delivery 20 with 18%
        assertEquals("389.40 ($)", text(fin, R.id.textview_grand_total));
        // Finishing posts the invoice; the success dialog must be confirmed before the list opens.
        click(fin.findViewById(R.id.button_finish));

        // confirm checks the dialog's message and taps OK; the two-argument next ignores the
        // screen it gets and only takes the next started activity.
        InvoiceActivityNew after = next(confirm(fin, R.string.invoice_sucess), InvoiceActivityNew.class);
        // rowTexts gives a layout to this RecyclerView first, because rows with no layout have no
        // view holder.
        RecyclerView rows = after.findViewById(R.id.invoiceListNew);
        // Each row reads as customer name, a space and the amount; here the list shows the amount
        // without a trailing zero.
        assertTrue(rowTexts(rows).contains("Anadolu Yapı Market 389.4"));
    }

    /**
     * Second company, which has no POS: the same invoice flow, but the finalize screen offers only
     * two payment types and no card field.
     */
    @Test
    public void aCompanyWithoutAPosInvoicesOnAccount() {
        // the user with two companies picks the second, which has no POS: the card entry is not offered
        MainActivity main = logInToSecondCompany();
        // logInToSecondCompany comes from the base class; the menu path is the same as for the
        // first company.
        InvoiceMenu menu = openFromMenu(main, R.string.navdrawer_item_invoice, InvoiceMenu.class);
        click(menu.findViewById(R.id.btn_invoice));
        // The invoice list is only passed through on the way to a new invoice.
        click(next(InvoiceActivityNew.class).findViewById(R.id.addInvoice));
        InvoiceRetailFormActivity form = next(InvoiceRetailFormActivity.class);
        // This customer is picked without choosing an account, so its default account stays
        // selected.
        pickCustomer(form, "Marmara İnşaat");
        click(form.findViewById(R.id.button_next));
        // The type dialog is the latest dialog, so row 1 is picked straight from it.
        InvoiceActivity2 cart = next(InvoiceActivity2.class);
        // Row 1 is the type that asks for a payment type, so the payment type block still appears.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView_types), 1); // 91, with a payment type
        ((EditText) cart.findViewById(R.id.searchText)).setText("a");
        // A single line at 380 with no discount.
        addToCart(cart, cart.findViewById(R.id.listViewOrders), "Temperli cam 8 mm", "380", "1", "");
        // Checkout with one line opens the finalize screen.
        tapMenuItem(cart, 1);

        // Only two payment types are offered here, and index 1 is on account.
        InvoiceActivityFinalize fin = next(InvoiceActivityFinalize.class);
        Spinner billTypes = fin.findViewById(R.id.bill_type_spinner);
        // Exactly two entries here, against the card option the POS company gets.
        assertEquals(2, billTypes.getCount());
        // On-account payment needs no card number.
        select(billTypes, 1); // on account
        // GONE rather than INVISIBLE, so the field takes no room.
        assertEquals(View.GONE, fin.findViewById(R.id.creditCardNo).getVisibility());
        // Success is shown by the confirm dialog and the invoice list that follows.
        click(fin.findViewById(R.id.button_finish));
        // The return value is not used; the call fails if the invoice list did not open.
        next(confirm(fin, R.string.invoice_sucess), InvoiceActivityNew.class);
    }

    /**
     * Order from the main menu: two lines, a discount rate, then finance approval in the detail
     * screen, after which the approve button is gone.
     */
    @Test
    public void orderFromTheMainMenuIsListedAndApproved() {
        // main is kept because the order list is opened from it a second time after approval.
        MainActivity main = logIn();
        // This path opens the order list straight from the main menu, unlike the drawer test
        // below.
        OrderActivityNew orders = openFromMenu(main, R.string.navdrawer_item__order, OrderActivityNew.class);
        click(orders.findViewById(R.id.addOrder));
        // The same retail form used for invoices also serves orders.
        InvoiceRetailFormActivity form = next(InvoiceRetailFormActivity.class);
        // The customer has no second account to choose.
        pickCustomer(form, "Ege Cam Dekorasyon");
        // The cart follows directly, with no invoice type step.
        click(form.findViewById(R.id.button_next));
        // The order cart is the same activity class as the invoice cart.
        InvoiceActivity2 cart = next(InvoiceActivity2.class);
        // The latest dialog, if any, is not the invoice type dialog, so orders skip the type step.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InvoiceTypesDialog);
        // The products are looked up without typing a search text first.
        ListView products = cart.findViewById(R.id.listViewOrders);
        // 100 x 2 = 200.
        addToCart(cart, products, "Float cam 4 mm", "100", "2", "");
        // 50 x 3 - 15 = 135; the cart sums to 335.
        addToCart(cart, products, "PVC pencere profili", "50", "3", "15");
        // Menu item 1 moves on to the finalize screen, as for invoices.
        tapMenuItem(cart, 1);

        // Orders reuse the invoice finalize screen with some fields changed.
        InvoiceActivityFinalize fin = next(InvoiceActivityFinalize.class);
        // Orders keep their own date: the invoice date field is disabled.
        assertFalse(fin.findViewById(R.id.edittext_invoice_date).isEnabled());
        // The rate field is filtered as it is typed, which the next lines show.
        EditText rate = fin.findViewById(R.id.edittext_invoice_discount_rate);
        // A rate above 100 is rejected as a whole, leaving the field empty rather than capped.
        rate.setText("150"); // a mistake: over 100% is not taken
        // The rejected text leaves the field empty.
        assertEquals("", rate.getText().toString());
        // 50 is within range and is kept for now.
        rate.setText("50");
        // replace() edits the existing text as a keyboard does, rather than setting new text, so
        // the field's input handling sees an in-place edit.
        rate.getText().replace(0, rate.length(), "10"); // typed over the selected 50, as a keyboard does
        // Worked: 10% of 335 = 33.50, written back into the amount field.
        assertEquals("33.50", ((EditText) fin.findViewById(R.id.edittext_invoice_discount_amount)).getText().toString());
        // (335 - 33.50) = 301.50, plus 18% tax = 355.77, in lira.
        assertEquals("355.77 (₺)", text(fin, R.id.textview_grand_total));
        // Finishing posts the order and shows the success dialog.
        click(fin.findViewById(R.id.button_finish));

        // The order list is shown again once the dialog is confirmed.
        OrderActivityNew listed = next(confirm(fin, R.string.order_sucess), OrderActivityNew.class);
        // openOrder finds the row by exact customer, amount and status, then taps it to open the
        // detail screen.
        GlasscadDetailActivity detail = openOrder(listed, "Ege Cam Dekorasyon", "355.77", "Awaiting finance approval");
        // The detail list holds one entry per order line, so two here.
        assertEquals(2, ((ListView) detail.findViewById(R.id.glassdetail_list)).getCount());
        // Approving the order closes the detail screen.
        click(detail.findViewById(R.id.btnApprove));
        // Closing the detail screen is the only sign of success checked here.
        assertTrue(detail.isFinishing());

        // Approved, it is no longer offered for approval.
        OrderActivityNew again = openFromMenu(main, R.string.navdrawer_item__order, OrderActivityNew.class);
        // Opening the list again shows the status now held by the server for this order.
        detail = openOrder(again, "Ege Cam Dekorasyon", "355.77", "Approved");
        // An approved order offers no approve button.
        assertEquals(View.GONE, detail.findViewById(R.id.btnApprove).getVisibility());
    }

    /**
     * A discount amount that does not give a round rate must still yield the exact total, both on
     * screen and in the list.
     */
    @Test
    public void orderForACustomerWithoutAnAddressKeepsTheTotalOfADiscountAmount() {
        // Same route as the order test above.
        OrderActivityNew orders = openFromMenu(logIn(), R.string.navdrawer_item__order, OrderActivityNew.class);
        // A new order starts from the order list.
        click(orders.findViewById(R.id.addOrder));
        // The retail form is the one used for invoices.
        InvoiceRetailFormActivity form = next(InvoiceRetailFormActivity.class);
        // With no tax for this customer, the total is the subtotal less the discount.
        pickCustomer(form, "Kuzey Pencere"); // a potential customer, no address, no tax
        // Customer only; no account step.
        click(form.findViewById(R.id.button_next));
        // The cart opens without the invoice type dialog.
        InvoiceActivity2 cart = next(InvoiceActivity2.class);
        // 100 x 3 = 300.
        addToCart(cart, cart.findViewById(R.id.listViewOrders), "Float cam 4 mm", "100", "3", "");
        // Menu item 1 opens the finalize screen.
        tapMenuItem(cart, 1);

        // 10 off 300 is a rate of 3.333..%, shown as 3.33; the listed total is the one shown here
        InvoiceActivityFinalize fin = next(InvoiceActivityFinalize.class);
        ((EditText) fin.findViewById(R.id.edittext_invoice_discount_amount)).setText("10");
        // Worked: 300 - 10 = 290; the rounded rate of 3.33% would give 290.01, so the amount, not
        // the rate, sets the total.
        assertEquals("290.00 (₺)", text(fin, R.id.textview_grand_total));
        // Finishing posts the order and shows the success dialog.
        click(fin.findViewById(R.id.button_finish));
        // The listed amount must match the 290.00 shown on screen.
        orderRow(next(confirm(fin, R.string.order_sucess), OrderActivityNew.class), "Kuzey Pencere", "290.00", "Awaiting finance approval");
    }

    /**
     * Edge cases of the finalize form: a half-typed decimal in delivery, and a due date with the
     * day first.
     */
    @Test
    public void orderFormTakesALoneDecimalPointAndRefusesADayFirstDateUntilCorrected() {
        // A plain order with one line is enough here.
        OrderActivityNew orders = openFromMenu(logIn(), R.string.navdrawer_item__order, OrderActivityNew.class);
        // A new order starts from the order list.
        click(orders.findViewById(R.id.addOrder));
        // The retail form is reused for orders.
        InvoiceRetailFormActivity form = next(InvoiceRetailFormActivity.class);
        // The customer is picked without choosing an account.
        pickCustomer(form, "Ege Cam Dekorasyon");
        // The cart follows without the invoice type dialog.
        click(form.findViewById(R.id.button_next));
        // The cart screen is the same class as for invoices.
        InvoiceActivity2 cart = next(InvoiceActivity2.class);
        // One line at 100.
        addToCart(cart, cart.findViewById(R.id.listViewOrders), "Float cam 4 mm", "100", "1", "");
        // Menu item 1 opens the finalize screen.
        tapMenuItem(cart, 1);

        // The finalize form where the delivery and due date edge cases are checked.
        InvoiceActivityFinalize fin = next(InvoiceActivityFinalize.class);
        // The total before any delivery, for comparison.
        String total = text(fin, R.id.textview_grand_total);
        ((EditText) fin.findViewById(R.id.edittext_delivery_amount)).setText("."); // the first key of ".5"
        // A lone "." counts as no amount; the total stays as it was instead of failing to parse.
        assertEquals(total, text(fin, R.id.textview_grand_total));
        ((EditText) fin.findViewById(R.id.edittext_delivery_amount)).setText("");

        // The due date field takes month.day.year, as the two dates below show.
        EditText delivery = fin.findViewById(R.id.edittext_due_date);
        // Day first is read as month 20, which does not exist.
        delivery.setText("20.06.25"); // day first: there is no month 20
        // The date is checked only when the form is submitted.
        click(fin.findViewById(R.id.button_finish));
        // toastText reads the toast through its own view, not through the plain toast text.
        assertEquals(fin.getString(R.string.invalid_date), toastText());
        // No success dialog fragment was added, so nothing was posted.
        assertNull(fin.getFragmentManager().findFragmentByTag("orderSuccess"));
        // The form stays on screen so the date can be corrected.
        assertEquals(View.VISIBLE, fin.findViewById(R.id.order_form).getVisibility());
        // Month first, so month 6 and day 20 are valid.
        delivery.setText("06.20.25");
        // The same button now posts the order.
        click(fin.findViewById(R.id.button_finish));
        // The corrected date lets the order through to the success dialog.
        next(confirm(fin, R.string.order_sucess), OrderActivityNew.class);
    }

    /**
     * The drawer's order menu route: customer, account picked from a list, two products from the
     * store, one line edited to a refused and then a valid quantity, then cancellation from the
     * detail screen.
     */
    @Test
    public void orderFromTheDrawersOrdersMenuIsPostedAndListed() {
        // main is kept for reopening the order list after cancelling.
        MainActivity main = logIn();
        // fromDrawer taps the drawer entry whose text equals this title.
        OrdersMenu menu = fromDrawer(main, R.string.navdrawer_item__order, OrdersMenu.class);
        // The order menu's button opens a different order screen than the order list's add button.
        click(menu.findViewById(R.id.btn_order));
        // This screen opens the customer picker by itself, so pickCustomer makes no tap first.
        OrderActivity order = next(OrderActivity.class);

        // The customer comes first; with two accounts, one is chosen from the list.
        pickCustomer(order, "Anadolu Yapı Market");
        // The account list arrives in a fragment; running pending transactions and idling makes
        // its view exist before it is looked up.
        order.getSupportFragmentManager().executePendingTransactions();
        // Idling runs any work the fragment posted to the main looper.
        idle();
        // The fragment's list has the framework's standard list id.
        ListView accounts = order.findViewById(android.R.id.list);
        // Row 0 is the first of the customer's two accounts.
        clickRow(accounts, 0);
        // Account code and currency are joined into one label.
        assertEquals("C1001 TL", text(order, R.id.txtAccount));
        // After the account is chosen, the store picker is already started, which forResult checks
        // by class.
        pickProduct(order, "Silikon 310 ml");
        // The add action starts the store picker again for the second product.
        tapMenuItem(order, R.id.action_add);
        // The second product comes from the same store picker.
        pickProduct(order, "Kapı kolu");
        // The order lines list shows one row per added product.
        ListView lines = order.findViewById(R.id.listViewOrders);
        // Two lines, one per product picked.
        assertEquals(2, lines.getCount());
        assertEquals("195.00", text(order, R.id.textview_total_amount));

        // A mistake: quantity 0 on a line is refused by the server, and the order stays open.
        editLine(order, lines, 1, R.id.edittext_price, "150", "0", "");
        // Saving sends the order with the refused line.
        tapMenuItem(order, R.id.action_save);
        // Only part of the toast is matched, since the server's message may carry more.
        assertTrue(toastText().contains("quantity and price are not valid"));
        // The same line, reached through its quantity field this time.
        editLine(order, lines, 1, R.id.edittext_quantity, "140", "2", "10");
        // Worked: 140 x 2 - 10 = 270; 45 + 270 = 315.
        assertEquals("315.00", text(order, R.id.textview_total_amount));
        // The corrected order is saved.
        tapMenuItem(order, R.id.action_save);

        // 45 + 270 with 18% tax on the integrated account
        OrderActivityNew listed = next(confirm(order, R.string.order_sucess), OrderActivityNew.class);
        // The detail screen lists the order's lines.
        GlasscadDetailActivity detail = openOrder(listed, "Anadolu Yapı Market", "371.70", "Awaiting finance approval");
        // The detail list's second row holds the edited line.
        ListView summary = detail.findViewById(R.id.glassdetail_list);
        // getView builds the second row directly; 10 off a gross 280 is 3.571..%, shown as 3.57.
        assertEquals("3.57", text(summary.getAdapter().getView(1, null, summary), R.id.txtDiscountRate)); // 10 of 280
        // Cancelling closes the detail screen, like approving does.
        click(detail.findViewById(R.id.btnCancel));
        // Closing the detail screen is the sign the cancel went through.
        assertTrue(detail.isFinishing());
        // A fresh list shows the order as cancelled.
        orderRow(openFromMenu(main, R.string.navdrawer_item__order, OrderActivityNew.class), "Anadolu Yapı Market", "371.70", "Cancelled");
    }

    /**
     * Expense with two lines, a gallery photo and an employee, refused once for a missing supplier
     * and then saved; the expense list that was stopped in the background shows one more row on
     * return.
     */
    @Test
    public void expenseWithReceiptPhotoIsSavedAndListed() throws Exception {
        // The expense button sits in the invoice menu.
        InvoiceMenu menu = openFromMenu(logIn(), R.string.navdrawer_item_invoice, InvoiceMenu.class);
        // The expense list is started from the invoice menu.
        click(menu.findViewById(R.id.btn_expense));
        // The started intent is taken here so the list can be built with a controller that the
        // test drives through pause and restart.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume.
        ActivityController<ExpensesActivity> host = Robolectric.buildActivity(ExpensesActivity.class, started).setup();
        // The activity is kept for the row count after returning.
        ExpensesActivity expenses = host.get();
        // Idling lets the list's first load arrive before it is counted.
        idle();
        // The count taken before saving.
        int before = ((ListView) expenses.findViewById(android.R.id.list)).getCount();
        // The menu action starts the new expense screen.
        tapMenuItem(expenses, R.id.action_action_newexpense);
        // The list is moved to the background, as it would be under the new screen.
        host.pause().stop();
        // The new expense screen is the one the menu action started.
        CreateExpense create = next(CreateExpense.class);

        // A lone "." is no amount: the dialog stays open and the line is added once it is one.
        addExpenseLine(create, "Fuel", "30", ".");
        // The line dialog is still open after the lone ".".
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_amount)).setText("42");
        // With 42 the same dialog accepts the line.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.radiobutton_dialog_ok_btn));
        // The second line is accepted at once.
        addExpenseLine(create, "Meal", "2", "250");
        // Worked: 30 x 42 = 1260 and 2 x 250 = 500, so 1760, formatted by the app's own amount
        // string.
        assertEquals(create.getString(R.string.amount, 1760f), text(create, R.id.totalAmount));

        // The receipt photo, picked from the gallery.
        Gallery.photo = File.createTempFile("receipt", ".jpg");
        // A small file is enough; the provider only hands back its path.
        Files.write(Gallery.photo.toPath(), new byte[]{1, 2, 3, 4});
        // Registers Gallery under the authority "media", so the content Uri below is answered by
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Tapping the picture offers camera or gallery in a list.
        click(create.findViewById(R.id.receipt_picture));
        // The chooser is an AndroidX dialog, not a framework one.
        androidx.appcompat.app.AlertDialog choose = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 is the gallery; the camera test uses row 0.
        clickRow(choose.getListView(), 1);
        // The gallery choice starts a pick intent.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A pick action shows the gallery was chosen.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result Uri uses the media authority, so reading it goes to Gallery.query.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The employee who paid, picked from the employee list.
        click(create.findViewById(R.id.textview_employee));
        // The employee list is a fragment placed over the content view.
        ListView employees = create.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(R.id.listView_employee);
        // rowWith gives the first row whose text contains the employee's name.
        clickRow(employees, rowWith(employees, "Ayşe Yılmaz"));
        // The chosen employee's name, initials and currency fill the field.
        assertEquals("Ayşe Yılmaz - AY TL", text(create, R.id.textview_employee));
        // The fragment is removed once an employee is picked.
        assertNull(create.getSupportFragmentManager().findFragmentById(android.R.id.content));

        ((EditText) create.findViewById(R.id.edittext_remarks)).setText("Trip to İzmir");
        // A mistake: no supplier name. The server refuses it and the form stays as it was.
        tapMenuItem(create, R.id.action_save);
        // The toast carries the server's error code as sent.
        assertEquals("Error Code: 2003", ShadowToast.getTextOfLatestToast());
        // The form is not closed on a refused save.
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.edittext_provider_name)).setText("Shell Bornova");
        // Saving again with the supplier name now filled in.
        tapMenuItem(create, R.id.action_save);
        // The screen finishes on a successful save.
        assertTrue(create.isFinishing());

        // Restarting the stopped list is what the row count below relies on to show the new
        // expense.
        host.restart().start().resume();
        // Idling lets the reloaded list arrive.
        idle();
        // The list is looked up again after the restart.
        ListView list = expenses.findViewById(android.R.id.list);
        // Exactly one row more than before.
        assertEquals(before + 1, list.getCount());
        // The new expense is expected first in the list.
        View first = list.getAdapter().getView(0, null, list);
        // The supplier name is shown in the user field of the row.
        assertEquals("Shell Bornova", ((TextView) first.findViewById(R.id.txtReceiptUser)).getText().toString());
        // The listed amount is the 1760 total.
        assertEquals(create.getString(R.string.amount, 1760f), ((TextView) first.findViewById(R.id.txtAmount)).getText().toString());
    }

    /**
     * Camera route for the receipt photo: a camera app is registered, its thumbnail is returned,
     * and saving uploads one new image before the receipt itself is refused.
     */
    @Test
    public void expenseReceiptPhotoTakenWithTheCameraIsUploaded() {
        // Same route to the expense list as the gallery test.
        InvoiceMenu menu = openFromMenu(logIn(), R.string.navdrawer_item_invoice, InvoiceMenu.class);
        // The expense button opens the expense list.
        click(menu.findViewById(R.id.btn_expense));
        // The list is taken with next, since its lifecycle is not driven here.
        tapMenuItem(next(ExpensesActivity.class), R.id.action_action_newexpense);
        // The new expense screen opens from the list's menu action.
        CreateExpense create = next(CreateExpense.class);
        // A stand-alone component for the package manager to resolve the capture intent to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // The component must be known to the package manager before an intent filter can be
        // attached to it.
        shadowOf(create.getPackageManager()).addActivityIfNotPresent(camera);
        // The capture intent carries the default category, so the filter must list it to match.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // With this filter, a query for the capture action resolves to the registered component.
        shadowOf(create.getPackageManager()).addIntentFilterForActivity(camera, capture);

        // Tapping the picture opens the camera or gallery chooser.
        click(create.findViewById(R.id.receipt_picture));
        // Row 0 is the camera.
        clickRow(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        // The camera choice starts the capture intent.
        Intent take = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The capture action shows the camera was chosen.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The camera hands back only its thumbnail, with no Uri.
        shadowOf(create).receiveResult(take, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));

        // A copy of the server's image keys, so only keys added by the save are counted.
        Set<String> before = new HashSet<>(backend.images.keySet());
        // The photo goes up before the receipt, which the server refuses for its empty form.
        tapMenuItem(create, R.id.action_save);
        // Keys after the save, less those before, are the new uploads.
        Set<String> added = new HashSet<>(backend.images.keySet());
        // removeAll leaves only the keys the save added.
        added.removeAll(before);
        // The thumbnail is uploaded exactly once.
        assertEquals(1, added.size());
        // The new image is stored under this key prefix.
        assertTrue(added.iterator().next().startsWith("person/1_"));
    }

    // ---- steps

    /** Taps the customer field or opens with the picker, picks the named customer and hands it back. */
    private static void pickCustomer(Activity caller, String name) {
        // Only the retail form needs the tap; the drawer's order screen has already started the
        // picker.
        if (caller instanceof InvoiceRetailFormActivity) click(caller.findViewById(R.id.edittext_customer_name));
        // The next started activity must be the customer list, built from that intent.
        CustomerListActivity customers = forResult(caller, CustomerListActivity.class);
        ListView rows = customers.findViewById(R.id.listView_customers);
        // Fails with an AssertionError if no row contains the name.
        clickRow(rows, rowWith(rows, name));
        // The picker must have finished with a result, which is then given to the caller.
        giveBack(caller, customers);
    }

    /**
     * Picks the first store product whose row text contains the name and hands it back to the
     * caller.
     */
    private static void pickProduct(Activity caller, String name) {
        // The store must be the next started activity.
        StoreActivityNew store = forResult(caller, StoreActivityNew.class);
        // The store lists its products in a RecyclerView.
        RecyclerView rows = store.findViewById(R.id.productList);
        // Without layout the store's RecyclerView has no view holders to read.
        layout(rows);
        // Rows are searched in adapter order.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Null if the row fell outside the 5000-pixel layout height, so the store must fit in
            // it.
            View item = rows.findViewHolderForAdapterPosition(i).itemView;
            // A substring match, so a shorter name can match a longer product first.
            if (allText(item).contains(name)) {
                // Tapping the row selects the product.
                click(item);
                // The store is expected to finish with its result.
                giveBack(caller, store);
                // Stops at the first matching product.
                return;
            }
        }
        // Reached only when no product row holds the name.
        throw new AssertionError("no product " + name);
    }

    /**
     * Builds the product's row from the adapter, taps its add button, then fills the dialog that
     * opens.
     */
    private static void addToCart(Activity cart, ListView products, String name, String price, String qty, String discount) {
        // getView with no recycled view builds a new row that is not attached to the list.
        View item = products.getAdapter().getView(rowWith(products, name), null, products);
        // The add button of that row opens the price dialog.
        click(item.findViewById(R.id.button_add));
        // An empty discount string leaves the discount field blank.
        fillPriceDialog(cart, price, qty, discount);
    }

    /** Touching a field of a line (it takes the focus) opens the line's dialog. */
    private static void editLine(Activity order, ListView lines, int row, int field, String price, String qty, String discount) {
        // populateItems makes the list create its children, so getChildAt finds the row.
        shadowOf(lines).populateItems();
        // requestFocus must succeed; the line dialog opens from that focus change.
        assertTrue(lines.getChildAt(row).findViewById(field).requestFocus());
        // Idling lets the focus change open the dialog.
        idle();
        // The dialog is filled in the same way as when adding a line.
        fillPriceDialog(order, price, qty, discount);
    }

    /**
     * Fills price, quantity and discount in the line dialog and confirms it with its positive
     * button.
     */
    private static void fillPriceDialog(Activity host, String price, String qty, String discount) {
        // The dialog is shown through a fragment transaction; running it first makes it the latest
        // dialog.
        host.getFragmentManager().executePendingTransactions();
        // The dialog must be a framework AlertDialog, or the cast fails.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edittext_dialog_price)).setText(price);
        ((EditText) d.findViewById(R.id.edittext_dialog_quantity)).setText(qty);
        ((EditText) d.findViewById(R.id.edittext_discount_amount_dialog)).setText(discount);
        // The positive button confirms the dialog.
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Opens the expense line dialog, clicks every item row starting with "item - ", enters
     * quantity and amount, and presses OK.
     */
    private static void addExpenseLine(CreateExpense create, String item, String qty, String amount) {
        // The add button opens the line dialog.
        click(create.findViewById(R.id.addExpense));
        // The line dialog is the latest dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        // The expense items are radio rows in a RecyclerView.
        RecyclerView items = d.findViewById(R.id.radioButtonDialogList);
        // The item list needs a layout before its view holders exist.
        layout(items);
        // Every row is checked, not only the first.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // A row outside the layout height has no holder.
            View row = items.findViewHolderForAdapterPosition(i).itemView;
            // Every row with that prefix is clicked, not just the first.
            if (allText(row).startsWith(item + " - ")) click(row);
        }
        ((EditText) d.findViewById(R.id.edittext_dialog_quantity)).setText(qty);
        ((EditText) d.findViewById(R.id.edittext_dialog_amount)).setText(amount);
        // OK applies the entered quantity and amount.
        click(d.findViewById(R.id.radiobutton_dialog_ok_btn));
        // Worked: amount "." keeps the dialog open (true equals true); "250" closes it (false
        // equals false).
        assertEquals(amount.equals("."), d.isShowing());
    }

    /** Checks the success dialog's message and taps OK; returns the screen it was shown on. */
    private static Activity confirm(Activity screen, int message) {
        // Runs pending fragment transactions so the success dialog exists before it is looked up.
        screen.getFragmentManager().executePendingTransactions();
        // The success dialog must be the latest dialog.
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read from the dialog's own text view.
        assertEquals(screen.getString(message), ((TextView) ok.findViewById(R.id.successMessage)).getText().toString());
        // OK on the success dialog leads on to the list.
        click(ok.getButton(AlertDialog.BUTTON_POSITIVE));
        // Returned only so the call can be chained inside next.
        return screen;
    }

    /** The row of the order list with that customer, amount and status. */
    private static int orderRow(OrderActivityNew orders, String customer, String amount, String status) {
        // The order list is a ListView.
        ListView list = orders.findViewById(R.id.orderListNew);
        // Rows are checked in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows off screen are checked too.
            View row = list.getAdapter().getView(i, null, list);
            // All three texts must match exactly; the first matching index is returned.
            if (text(row, R.id.textview_product_name).equals(customer) && text(row, R.id.textview_amount).equals(amount)
                    && text(row, R.id.textview_status).equals(status)) return i;
        }
        // Reached only when no row matches all three texts.
        throw new AssertionError("no order of " + customer + " for " + amount + " " + status);
    }

    /**
     * Finds the order's row, taps it and returns the detail screen it opens.
     */
    private static GlasscadDetailActivity openOrder(OrderActivityNew orders, String customer, String amount, String status) {
        // Fails if the order is not listed with that status.
        int row = orderRow(orders, customer, amount, status);
        // The same list orderRow searched.
        ListView list = orders.findViewById(R.id.orderListNew);
        // The row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The tap starts the detail screen.
        return next(GlasscadDetailActivity.class);
    }

    // ---- helpers

    private static <T extends Activity> T next(Activity ignored, Class<T> screen) { return next(screen); }

    /**
     * Idles first so a start posted by the last tap has happened, then builds that activity,
     * checked by class, through create, start and resume.
     */
    private static <T extends Activity> T forResult(Activity caller, Class<T> screen) {
        // The start may be posted to the main looper.
        idle();
        // The intent is kept, so giveBack can match the result to it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A wrong screen fails here rather than later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Requires the picker to have finished, then gives its result code and data to the caller
     * against the intent it was started with.
     */
    private static void giveBack(Activity caller, Activity picker) {
        // A picker that has not finished has no result to give.
        assertTrue(picker.isFinishing());
        // The picker's own intent identifies the request, so the result reaches the matching
        // caller.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling runs what the caller posts on receiving the result.
        idle();
    }

    /** Taps the drawer entry with that title and returns the screen it opens. */
    private static <T extends Activity> T fromDrawer(Activity screen, int title, Class<T> opened) {
        // The drawer's entries are direct children of this group.
        ViewGroup items = screen.findViewById(R.id.navdrawer_items_list);
        // Drawer entries are searched in order.
        for (int i = 0; i < items.getChildCount(); i++) {
            // The whole text of the entry must equal the title.
            if (allText(items.getChildAt(i)).equals(screen.getString(title))) {
                // Tapping the entry starts its screen.
                click(items.getChildAt(i));
                // Advances the clock a second, so work posted with a delay by the drawer runs
                // before the started activity is looked for.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The opened screen is taken as the next started activity.
                return next(opened);
            }
        }
        // Reached only when no entry has that title.
        throw new AssertionError("no drawer entry " + screen.getString(title));
    }

    /**
     * Clicks a list row as a tap would, then idles so its handler's posted work runs.
     */
    private static void clickRow(ListView list, int row) {
        // Makes the list create its children before the click.
        shadowOf(list).populateItems();
        // Passes the adapter's own item id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        // Idling runs work the click posted.
        idle();
    }

    /**
     * Index of the first row whose joined text contains the text; fails if none does.
     */
    private static int rowWith(ListView list, String text) {
        // Each row is built fresh from the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A substring match, so the first row containing the text wins.
            if (allText(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        // Reached only when no row contains the text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Sets the spinner and idles so its selection listener has run.
     */
    private static void select(Spinner spinner, int position) {
        // The listener is called after the selection is set.
        spinner.setSelection(position);
        // Idling delivers the selection callback.
        idle();
    }

    /**
     * Gives a RecyclerView an exact 1000 x 5000 size so it binds holders for the rows that fit.
     */
    private static void layout(RecyclerView list) {
        // Exact specs make the list take this size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        // Only rows within this 5000-pixel height get view holders.
        list.layout(0, 0, 1000, 5000);
    }

    /**
     * Joins each row's customer name and receipt amount with a space, in adapter order.
     */
    private static List<String> rowTexts(RecyclerView list) {
        // Laid out first, so each row has a holder.
        layout(list);
        // One string per row.
        List<String> out = new ArrayList<>();
        // Rows are read in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row outside the layout height has no holder.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The same format the invoice test looks for.
            out.add(text(row, R.id.customerName) + " " + text(row, R.id.receiptAmount));
        }
        // The texts in adapter order.
        return out;
    }

    /**
     * Reads a TextView's text on an activity.
     */
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Reads a TextView's text inside a row or other view.
     */
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** The texts of a view and its children, joined by spaces. */
    private static String allText(View v) {
        // A TextView, EditText included, gives its own text, and its children are not looked at.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        // Collects the texts of the children.
        StringBuilder b = new StringBuilder();
        // A view that is neither a TextView nor a group gives an empty string.
        if (v instanceof ViewGroup) {
            // Children are visited in order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Recursion goes depth first.
                String t = allText(((ViewGroup) v).getChildAt(i));
                // Empty texts are skipped, so no double or leading spaces appear.
                if (!t.isEmpty()) b.append(b.length() == 0 ? "" : " ").append(t);
            }
        }
        // Empty when no child has text.
        return b.toString();
    }

    /** A CT toast's text (its own view). */
    private static String toastText() { return allText(ShadowToast.getLatestToast().getView()); }

    /** The gallery's content provider: an image row whose file is the given one. */
    public static final class Gallery extends ContentProvider {
        /**
         * Static, because the provider is created by the framework; it must be set before a query,
         * or query fails on null.
         */
        static File photo;

        /**
         * Returning true tells the framework the provider started.
         */
        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the Uri and every argument: always one row whose data column is the photo's
         * path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single data column holding the file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The one row is the photo's absolute path.
            c.addRow(new Object[]{photo.getAbsolutePath()});
            // The cursor is built anew for each query.
            return c;
        }

        /**
         * The same JPEG type for every Uri.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }

        /**
         * Writes are not supported; nothing is stored.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        /**
         * Deletes nothing and reports zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        /**
         * Updates nothing and reports zero rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
