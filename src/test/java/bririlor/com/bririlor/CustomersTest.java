/*
 * Robolectric tests that drive the customer screens as a user would: the list opened from the main
 * menu, its search, the customer card with its bottom tabs, the add screen's three pager steps,
 * and the address, contact, note and account screens reached from the card. The private helpers at
 * the top find views, read the rows of lists, tap rows and action bar items and answer dialogs,
 * and every test is a chain of them. The tests read seed customers such as "Anadolu Yapı Market"
 * and the token held by SessionManager. Tests that edit or delete first add a customer with a name
 * of their own and find it again by search. A few tests route AsyncTask work into a list so a
 * screen can be checked while its load or post is still pending, then set Runnable::run again
 * before running what was held.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import bririlor.com.bririlor.ui.AccountCashActivity;
import bririlor.com.bririlor.ui.AccountTransactionActivity;
import bririlor.com.bririlor.ui.AddCustomerActivity;
import bririlor.com.bririlor.ui.CustomerActivity;
import bririlor.com.bririlor.ui.CustomerAddressActivity;
import bririlor.com.bririlor.ui.CustomerContactActivity;
import bririlor.com.bririlor.ui.CustomerListActivity;
import bririlor.com.bririlor.ui.CustomerNoteActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.views.ErrorView;

/** Customers from the main menu: list and search, the card, adding, addresses, contacts, notes, accounts. */
public class CustomersTest extends AppTestBase {

    // ---- helpers

    private static CustomerListActivity customers(MainActivity main) {
        // Each call opens a new list screen from the main menu, which is how the first test checks
        // that a search outlives its screen.
        return openFromMenu(main, R.string.navdrawer_item_customers, CustomerListActivity.class);
    }

