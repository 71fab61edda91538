/*
 * Robolectric tests of the collections module, run against the stub backend shared by the whole
 * run. Each test logs in and drives the screens through the helpers below: menu buttons, the
 * customer picker and its result, the account list fragment, date and month-year pickers, and
 * dialog fragments found by tag. Saved receipts are then read back from the receipt lists as
 * "receipt no|customer|amount" strings. Because receipts made by other tests stay on the shared
 * backend, most checks look for a matching row by prefix and suffix rather than for exact lists or
 * numbers.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import bririlor.com.bririlor.dialogs.AccountBondDialog;
import bririlor.com.bririlor.dialogs.AccountCheckDialog;
import bririlor.com.bririlor.menus.CollectionMenu;
import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.Bond;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.ui.AccountBondActivity;
import bririlor.com.bririlor.ui.AccountCashActivity;
import bririlor.com.bririlor.ui.AccountCheckActivity;
import bririlor.com.bririlor.ui.AccountCreditCardActivity;
import bririlor.com.bririlor.ui.AccountTransactionActivity;
import bririlor.com.bririlor.ui.CustomerActivity;
import bririlor.com.bririlor.ui.CustomerListActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.ReceiptListActivity;
import bririlor.com.bririlor.ui.SendReceiptActivity;
import bririlor.com.bririlor.ui.VirtualPosActivity;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/** Collections: the receipt lists, cash, cheque, bond and card receipts, and sending a receipt. */
public class CollectionsTest extends AppTestBase {

    /**
     * Taps the main-menu button titled with navdrawer_item_collection. openFromMenu asserts that
     * the collection menu is the screen that opens.
     */
    private static CollectionMenu collectionMenu(MainActivity main) {
        return openFromMenu(main, R.string.navdrawer_item_collection, CollectionMenu.class);
    }

    /**
     * Each collection-menu button opens a ReceiptListActivity for its own kind of receipt. next()
     * fails the test if some other screen starts.
     */
    private static ReceiptListActivity receipts(CollectionMenu menu, int button) {
        click(menu.findViewById(button));
        return next(ReceiptListActivity.class);
    }