    /** The text of one view of every row of a list. */
    private static List<String> rows(ListView list, int id) {
        // The shadow builds the list's child views from its adapter, so getChildCount and
        // getChildAt below see one child per row; without it a list that was never laid out has no
        // children.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        // Every row must hold a TextView with that id, or the cast or the getText call throws; the
        // list's order is kept, so an index here is the row's position.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** Taps the row whose view with that id shows the text. */
    private static void tapRow(ListView list, int id, String text) {
        // indexOf picks the first row with the text, so with duplicate texts only the first is
        // tapped; a missing text gives -1 and fails with a message naming it.
        int i = rows(list, id).indexOf(text);
        assertTrue(text + " not listed", i >= 0);
        // The row's index is passed both as position and as id, so a screen that reads the item id
        // gets the position and not an id from its adapter.
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when no view in the tree has the type.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The action bar's menu, as the screen and its fragments built it. */
    private static Menu menu(Activity a) {
        // The Toolbar is found in the window's own view tree, so items that fragments add to it
        // are included; with no Toolbar in the window getMenu is called on null.
        idle();
        return find(a.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /**
     * Several screens give their items plain small ids such as 1, 2 or 4 instead of resource ids;
     * the assertion fails with the id before a tap on an item that does not exist.
     */
    private static void tapMenu(Activity a, int id) {
        Menu menu = menu(a);
        assertNotNull("no menu item " + id, menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The customer is tapped by its shown name, so the name must be on the list as it is filtered
     * at that moment.
     */
    private static CustomerActivity open(CustomerListActivity list, String name) {
        tapRow(list.findViewById(R.id.listView_customers), R.id.textView_customerName, name);
        CustomerActivity card = next(CustomerActivity.class);
        idle(); // the card has loaded
        return card;
    }

    /** Selects a bottom tab of the customer card and returns its list. */
    private static ListView tab(CustomerActivity card, int position, int listId) {
        // The bar first moves to another tab (2 when tab 1 is wanted, 1 otherwise) and then back,
        // so the wanted tab is always reached from a different one, even when it was already
        // current; for example tab 3 goes 1 then 3, and tab 1 goes 2 then 1.
        BottomNavigationBar bar = card.findViewById(R.id.tabs);
        bar.selectTab(position == 1 ? 2 : 1);
        idle();
        bar.selectTab(position);
        idle();
        return card.findViewById(listId);
    }

    /** Answers the latest ConfirmationDialog. */
    private static void confirm(boolean ok) {
        idle();
        // The cast holds only for an androidx AlertDialog; ok taps the positive button, false the
        // negative one, which cancels the action.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Picks an entry of the list dialog a tap on the view opened. */
    private static void pick(Activity a, int id, int item) {
        // The tap must open a framework AlertDialog with a list, and item is the index of the
        // entry in that list.
        click(a.findViewById(id));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        idle();
    }

    private static String token() {
        return SessionManager.getInstance().getToken();
    }

    /** The page of the add screen's pager that holds the view. */
    private static View page(View view) {
        while (view.findViewById(R.id.button_next) == null) view = (View) view.getParent();
        return view;
    }

    /** A customer of this test's own, added on the add screen with a name alone. */
    private static void newCustomer(MainActivity main, String name) {
        // A finishing add screen is taken as the sign that the customer was saved.
        AddCustomerActivity add = addScreen(main, name);
        click(add.findViewById(R.id.button_add_customer));
        assertTrue(add.isFinishing());
    }

    /** The add screen on its last step, with a name alone typed on the first. */
    private static AddCustomerActivity addScreen(MainActivity main, String name) {
        // Steps: open the add screen, type the name, go next, then go next on the address page
        // with its default country and state, which leaves the screen on the contact page with its
        // add button.
        tapMenu(customers(main), R.id.add_customer);
        AddCustomerActivity add = next(AddCustomerActivity.class);
        type(add, R.id.edittext_customer_name, name);
        click(add.findViewById(R.id.button_next));
        click(page(add.findViewById(R.id.edittext_address_abbreviation)).findViewById(R.id.button_next));
        return add;
    }

    /** The customer list opened from the main menu, searched for the text. */
    private static CustomerListActivity search(MainActivity main, String text) {
        // Passing false sets the query without submitting it, so the list filters on the typed
        // text alone.
        CustomerListActivity list = customers(main);
        ((SearchView) menu(list).findItem(R.id.search_customer).getActionView()).setQuery(text, false);
        idle();
        return list;
    }

    /**
     * The names of the customer list's rows, in their order on the list.
     */
    private static List<String> names(CustomerListActivity list) {
        return rows(list.findViewById(R.id.listView_customers), R.id.textView_customerName);
    }

    // ---- 1. list and search

    @Test
    public void listSearchesKeepsTheSearchAndOpensACustomer() {
        // Seed customers are checked with containsAll, since other tests add customers of their
        // own to the same list.
        MainActivity main = logIn();
        CustomerListActivity list = customers(main);
        ListView rows = list.findViewById(R.id.listView_customers);
        List<String> names = rows(rows, R.id.textView_customerName);
        assertTrue(names.containsAll(List.of("Anadolu Yapı Market", "Boğaziçi Mobilya", "Kuzey Pencere")));
        List<String> places = rows(rows, R.id.textView_address);
        assertEquals("İstanbul, Türkiye", places.get(names.indexOf("Anadolu Yapı Market")));
        assertEquals("", places.get(names.indexOf("Kuzey Pencere"))); // no address: no place of another row

        // A lowercase "cam" matches "Ege Cam Dekorasyon", so the search ignores case, and it
        // leaves that one row.
        SearchView search = (SearchView) menu(list).findItem(R.id.search_customer).getActionView();
        search.setQuery("cam", false);
        idle();
        assertEquals(List.of("Ege Cam Dekorasyon"), rows(rows, R.id.textView_customerName));

        // The list is opened again from the menu and still shows the query "cam" and the one
        // matching row.
        CustomerListActivity again = customers(main);
        assertEquals("cam", ((SearchView) menu(again).findItem(R.id.search_customer).getActionView()).getQuery().toString());
        assertEquals(List.of("Ege Cam Dekorasyon"), rows(again.findViewById(R.id.listView_customers), R.id.textView_customerName));
        CustomerActivity card = open(again, "Ege Cam Dekorasyon");
        assertEquals("Ege Cam Dekorasyon", text(card, R.id.textViewCompanyName));
    }

    @Test
    public void aFailedLoadShowsTheErrorScreenWhoseTapLoadsAgain() {
        // The query "ege" is stored on the first list screen before the token is spoiled, so the
        // next screen starts its load with that search.
        MainActivity main = logIn();
        CustomerListActivity list = customers(main);
        ((SearchView) menu(list).findItem(R.id.search_customer).getActionView()).setQuery("ege", false);
        SessionManager.getInstance().setToken("expired"); // the backend refuses the search; a plain load signs in again

        CustomerListActivity failed = customers(main);
        // The error screen is a framework fragment placed on the content view and shown as an
        // ErrorView.
        android.app.Fragment error = failed.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(error.getView() instanceof ErrorView);
        // A tap on the error removes the fragment and loads the whole list, not the search, as the
        // two names below show.
        click(error.getView());
        assertNull(failed.getFragmentManager().findFragmentById(android.R.id.content));
        assertTrue(rows(failed.findViewById(R.id.listView_customers), R.id.textView_customerName)
                .containsAll(List.of("Anadolu Yapı Market", "Ege Cam Dekorasyon")));
        // The load after the tap leaves a new token in the session in place of the spoiled one.
        assertFalse(token().equals("expired"));
    }

    @Test
    public void aScreenRecreatedOverTheErrorScreenLoadsAgainWithoutADeadErrorScreen() {
        MainActivity main = logIn();
        CustomerListActivity list = customers(main);
        ((SearchView) menu(list).findItem(R.id.search_customer).getActionView()).setQuery("ege", false);
        SessionManager.getInstance().setToken("expired"); // the backend refuses the search
        // The screen is built directly, with its intent, rather than through the menu.
        ActivityController<CustomerListActivity> failed = Robolectric.buildActivity(CustomerListActivity.class, new Intent(main, CustomerListActivity.class)).setup();
        idle();
        assertNotNull(find(failed.get().getWindow().getDecorView(), ErrorView.class));

        // turned: while its own load runs, the screen shows the load, not an error screen whose tap does nothing
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is now only queued in loads, so the load started by recreate stays
        // pending while the screen is checked.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        failed.recreate();
        assertNull(find(failed.get().getWindow().getDecorView(), ErrorView.class));
        // While the load is pending the progress view is visible and no ErrorView is on the
        // screen.
        assertEquals(View.VISIBLE, failed.get().findViewById(R.id.status).getVisibility());
        // Runnable::run is set again before the held loads run, so any task they start runs at
        // once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loads.forEach(Runnable::run);
        idle();
        click(find(failed.get().getWindow().getDecorView(), ErrorView.class)); // the search failed again; a tap loads all
        assertTrue(rows(failed.get().findViewById(R.id.listView_customers), R.id.textView_customerName).contains("Ege Cam Dekorasyon"));
    }

    // ---- 2. the customer card

    @Test
    public void cardShowsActsSharesEditsAndDeletes() {
        // The card shows the seed customer's number, phones and address as they are stored.
        MainActivity main = logIn();
        CustomerActivity card = open(customers(main), "Anadolu Yapı Market");
        assertEquals("C1001", text(card, R.id.textViewCompanyNo));
        assertEquals("0532 555 0101", text(card, R.id.textViewMobile));
        assertEquals("0216 555 0101", text(card, R.id.textViewHome));
        assertTrue(text(card, R.id.textViewAddress).startsWith("Atatürk Cad. No:12 Kadıköy"));

        click(card.findViewById(R.id.button_mobile_call));
        // The dial intent's data encodes spaces as %20, so they are turned back into spaces before
        // the compare.
        assertEquals("tel:0532 555 0101", shadowOf(card).getNextStartedActivity().getDataString().replace("%20", " "));
        click(card.findViewById(R.id.button_email));
        // The mail intent is nested in the started one under EXTRA_INTENT, and its first recipient
        // is the customer's address.
        Intent mail = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@anadolu-yapi.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(card.findViewById(R.id.button_direction));
        assertEquals(Intent.ACTION_VIEW, shadowOf(card).getNextStartedActivity().getAction());
        click(card.findViewById(R.id.button_globe));
        assertEquals("http://www.anadolu-yapi.example", shadowOf(card).getNextStartedActivity().getDataString());

        // Item 5 of the card's menu opens a dialog whose share button starts an intent with the
        // customer's fields as text, one per line.
        tapMenu(card, 5);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_dialog_share_btn));
        String shared = shadowOf(card).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Mobile phone: 0532 555 0101\nHome phone: 0216 555 0101\n"));

        // The edit and the delete work on a customer added by this test, so the seed customers
        // stay as other tests expect them.
        newCustomer(main, "Kartal Alüminyum");
        CustomerActivity own = open(search(main, "Kartal"), "Kartal Alüminyum");
        // Item 2 makes the card's fields editable and item 4 saves them; a finishing card means
        // the save went through.
        tapMenu(own, 2);
        type(own, R.id.edittext_company_name, "Kartal Alüminyum Doğrama");
        type(own, R.id.edittext_company_no, "K-77");
        tapMenu(own, 4);
        assertTrue(own.isFinishing());

        CustomerActivity again = open(search(main, "Kartal"), "Kartal Alüminyum Doğrama");
        assertEquals("K-77", text(again, R.id.textViewCompanyNo));
        // Item 1 asks to delete, and only the confirmed delete closes the card and removes the
        // customer from the search.
        tapMenu(again, 1);
        confirm(true);
        assertTrue(again.isFinishing());
        assertEquals(List.of(), names(search(main, "Kartal")));
    }

    @Test
    public void cardRefusesAnEmptyNameAndKeepsACustomerWhoseDeleteIsCancelled() {
        MainActivity main = logIn();
        newCustomer(main, "Martı Cam");
        CustomerActivity card = open(search(main, "Martı"), "Martı Cam");
        tapMenu(card, 2);
        // A name of spaces alone counts as empty: the save shows the unexpected-error toast and
        // the card stays open.
        type(card, R.id.edittext_company_name, "  ");
        tapMenu(card, 4);
        assertEquals(card.getString(R.string.error_unexpected), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());

        // The list screen comes from the menu again; per the first test it keeps the last search,
        // here "Martı".
        CustomerActivity again = open(customers(main), "Martı Cam");
        tapMenu(again, 1);
        // Declining the confirmation keeps both the card and the customer.
        confirm(false);
        assertFalse(again.isFinishing());
        assertEquals(List.of("Martı Cam"), names(search(main, "Martı")));
    }

    // ---- 3. add customer

    @Test
    public void addsACustomerWithItsAddressAndContactInThreeSteps() {
        MainActivity main = logIn();
        CustomerListActivity list = customers(main);
        tapMenu(list, R.id.add_customer);
        AddCustomerActivity add = next(AddCustomerActivity.class);
        androidx.viewpager.widget.ViewPager pager = add.findViewById(R.id.pager);
        View next = add.findViewById(R.id.button_next);
        // The next button stays disabled until the name holds something other than spaces.
        assertFalse(next.isEnabled());
        type(add, R.id.edittext_customer_name, "   ");
        assertFalse(next.isEnabled()); // a blank name is no name

        type(add, R.id.edittext_customer_name, "Yıldız Pencere");
        type(add, R.id.edittext_customer_no, "Y-501");
        click(next);
        assertEquals(1, pager.getCurrentItem());
        // The address step opens with Türkiye and İstanbul already picked in the two spinners.
        assertEquals("Türkiye", ((Spinner) add.findViewById(R.id.spinner_address_country)).getSelectedItem().toString());
        assertEquals("İstanbul", ((Spinner) add.findViewById(R.id.spinner_address_state)).getSelectedItem().toString());
        type(add, R.id.edittext_address_abbreviation, "Merkez");
        type(add, R.id.edittext_address, "Bağdat Cad. No:7");
        type(add, R.id.edittext_address_city, "Kadıköy");
        type(add, R.id.edittext_address_phone, "0216 555 0901");
        // The address page has its own next button, found through page; the button found by id on
        // the screen belongs to the first page.
        click(page(add.findViewById(R.id.edittext_address_abbreviation)).findViewById(R.id.button_next));
        assertEquals(2, pager.getCurrentItem());
        type(add, R.id.edittext_contact_name, "Deniz");
        type(add, R.id.edittext_contact_surname, "Kara");
        type(add, R.id.edittext_contact_email, "deniz@yildiz-pencere.example");
        click(add.findViewById(R.id.button_add_customer));
        assertTrue(add.isFinishing());

        CustomerListActivity after = customers(main);
        ListView rows = after.findViewById(R.id.listView_customers);
        List<String> names = rows(rows, R.id.textView_customerName);
        // The new customer's row shows "state, country" from the address step, like the seed rows.
        assertEquals("İstanbul, Türkiye", rows(rows, R.id.textView_address).get(names.indexOf("Yıldız Pencere")));
        CustomerActivity card = open(after, "Yıldız Pencere");
        assertEquals("Y-501", text(card, R.id.textViewCompanyNo));
        assertEquals("0216 555 0901", text(card, R.id.textViewHome));
        // A contact's row title is the prefix, name, surname and a bracketed title; with no prefix
        // and no title, as here, only the leading space and the names are left.
        assertEquals(List.of(" Deniz Kara"), rows(tab(card, 2, R.id.listViewCustomerContacts), R.id.textViewContactTitle));
    }

    @Test
    public void anExpiredSessionSignsInAgainAndStillAddsTheCustomer() {
        MainActivity main = logIn();
        AddCustomerActivity add = addScreen(main, "Sahil Cam");
        SessionManager.getInstance().setToken("expired"); // the backend asks for a new login and the same call again
        click(add.findViewById(R.id.button_add_customer));
        assertTrue(add.isFinishing());
        // The add still goes through after the new login, and the token is no longer the spoiled
        // one.
        assertFalse(token().equals("expired"));
        assertEquals(List.of("Sahil Cam"), names(search(main, "Sahil")));
    }

    @Test
    public void aSecondTapOnAddWhileThePostRunsAddsTheCustomerOnce() {
        MainActivity main = logIn();
        AddCustomerActivity add = addScreen(main, "Tek Kayit Cam");
        List<Runnable> posts = new ArrayList<>();
        // Both taps happen while the first post is still queued, so the second tap meets an add
        // that is already running.
        ShadowPausedAsyncTask.overrideExecutor(posts::add);
        click(add.findViewById(R.id.button_add_customer));
        click(add.findViewById(R.id.button_add_customer));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        posts.forEach(Runnable::run);
        idle();
        assertTrue(add.isFinishing());
        // After the held posts run, the search finds the name just once.
        assertEquals(List.of("Tek Kayit Cam"), names(search(main, "Tek Kayit")));
    }

    // ---- 4. addresses

    @Test
    public void addsEditsAndDeletesAnAddress() {
        CustomerActivity card = open(customers(logIn()), "Anadolu Yapı Market");
        // The addresses are on tab 1 of the card, where the card's menu item 1 adds an address.
        ListView list = tab(card, 1, R.id.listViewAddresses);
        assertTrue(rows(list, R.id.textViewAbbr).containsAll(List.of("Merkez", "Depo")));

        tapMenu(card, 1);
        CustomerAddressActivity add = next(CustomerAddressActivity.class);
        type(add, R.id.edittext_address, "Ostbahnhof 3");
        // Item 1 of the address screen saves; without an abbreviation the field shows the
        // required-field error and the screen stays open.
        tapMenu(add, 1);
        assertEquals(add.getString(R.string.error_field_required),
                ((EditText) add.findViewById(R.id.edittext_address_abbreviation)).getError().toString());
        assertFalse(add.isFinishing());
        type(add, R.id.edittext_address_abbreviation, "Berlin Büro");
        type(add, R.id.edittext_address_city, "Berlin");
        Spinner country = add.findViewById(R.id.spinner_address_country);
        // The country is picked by its label, and the following idle lets the state spinner refill
        // for that country before state 1 is picked.
        for (int i = 0; i < country.getCount(); i++) if (country.getItemAtPosition(i).toString().equals("Germany")) country.setSelection(i);
        idle();
        ((Spinner) add.findViewById(R.id.spinner_address_state)).setSelection(1);
        tapMenu(add, 1);
        assertTrue(add.isFinishing());

        list = tab(card, 1, R.id.listViewAddresses);
        List<String> abbrs = rows(list, R.id.textViewAbbr);
        // An address row joins street and city with a bare comma and the rest with comma and
        // space, e.g. "Ostbahnhof 3,Berlin, Berlin, Germany".
        assertEquals("Ostbahnhof 3,Berlin, Berlin, Germany", rows(list, R.id.textViewAddress).get(abbrs.indexOf("Berlin Büro")));
        tapRow(list, R.id.textViewAbbr, "Berlin Büro");
        CustomerAddressActivity edit = next(CustomerAddressActivity.class);
        assertEquals("Berlin", ((Spinner) edit.findViewById(R.id.spinner_address_state)).getSelectedItem().toString());
        type(edit, R.id.edittext_address_phone, "+49 30 5550100");
        // On an existing address item 2 updates it and item 3 deletes it after a confirmation.
        tapMenu(edit, 2);
        assertTrue(edit.isFinishing());

        list = tab(card, 1, R.id.listViewAddresses);
        abbrs = rows(list, R.id.textViewAbbr);
        assertEquals("+49 30 5550100", rows(list, R.id.textViewPhone).get(abbrs.indexOf("Berlin Büro")));
        tapRow(list, R.id.textViewAbbr, "Berlin Büro");
        CustomerAddressActivity delete = next(CustomerAddressActivity.class);
        tapMenu(delete, 3);
        confirm(true);
        assertTrue(delete.isFinishing());
        assertFalse(rows(tab(card, 1, R.id.listViewAddresses), R.id.textViewAbbr).contains("Berlin Büro"));
    }

    // ---- 5. contacts

    @Test
    public void addsEditsAndDeletesAContact() {
        CustomerActivity card = open(customers(logIn()), "Anadolu Yapı Market");
        // The contacts are on tab 2; their row titles look like " Mr. Ali Demir (Purchasing
        // manager)".
        ListView list = tab(card, 2, R.id.listViewCustomerContacts);
        assertTrue(rows(list, R.id.textViewContactTitle).containsAll(
                List.of(" Mr. Ali Demir (Purchasing manager)", " Ms. Zeynep Aksoy (Accounting)")));

        tapMenu(card, 1);
        CustomerContactActivity add = next(CustomerContactActivity.class);
        type(add, R.id.edittext_contact_title, "Architect");
        // Saving with a title but no name puts the required-field error on the name, and the
        // screen stays open.
        tapMenu(add, 1);
        assertEquals(add.getString(R.string.error_field_required),
                ((EditText) add.findViewById(R.id.edittext_contact_name)).getError().toString());
        type(add, R.id.edittext_contact_prefix, "Ms.");
        type(add, R.id.edittext_contact_name, "Elif Şahin");
        type(add, R.id.edittext_gsm, "0537 555 0120");
        tapMenu(add, 1);
        assertTrue(add.isFinishing());

        list = tab(card, 2, R.id.listViewCustomerContacts);
        // The new contact is listed as " Ms. Elif Şahin (Architect)", built from its prefix, name
        // and title.
        tapRow(list, R.id.textViewContactTitle, " Ms. Elif Şahin (Architect)");
        CustomerContactActivity edit = next(CustomerContactActivity.class);
        assertEquals("0537 555 0120", text(edit, R.id.edittext_gsm));
        type(edit, R.id.edittext_contact_title, "Chief architect");
        // Item 2 of an open contact updates it, and item 3 deletes it after a confirmation.
        tapMenu(edit, 2);
        assertTrue(edit.isFinishing());

        list = tab(card, 2, R.id.listViewCustomerContacts);
        tapRow(list, R.id.textViewContactTitle, " Ms. Elif Şahin (Chief architect)");
        CustomerContactActivity delete = next(CustomerContactActivity.class);
        tapMenu(delete, 3);
        confirm(true);
        assertTrue(delete.isFinishing());
        assertFalse(rows(tab(card, 2, R.id.listViewCustomerContacts), R.id.textViewContactTitle)
                .contains(" Ms. Elif Şahin (Chief architect)"));
    }

    // ---- 6. notes

    /** The note's type, repeat type and repeat day, as its screen, opened from the notes tab, loads them. */
    private static String noteShown(CustomerActivity card, String title) {
        // The three shown fields are joined with "|", so a field left empty shows as an empty
        // part, as in "Destek|Yearly|".
        tapRow(tab(card, 3, R.id.listViewCustomerNotes), R.id.textViewNoteTitle, title);
        CustomerNoteActivity note = next(CustomerNoteActivity.class);
        return text(note, R.id.set_note_type) + "|" + text(note, R.id.set_repeat_type) + "|" + text(note, R.id.set_repeat_dayy);
    }

    @Test
    public void addsEditsAndDeletesANoteWithItsTypeAndRepeatRule() {
        MainActivity main = logIn();
        CustomerActivity card = open(customers(main), "Anadolu Yapı Market");
        // The notes tab is selected first, so the card's menu holds the add-note item under
        // Menu.FIRST.
        tab(card, 3, R.id.listViewCustomerNotes);
        tapMenu(card, Menu.FIRST);
        CustomerNoteActivity add = next(CustomerNoteActivity.class);
        tapMenu(add, 1);
        assertEquals(add.getString(R.string.error_unexpected), ShadowToast.getTextOfLatestToast()); // no title, no text
        assertFalse(add.isFinishing());

        type(add, R.id.reminder_title, "Showroom visit");
        type(add, R.id.editnote, "Show the new sliding doors.");
        // Note type entry 3, repeat type entry 2 and repeat day entry 2 are shown back as
        // "Destek|Weekly|Salı" once the note is opened again.
        pick(add, R.id.set_note_type, 3);
        pick(add, R.id.set_repeat_type, 2);
        pick(add, R.id.set_repeat_dayy, 2);
        tapMenu(add, 1);
        assertTrue(add.isFinishing());
        assertEquals("Destek|Weekly|Salı", noteShown(card, "Showroom visit"));

        ListView list = tab(card, 3, R.id.listViewCustomerNotes);
        List<String> titles = rows(list, R.id.textViewNoteTitle);
        assertTrue(titles.contains("Delivery call"));
        // The notes list shows each note's type next to its title, and the seed note "Delivery
        // call" is listed too.
        assertEquals("Destek", rows(list, R.id.textViewNoteType).get(titles.indexOf("Showroom visit")));

        // an edit that leaves the type alone keeps it, and a new repeat rule is saved
        tapRow(list, R.id.textViewNoteTitle, "Showroom visit");
        CustomerNoteActivity edit = next(CustomerNoteActivity.class);
        assertEquals("Destek", text(edit, R.id.set_note_type));
        // Only the repeat type changes, to entry 4; the reopened note keeps type "Destek", shows
        // "Yearly" and has an empty repeat day.
        pick(edit, R.id.set_repeat_type, 4);
        tapMenu(edit, 2);
        assertTrue(edit.isFinishing());
        assertEquals("Destek|Yearly|", noteShown(card, "Showroom visit"));

        // a monthly rule keeps the interval day it is given in an edit
        tapRow(tab(card, 3, R.id.listViewCustomerNotes), R.id.textViewNoteTitle, "Showroom visit");
        CustomerNoteActivity monthly = next(CustomerNoteActivity.class);
        // Repeat type entry 3 with interval day entry 5 is read back as the interval day "5" when
        // the note is opened again.
        pick(monthly, R.id.set_repeat_type, 3);
        pick(monthly, R.id.set_interval_day, 5);
        tapMenu(monthly, 2);
        assertTrue(monthly.isFinishing());
        tapRow(tab(card, 3, R.id.listViewCustomerNotes), R.id.textViewNoteTitle, "Showroom visit");
        assertEquals("5", text(next(CustomerNoteActivity.class), R.id.set_interval_day));

        tapRow(tab(card, 3, R.id.listViewCustomerNotes), R.id.textViewNoteTitle, "Showroom visit");
        CustomerNoteActivity delete = next(CustomerNoteActivity.class);
        // Item 3 of an open note deletes it after a confirmation, and the title is then gone from
        // the notes tab.
        tapMenu(delete, 3);
        confirm(true);
        assertTrue(delete.isFinishing());
        assertFalse(rows(tab(card, 3, R.id.listViewCustomerNotes), R.id.textViewNoteTitle).contains("Showroom visit"));
    }

    // ---- 7. accounts and transactions

    @Test
    public void listsAccountsWithBalancesAndOpensTheirTransactions() {
        CustomerActivity card = open(customers(logIn()), "Anadolu Yapı Market");
        // Accounts are on tab 4, in a list with the platform's list id; the seed customer has a TL
        // and a USD account, in that order.
        ListView accounts = tab(card, 4, android.R.id.list);
        assertEquals(List.of("C1001 TL", "C1001 USD"), rows(accounts, R.id.textViewAccountAbbr));
        // The credit is shown with a thousands separator and two decimals.
        assertEquals("50,000.00", rows(accounts, R.id.textViewAccountCredit).get(0));

        click(accounts.getChildAt(0).findViewById(R.id.button_cash));
        // The cash screen is read from the application's started activities, not the card's, and
        // gets the account id as a string extra.
        Intent cash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountCashActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("1", cash.getStringExtra("account_id"));

        tapRow(accounts, R.id.textViewAccountAbbr, "C1001 TL");
        AccountTransactionActivity trans = next(AccountTransactionActivity.class);
        ListView list = trans.findViewById(R.id.listViewAcccountTransaction);
        // Both columns come from the same rows in the same order, so an index into receipts also
        // picks that receipt's amount.
        List<String> receipts = rows(list, R.id.textViewTransactionReceiptType), amounts = rows(list, R.id.textViewTransactionAmount);
        // data.json's receipts of the account (other tests add theirs)
        assertEquals("5,000.00 TL", amounts.get(receipts.indexOf("Cash collection - NT000001")));
        assertEquals("11,800.00 TL", amounts.get(receipts.indexOf("Sales invoice - SF000001")));
    }
}