    /**
     * Scrolls to the position and then lays the list out again at its current size, so the row's
     * view holder exists. Without the measure and layout after scrolling,
     * findViewHolderForAdapterPosition can return null for rows that were off screen.
     */
    private static View row(ReceiptListActivity list, int position) {
        RecyclerView view = list.findViewById(R.id.receiptList);
        view.scrollToPosition(position);
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of a receipt list as "receipt no|customer|amount". */
    private static List<String> rows(ReceiptListActivity list) {
        List<String> out = new ArrayList<>();
        // The item count is read again on each pass. row() only lays the list out and does not
        // change the adapter.
        for (int i = 0; i < ((RecyclerView) list.findViewById(R.id.receiptList)).getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            out.add(text(row, R.id.receiptNo) + "|" + text(row, R.id.customerName) + "|" + text(row, R.id.receiptAmount));
        }
        return out;
    }

    /**
     * Matches a row by its kind prefix and its "|customer|amount" ending, whatever receipt number
     * the backend gave. For example, "NT" with "|Boğaziçi Mobilya|150.0" matches
     * "NT000123|Boğaziçi Mobilya|150.0".
     */
    private static boolean listed(List<String> rows, String prefix, String suffix) {
        for (String row : rows) if (row.startsWith(prefix) && row.endsWith(suffix)) return true;
        return false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * A toast with a custom TextView is read from that view. Any other toast is read through the
     * text ShadowToast recorded.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Taps the named customer in the picker the host opened and hands the pick back to the host. */
    private static void pickCustomer(Activity host, String name) {
        // The host must have started CustomerListActivity just before, for example by a click on
        // its customer field. Otherwise next() fails.
        CustomerListActivity picker = next(CustomerListActivity.class);
        ListView list = picker.findViewById(R.id.listView_customers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Customer) list.getAdapter().getItem(i)).customerName)) {
                list.performItemClick(null, i, i);
                // Robolectric does not carry a result back from one activity to another by itself.
                // So the picker's result code and intent are fed to the host as the answer to the
                // picker's own intent.
                shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                idle();
                return;
            }
        }
        throw new AssertionError("no customer " + name);
    }

    /** Taps the account in the account list the host laid over its form. */
    private static void pickAccount(FragmentActivity host, String abbr) {
        // The account list is the fragment tagged "customerAccount" in the host's support fragment
        // manager, and its list has the id android.R.id.list. The host must already show it, for
        // example after pickCustomer.
        ListView list = host.getSupportFragmentManager().findFragmentByTag("customerAccount").getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Accounts are matched by their abbreviation, such as "C1001 TL".
            if (abbr.equals(((Account) list.getAdapter().getItem(i)).abbr)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no account " + abbr);
    }

    /** The first account row of a customer's Account tab, opened from the main menu's customer list. */
    private static View accountRow(MainActivity main, String name, ListView[] accounts) {
        CustomerListActivity customers = openFromMenu(main, R.string.navdrawer_item_customers, CustomerListActivity.class);
        ListView list = customers.findViewById(R.id.listView_customers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Customer) list.getAdapter().getItem(i)).customerName)) list.performItemClick(null, i, i);
        }
        CustomerActivity customer = next(CustomerActivity.class);
        ((BottomNavigationBar) customer.findViewById(R.id.tabs)).selectTab(4);
        idle();
        // The list is returned through the one-element array so that the caller can later click
        // its items, for example to open an account's transactions.
        accounts[0] = customer.findViewById(android.R.id.list);
        // Makes the ListView create its child rows. Without this, getChildAt(0) would be null.
        shadowOf(accounts[0]).populateItems();
        return accounts[0].getChildAt(0);
    }

    /**
     * The month is 0-based, as in DatePicker, so month 2 is March. The picker must be the latest
     * dialog shown by the field's click.
     */
    private static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static <T extends DialogFragment> T dialog(Activity host, String tag) {
        // Showing a DialogFragment is committed later. Pending transactions are run first, or
        // findFragmentByTag can still return null. This is the framework fragment manager, unlike
        // the support manager used in pickAccount.
        host.getFragmentManager().executePendingTransactions();
        // An unchecked cast: if the caller's T does not match the fragment's real class, a
        // ClassCastException is thrown at the caller's assignment.
        @SuppressWarnings("unchecked") T dialog = (T) host.getFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    @Test
    public void eachCollectionButtonListsItsReceiptsAndAddsThatKind() {
        CollectionMenu menu = collectionMenu(logIn());
        // buttons, prefixes, receipts and adds line up by index. For example, index 1 is the cash
        // button, "NT" rows, NT000001, and AccountCashActivity.
        int[] buttons = {R.id.btn_collection, R.id.btn_cash, R.id.btn_cheque, R.id.btn_bond};
        String[] prefixes = {"KK", "NT", "CK", "SN"};
        // data.json's receipt of each kind
        String[] receipts = {"KK000001|Boğaziçi Mobilya|2500.0", "NT000001|Anadolu Yapı Market|5000.0",
                "CK000001|Ege Cam Dekorasyon|3000.0", "SN000001|Anadolu Yapı Market|4000.0"};
        List<Class<? extends Activity>> adds = List.of(VirtualPosActivity.class, AccountCashActivity.class, AccountCheckActivity.class, AccountBondActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            ReceiptListActivity list = receipts(menu, buttons[i]);
            List<String> rows = rows(list);
            // Every row must carry its own kind's prefix, so no list mixes receipt kinds.
            for (String row : rows) assertTrue(row, row.startsWith(prefixes[i]));
            assertTrue(rows.toString(), rows.contains(receipts[i]));
            click(list.findViewById(R.id.addItem));
            // Each list's add button must open the form for that list's kind. next() asserts the
            // class.
            next(adds.get(i));
        }
    }

    @Test
    public void cashFromAnAccountRowShowsInTheCashListAndTheAccount() {
        MainActivity main = logIn();
        ListView[] accounts = new ListView[1];
        View row = accountRow(main, "Boğaziçi Mobilya", accounts);
        // Each pair is an amount and a remark. The empty amount must be refused, so the remark
        // "none" is never saved.
        String[][] payments = {{"", "none"}, {"150", "Till one"}, {"275.50", "Till two"}};
        for (String[] payment : payments) {
            click(row.findViewById(R.id.button_cash));
            AccountCashActivity cash = next(AccountCashActivity.class);
            // The form shows the account of the row it was opened from, C1002 TL.
            assertEquals("C1002 TL", text(cash.getWindow().getDecorView(), R.id.txtAccountName));
            type(cash.getWindow().getDecorView(), R.id.edittext_amount, payment[0]);
            type(cash.getWindow().getDecorView(), R.id.edittext_remarks, payment[1]);
            click(cash.findViewById(R.id.button_save));
            EditText amount = cash.findViewById(R.id.edittext_amount);
            // An empty amount sets an error on the field and keeps the screen open. A typed amount
            // saves the payment and finishes the screen.
            assertEquals(payment[0].isEmpty(), amount.getError() != null);
            assertEquals(!payment[0].isEmpty(), cash.isFinishing());
        }

        // Clicking the first account opens its transactions. The saved remarks must be listed
        // there.
        accounts[0].performItemClick(null, 0, 0);
        AccountTransactionActivity transactions = next(AccountTransactionActivity.class);
        ListView list = transactions.findViewById(R.id.listViewAcccountTransaction);
        List<String> remarks = new ArrayList<>();
        // getView with no convertView inflates every row, so rows beyond the visible area are read
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) remarks.add(text(list.getAdapter().getView(i, null, list), R.id.textViewTransactionRemarks));
        assertTrue(remarks.toString(), remarks.contains("Till one") && remarks.contains("Till two") && !remarks.contains("none"));

        List<String> rows = rows(receipts(collectionMenu(main), R.id.btn_cash));
        // Amounts come back as doubles: "275.50" is listed as 275.5 and "150" as 150.0.
        assertTrue(rows.toString(), listed(rows, "NT", "|Boğaziçi Mobilya|275.5") && listed(rows, "NT", "|Boğaziçi Mobilya|150.0"));
    }

    /**
     * Fills every field of an open cheque dialog and saves. The signed date is two months before
     * the due date.
     */
    private static void fillCheck(AccountCheckDialog dialog, String branch, String no, String amount) {
        View form = dialog.getView();
        type(form, R.id.edittext_branch, branch);
        type(form, R.id.edittext_check_no, no);
        type(form, R.id.edittext_account_no, "12345");
        type(form, R.id.edittext_account_owner, "Ali Demir");
        pickDate(form.findViewById(R.id.edittext_signed_date), 2026, 0, 5);
        pickDate(form.findViewById(R.id.edittext_due_date), 2026, 2, 5);
        type(form, R.id.edittext_amount, amount);
        click(form.findViewById(R.id.button_save));
    }

    @Test
    public void chequesArePickedForAnAccountEditedAndPostedAsOneReceipt() {
        MainActivity main = logIn();
        click(receipts(collectionMenu(main), R.id.btn_cheque).findViewById(R.id.addItem));
        AccountCheckActivity check = next(AccountCheckActivity.class);
        click(check.findViewById(R.id.button_add));
        // Adding a cheque before any account is chosen sets an error on the customer field.
        assertNotNull("no account yet", ((EditText) check.findViewById(R.id.customer)).getError());

        click(check.findViewById(R.id.customer));
        pickCustomer(check, "Anadolu Yapı Market");
        pickAccount(check, "C1001 TL");
        assertEquals("C1001 TL", text(check.getWindow().getDecorView(), R.id.txtAccountName));

        click(check.findViewById(R.id.button_add));
        AccountCheckDialog first = dialog(check, "check");
        fillCheck(first, "", "CH-1", "100");
        // An empty branch is refused with an error and the dialog stays open, so the same dialog
        // is filled again on the next line.
        assertNotNull(((EditText) first.getView().findViewById(R.id.edittext_branch)).getError());
        fillCheck(first, "Kadıköy", "CH-1", "100");
        click(check.findViewById(R.id.button_add));
        fillCheck(dialog(check, "check"), "Kadıköy", "CH-2", "250");
        click(check.findViewById(R.id.button_add));
        fillCheck(dialog(check, "check"), "Moda", "CH-3", "999");

        ListView list = check.findViewById(R.id.receipt_items);
        // Three cheques are listed: 100, 250 and 999.
        assertEquals(3, list.getAdapter().getCount());
        // Clicking an item reopens the "check" dialog with that cheque's fields filled, here CH-2.
        list.performItemClick(null, 1, 1);
        AccountCheckDialog edit = dialog(check, "check");
        assertEquals("CH-2", text(edit.getView(), R.id.edittext_check_no));
        type(edit.getView(), R.id.edittext_amount, "300");
        click(edit.getView().findViewById(R.id.button_save));
        list.performItemClick(null, 2, 2);
        // Cancel in the dialog of a listed cheque is expected to remove it. The test checks this
        // through the count below.
        click(dialog(check, "check").getView().findViewById(R.id.button_cancel));
        assertEquals(2, list.getAdapter().getCount());
        // After one removal, the edited CH-2 is still at position 1.
        assertEquals("CH-2", text(list.getAdapter().getView(1, null, list), R.id.textview_check_no));

        click(check.findViewById(R.id.button_save));
        assertTrue(check.isFinishing());
        List<String> rows = rows(receipts(collectionMenu(main), R.id.btn_cheque));
        // The receipt's total is 100 + 300 = 400. This shows the edit replaced 250 and the removed
        // 999 is not counted.
        assertTrue(rows.toString(), listed(rows, "CK", "|Anadolu Yapı Market|400.0"));
    }

    @Test
    public void bondInstalmentsFromAnAccountRowArePostedAsOneReceipt() {
        MainActivity main = logIn();
        View row = accountRow(main, "Anadolu Yapı Market", new ListView[1]);
        click(row.findViewById(R.id.button_bold));
        AccountBondActivity bond = next(AccountBondActivity.class);
        click(bond.findViewById(R.id.button_add));
        AccountBondDialog dialog = dialog(bond, "bond");
        View form = dialog.getView();
        click(form.findViewById(R.id.button_save));
        // Saving an empty bond form puts an error on the payer name.
        assertNotNull(((EditText) form.findViewById(R.id.edittext_payer_name)).getError());

        // The own-bond switch fills the payer name with the customer of the account row.
        click(form.findViewById(R.id.switch_own_bond));
        assertEquals("Anadolu Yapı Market", text(form, R.id.edittext_payer_name));
        type(form, R.id.edittext_number_of_bonds, "3");
        pickDate(form.findViewById(R.id.edittext_due_date), 2026, 0, 31);
        // Month 11 is December, so the signed date falls before the first due date.
        pickDate(form.findViewById(R.id.edittext_signed_date), 2025, 11, 1);
        // A lone decimal mark is no amount: the form stays open.
        type(form, R.id.edittext_amount, ".");
        click(form.findViewById(R.id.button_save));
        ListView list = bond.findViewById(R.id.receipt_items);
        // The refused "." amount added no bond.
        assertEquals(0, list.getAdapter().getCount());
        type(form, R.id.edittext_amount, "500");
        click(form.findViewById(R.id.button_save));

        // Three bonds with an amount of 500 become three list items.
        assertEquals(3, list.getAdapter().getCount());
        HashSet<String> dueDates = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            dueDates.add(text(list.getAdapter().getView(i, null, list), R.id.textview_due_date));
            assertNotNull("signed date kept", ((Bond) list.getAdapter().getItem(i)).getSignedDate());
        }
        // Three distinct due dates, so each instalment has its own due date.
        assertEquals(3, dueDates.size());

        click(bond.findViewById(R.id.button_save));
        assertTrue(bond.isFinishing());
        List<String> rows = rows(receipts(collectionMenu(main), R.id.btn_bond));
        // Posted as one receipt of 3 × 500 = 1500.
        assertTrue(rows.toString(), listed(rows, "SN", "|Anadolu Yapı Market|1500.0"));
    }

    @Test
    public void aBondOpenedForEditingIsShownAndUpdatedInPlace() {
        View row = accountRow(logIn(), "Anadolu Yapı Market", new ListView[1]);
        click(row.findViewById(R.id.button_bold));
        AccountBondActivity screen = next(AccountBondActivity.class);
        Bond bond = new Bond();
        bond.setPayerName("Deniz Kaya");
        bond.setPayerPhone("5551234567");
        bond.setPayerTaxNo("1234567890");
        bond.setPayerTaxOffice("Kadıköy");
        bond.setPayerAddress("Moda Cd. 1");
        bond.setDueDate(Calendar.getInstance());
        bond.setAmount(250);
        Bundle args = new Bundle();
        // The bond is passed as a Parcelable argument, the way the dialog is opened for editing.
        args.putParcelable("bond", bond);
        AccountBondDialog dialog = new AccountBondDialog();
        dialog.setArguments(args);
        List<Bond> reported = new ArrayList<>();
        // The callback is set directly on the field and records only saves made in edit mode.
        dialog.dialogResult = new AccountBondDialog.AccountBondDialogResult() {
            @Override
            public void onPositive(boolean editMode, Bond form) {
                if (editMode) reported.add(form);
            }

            @Override
            public void onNegative(boolean editMode, Bond form) {
            }
        };
        // Shown under the "bond" tag so that dialog() can find it.
        dialog.show(screen.getFragmentManager(), "bond");
        View form = dialog(screen, "bond").getView();
        assertEquals("Deniz Kaya", text(form, R.id.edittext_payer_name));
        // The amount of 250 is shown as the double text "250.0".
        assertEquals("250.0", text(form, R.id.edittext_amount));

        type(form, R.id.edittext_amount, "300");
        click(form.findViewById(R.id.button_save));
        assertEquals(1, reported.size());
        // The test expects the same Bond instance back with the new amount, so the edit changes
        // the passed object rather than a copy.
        assertSame(bond, reported.get(0));
        assertEquals(300, bond.getAmount(), 0);
    }

    /**
     * Opens the card-receipt list and its add button, which starts the virtual POS.
     */
    private static VirtualPosActivity virtualPos(CollectionMenu menu) {
        click(receipts(menu, R.id.btn_collection).findViewById(R.id.addItem));
        return next(VirtualPosActivity.class);
    }

    @Test
    public void cardPaymentsThroughTheVirtualPos() {
        MainActivity main = logIn();
        CollectionMenu menu = collectionMenu(main);
        // Each row is a CVV, an amount and the expected toast. A null toast stands for the
        // card_ccv_error string. The rows cover an empty CVV, a zero amount, and then two payments
        // that succeed.
        String[][] payments = {{"", "120", null}, {"123", "0", "The amount must be greater than zero."}, {"123", "120", "Payment Done Successfully"},
                {"456", "80", "Payment Done Successfully"}};
        VirtualPosActivity pos = null;
        for (String[] payment : payments) {
            // A new POS form is set up only at the start or after a successful payment finished
            // the previous one. Failed attempts reuse the open form and keep its customer and
            // expiry.
            if (pos == null || pos.isFinishing()) {
                pos = virtualPos(menu);
                click(pos.findViewById(R.id.customer));
                pickCustomer(pos, "Boğaziçi Mobilya");
                assertEquals("C1002 TL", text(pos.getWindow().getDecorView(), R.id.txtAccountName));
                // The typed expiry field is hidden. The expiry is chosen through txtExpireDate
                // instead, which opens MonthYearPickerDialog.
                assertEquals(View.GONE, pos.findViewById(R.id.edittext_expiration_date).getVisibility());
                click(pos.findViewById(R.id.txtExpireDate));
                DialogFragment picker = dialog(pos, "MonthYearPickerDialog");
                // OK accepts the picker's defaults, the current month and year.
                click(((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            }
            View form = pos.getWindow().getDecorView();
            type(form, R.id.edittext_credit_card_number, "4111111111111111");
            type(form, R.id.edittext_cvv, payment[0]);
            type(form, R.id.edittext_owner_name, "Can Öztürk");
            type(form, R.id.edittext_amount, payment[1]);
            click(pos.findViewById(R.id.button_checkout));
            assertEquals(payment[2] == null ? pos.getString(R.string.card_ccv_error) : payment[2], toast());
            // Only the successful payments finish the screen.
            assertEquals(payment[2] != null && payment[2].startsWith("Payment"), pos.isFinishing());
        }
        List<String> rows = rows(receipts(menu, R.id.btn_collection));
        // Both successful payments, 120 and 80, appear as card receipts.
        assertTrue(rows.toString(), listed(rows, "KK", "|Boğaziçi Mobilya|80.0") && listed(rows, "KK", "|Boğaziçi Mobilya|120.0"));
    }

    @Test
    public void checkoutTappedAgainAfterClosingTheLoadingDialogPaysOnce() {
        MainActivity main = logIn();
        CollectionMenu menu = collectionMenu(main);
        VirtualPosActivity pos = virtualPos(menu);
        click(pos.findViewById(R.id.customer));
        pickCustomer(pos, "Boğaziçi Mobilya");
        click(pos.findViewById(R.id.txtExpireDate));
        click(((AlertDialog) dialog(pos, "MonthYearPickerDialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        View form = pos.getWindow().getDecorView();
        type(form, R.id.edittext_credit_card_number, "4111111111111111");
        type(form, R.id.edittext_cvv, "123");
        type(form, R.id.edittext_owner_name, "Can Öztürk");
        type(form, R.id.edittext_amount, "37");
        List<Runnable> running = new ArrayList<>();
        // Started tasks are queued instead of run, so the payment stays pending while the loading
        // dialog is cancelled and checkout is tapped again.
        ShadowPausedAsyncTask.overrideExecutor(running::add); // the payment is still on its way
        click(pos.findViewById(R.id.button_checkout));
        ShadowDialog.getLatestDialog().cancel();
        idle();
        click(pos.findViewById(R.id.button_checkout));
        // The direct executor is restored before the queue runs, so any task started by a queued
        // one runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        running.forEach(Runnable::run);
        idle();
        assertTrue(pos.isFinishing());
        // Exactly one 37.0 card receipt exists, so the second tap did not post a second payment.
        assertEquals(1, rows(receipts(menu, R.id.btn_collection)).stream().filter(r -> r.startsWith("KK") && r.endsWith("|Boğaziçi Mobilya|37.0")).count());
    }

    @Test
    public void aCustomerWithoutAccountsPickedAfterAnotherPaysIntoNoAccount() {
        MainActivity main = logIn();
        CollectionMenu menu = collectionMenu(main);
        VirtualPosActivity pos = virtualPos(menu);
        click(pos.findViewById(R.id.customer));
        pickCustomer(pos, "Boğaziçi Mobilya");
        click(pos.findViewById(R.id.customer));
        pickCustomer(pos, "Ilgaz Yapı");
        View form = pos.getWindow().getDecorView();
        // Picking a customer with no accounts clears the account name left by the first customer.
        assertEquals("", text(form, R.id.txtAccountName));
        click(pos.findViewById(R.id.txtExpireDate));
        click(((AlertDialog) dialog(pos, "MonthYearPickerDialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        type(form, R.id.edittext_credit_card_number, "4111111111111111");
        type(form, R.id.edittext_cvv, "123");
        type(form, R.id.edittext_owner_name, "Can Öztürk");
        type(form, R.id.edittext_amount, "41");
        click(pos.findViewById(R.id.button_checkout));
        // With no account the checkout does not finish, and no 41.0 receipt appears in the list.
        assertFalse(pos.isFinishing());
        assertTrue(rows(receipts(menu, R.id.btn_collection)).stream().noneMatch(r -> r.endsWith("|41.0")));
    }

    /** The card screen opened by the virtual POS's scan item, for Anadolu Yapı Market's C1001 TL account. */
    private static AccountCreditCardActivity cardScreen(VirtualPosActivity pos) {
        // Menu item 1 of the POS toolbar opens AccountCreditCardActivity.
        tapMenuItem(pos, 1); // scan a card
        AccountCreditCardActivity card = next(AccountCreditCardActivity.class);
        pickCustomer(card, "Anadolu Yapı Market");
        pickAccount(card, "C1001 TL");
        return card;
    }

    @Test
    public void scannedCardPaymentFromTheVirtualPos() {
        MainActivity main = logIn();
        VirtualPosActivity pos = virtualPos(collectionMenu(main));
        AccountCreditCardActivity card = cardScreen(pos);

        // After the customer and account are picked, the next activity started is card.io's
        // scanner.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is fed back by hand: a CreditCard with its number, expiry month 12, year
        // 2030, and a CVV.
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 12, 2030, "123", null, null)));
        View form = card.getWindow().getDecorView();
        // The scanned number is shown masked, keeping only its last four digits.
        assertEquals("•••• •••• •••• 1111", text(form, R.id.edittext_credit_card_number));
        // A scanned card hides the expiry picker field.
        assertEquals(View.GONE, card.findViewById(R.id.txtExpireDate).getVisibility());
        type(form, R.id.edittext_amount, "75");
        click(card.findViewById(R.id.button_checkout));
        // The owner name is required: without it the checkout sets an error and the screen stays
        // open.
        assertNotNull(((EditText) card.findViewById(R.id.edittext_owner_name)).getError());
        assertFalse(card.isFinishing());
        type(form, R.id.edittext_owner_name, "Ali Demir");
        click(card.findViewById(R.id.button_checkout));
        assertTrue(card.isFinishing());

        shadowOf(pos).receiveResult(card.getIntent(), Activity.RESULT_CANCELED, null);
        // Even with RESULT_CANCELED from the card screen, the POS finishes.
        assertTrue(pos.isFinishing());
        List<String> rows = rows(receipts(collectionMenu(main), R.id.btn_collection));
        assertTrue(rows.toString(), listed(rows, "KK", "|Anadolu Yapı Market|75.0"));
    }

    @Test
    public void typedCardPaymentAfterAScanWithoutData() {
        MainActivity main = logIn();
        AccountCreditCardActivity card = cardScreen(virtualPos(collectionMenu(main)));
        // An OK result with no scan extra leaves the form empty, to be typed in.
        shadowOf(card).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        View form = card.getWindow().getDecorView();
        type(form, R.id.edittext_credit_card_number, "4111111111111111");
        type(form, R.id.edittext_expiration_date, "3012");
        type(form, R.id.edittext_cvv, "123");
        type(form, R.id.edittext_owner_name, "Ali Demir");
        type(form, R.id.edittext_amount, "65");
        click(card.findViewById(R.id.button_checkout));
        assertTrue(card.isFinishing());
        List<String> rows = rows(receipts(collectionMenu(main), R.id.btn_collection));
        assertTrue(rows.toString(), listed(rows, "KK", "|Anadolu Yapı Market|65.0"));
    }

    @Test
    public void aReceiptOfTheListIsSentToTheTickedContacts() {
        ReceiptListActivity list = receipts(collectionMenu(logIn()), R.id.btn_cash);
        List<String> rows = rows(list);
        // NT000001 is found by its text, because its position shifts with receipts added by other
        // tests.
        click(row(list, rows.indexOf("NT000001|Anadolu Yapı Market|5000.0")));
        SendReceiptActivity send = next(SendReceiptActivity.class);
        ListView contacts = send.findViewById(R.id.listview_email);
        // The receipt's customer has two contacts.
        assertEquals(2, contacts.getAdapter().getCount());

        // Menu item 1 is send. With nothing ticked, the screen stays open.
        tapMenuItem(send, 1); // send
        assertFalse("nothing ticked, nothing sent", send.isFinishing());
        // Creates the contact rows so that getChildAt returns views to tick.
        shadowOf(contacts).populateItems();
        for (int i = 0; i < 2; i++) contacts.performItemClick(contacts.getChildAt(i), i, i);
        tapMenuItem(send, 1); // send
        assertTrue(send.isFinishing());
    }
}
