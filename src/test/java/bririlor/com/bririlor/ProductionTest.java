/*
 * Drives the GlassCad and PenCad order lists, the bench and batch screens, the PenCad drawing and
 * the production line tabs against the backend's sample data. Small helpers read list screens:
 * rows makes a ListView build its rows, column collects one TextView's text per row, and position
 * and tapRow find and click a row by that text. search and pickStatus set the toolbar filters and
 * idle so the list can reload. resume replays pause and resume on a list screen after the detail
 * screen above it finished, so the list is read again after the change.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.menus.AbtManagementMenu;
import bririlor.com.bririlor.ui.BatchDetailActivity;
import bririlor.com.bririlor.ui.GlassCadActivity;
import bririlor.com.bririlor.ui.GlassCadAutoActivity;
import bririlor.com.bririlor.ui.GlassCadOrderActivity;
import bririlor.com.bririlor.ui.GlasscadDetailActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.PenCadActivity;
import bririlor.com.bririlor.ui.PenCadOrderActivity;
import bririlor.com.bririlor.ui.PenCadOrderDetailsActivity;
import bririlor.com.bririlor.ui.ProductionLineActivity;
import bririlor.com.bririlor.utils.SessionManager;

/** GlassCad and PenCad orders, benches and batches, the PenCad drawing and the production line. */
public class ProductionTest extends AppTestBase {

    private static List<View> rows(ListView list) {
        // populateItems has Robolectric create and attach the adapter's rows, which a ListView
        // that was never laid out lacks; without it getChildCount would be zero.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        // Child index i is later used as the adapter position by tapRow, which holds because the
        // list was never scrolled.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of one view in each row of a list. */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Every row must hold a TextView with that id; otherwise findViewById gives null and
        // getText throws.
        for (View row : rows(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    private static int position(ListView list, int id, String text) {
        int i = column(list, id).indexOf(text);
        // The message is built before assertTrue runs, so the column is read a second time even
        // when the text is found; on a miss it lists every text that was there.
        assertTrue(text + " not in " + column(list, id), i >= 0);
        return i;
    }

    private static void tapRow(ListView list, int id, String text) {
        int i = position(list, id, text);
        // The row view, the position and the id passed to the click listener all use the same
        // index i.
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void search(Activity screen, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar_actionbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    /** Picks a status in the toolbar spinner by its name. */
    private static void pickStatus(Activity screen, String name) {
        Spinner spinner = screen.findViewById(R.id.actionbar_spinner);
        // The search starts at index 2, so the spinner's first two entries are never matched; each
        // candidate's view is made through the adapter just to read its text1 label.
        for (int i = 2; i < spinner.getCount(); i++) {
            View v = spinner.getAdapter().getView(i, null, spinner);
            if (name.contentEquals(((TextView) v.findViewById(android.R.id.text1)).getText())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Reached when no entry from index 2 onward has that label.
        throw new AssertionError("no status " + name);
    }

    /** Back on a screen after the one above it closed. */
    private static void resume(Activity screen) {
        // The instrumentation calls the lifecycle methods directly, as the system would when the
        // screen above closes; the idle after them lets the reload that follows run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle();
    }

    private static View drawerItem(Activity screen, int title) {
        ViewGroup items = screen.findViewById(R.id.navdrawer_items_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView t = items.getChildAt(i).findViewById(R.id.title);
            // Children without a title view are skipped by the null check instead of failing.
            if (t != null && screen.getString(title).contentEquals(t.getText())) return items.getChildAt(i);
        }
        throw new AssertionError("no drawer item " + screen.getString(title));
    }

    /** Opens the main menu's drawer item with that title. */
    private static <T extends Activity> T openFromDrawer(MainActivity main, int title, Class<T> screen) {
        drawerItem(main, title).performClick();
        // Advancing the main looper by 300 ms of virtual time runs tasks posted with a delay up to
        // that long, which an idle at the current moment would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return next(screen);
    }

    private static GlassCadOrderActivity glassCadOrders() throws Exception {
        MainActivity main = logIn();
        // two more GlassCad orders waiting for approval, of this test's own: through the backend,
        // as no screen of the app makes a GlassCad order (they come from GlassCad itself)
        for (String customer : new String[]{"2", "4"}) {
            // The list is opened only after both orders were accepted, so its first load already
            // holds them.
            assertTrue(OCHttp.sendOrder("{\"type\":\"1032\",\"customer_id\":\"" + customer + "\",\"curr_id\":\"2\","
                    + "\"stocks\":[{\"stock_id\":\"1\",\"quantity\":3,\"unit_price\":120}]}", SessionManager.getInstance().getToken()));
        }
        return openFromMenu(main, R.string.navdrawer_item_glasscad, GlassCadOrderActivity.class);
    }

    @Test
    public void glassCadOrdersByStatusAndSearchAreApprovedOrCancelled() throws Exception {
        GlassCadOrderActivity orders = glassCadOrders();
        ListView list = orders.findViewById(android.R.id.list);
        // Order numbers are shown with a trailing space-dash-space, so the exact text including it
        // is matched.
        assertTrue(column(list, R.id.txtOrderNo).contains("SO-000004 - "));

        search(orders, "Ege");
        // The search narrows the list to a single customer row.
        assertEquals(List.of("Ege Cam Dekorasyon"), column(list, R.id.textview_product_name));

        // After the status pick, the list holds both of the test's new orders and leaves out an
        // order in another status, so the earlier search text no longer narrows it.
        pickStatus(orders, "Awaiting finance approval");
        List<String> customers = column(list, R.id.textview_product_name);
        assertTrue(customers.toString(), customers.containsAll(List.of("Ege Cam Dekorasyon", "Boğaziçi Mobilya")));
        assertFalse(customers.contains("Anadolu Yapı Market"));

        tapRow(list, R.id.textview_product_name, "Ege Cam Dekorasyon");
        GlasscadDetailActivity detail = next(GlasscadDetailActivity.class);
        assertEquals(List.of("Float cam 4 mm", "Float cam 4 mm"), column(detail.findViewById(R.id.glassdetail_list), R.id.txtStockName));
        click(detail.findViewById(R.id.btnApprove));
        // Approving closes the detail screen; resume refreshes the list below it, and the approved
        // order drops out of the awaiting filter.
        assertTrue(detail.isFinishing());
        resume(orders);
        assertFalse(column(list, R.id.textview_product_name).contains("Ege Cam Dekorasyon"));

        tapRow(list, R.id.textview_product_name, "Boğaziçi Mobilya");
        detail = next(GlasscadDetailActivity.class);
        click(detail.findViewById(R.id.btnCancel));
        assertTrue(detail.isFinishing());
        resume(orders);

        pickStatus(orders, "Approved");
        // position finds that customer's row under the Approved filter, and the status column at
        // the same index must read Approved.
        assertEquals("Approved", column(list, R.id.textview_status).get(position(list, R.id.textview_product_name, "Ege Cam Dekorasyon")));
        pickStatus(orders, "Cancelled");
        assertTrue(column(list, R.id.textview_product_name).contains("Boğaziçi Mobilya"));
    }

    @Test
    public void onlyAnOrderStillAwaitingApprovalIsApprovedOrCancelled() throws Exception {
        GlassCadOrderActivity orders = glassCadOrders();
        ListView list = orders.findViewById(android.R.id.list);

        // an order in production offers neither button
        tapRow(list, R.id.textview_product_name, "Anadolu Yapı Market");
        GlasscadDetailActivity detail = next(GlasscadDetailActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnCancel).getVisibility());

        // approved on another screen while this one was open: the server refuses, the screen stays
        tapRow(list, R.id.textview_product_name, "Kuzey Pencere");
        detail = next(GlasscadDetailActivity.class);
        // Tapping the same row twice opens two detail screens for one order; the second approves
        // it, so the first still shows the order as awaiting.
        tapRow(list, R.id.textview_product_name, "Kuzey Pencere");
        GlasscadDetailActivity other = next(GlasscadDetailActivity.class);
        click(other.findViewById(R.id.btnApprove));
        assertTrue(other.isFinishing());
        click(detail.findViewById(R.id.btnCancel));
        // The refused cancel leaves the screen open and shows the server's reason in a snackbar.
        assertFalse(detail.isFinishing());
        assertTrue(text(detail, R.id.snackbar_text), text(detail, R.id.snackbar_text).contains("not waiting for approval"));
    }

    @Test
    public void theGlassCadHubListsBenchesAndTheirBatches() {
        // The hub is reached by clicking the drawer list itself, and the hub's own drawer then
        // marks the GlassCad item as activated.
        GlassCadActivity hub = openFromDrawer(logIn(), R.string.navdrawer_item_glasscad, GlassCadActivity.class);
        assertTrue(drawerItem(hub, R.string.navdrawer_item_glasscad).isActivated());
        // The hub stays underneath the screens it starts, so its buttons can be clicked again
        // after next.
        click(hub.findViewById(R.id.btnOrder));
        next(GlassCadOrderActivity.class);
        click(hub.findViewById(R.id.btnAutomation));
        GlassCadAutoActivity benches = next(GlassCadAutoActivity.class);
        ListView list = benches.findViewById(R.id.list_benches);
        assertEquals(List.of("Kesim Tezgahı 1", "Rodaj Tezgahı"), column(list, R.id.textView_benchName));

        tapRow(list, R.id.textView_benchName, "Kesim Tezgahı 1");
        BatchDetailActivity batches = next(BatchDetailActivity.class);
        assertEquals("Kesim Tezgahı 1", batches.getSupportActionBar().getTitle().toString());
        // Batch rows reuse the bench-name TextView id for their labels, so column reads them with
        // that id.
        assertEquals(List.of("Parti 101", "Parti 101"), column(batches.findViewById(R.id.batch_list), R.id.textView_benchName));
    }

    @Test
    public void aCompanyWithNoBenchesIsToldSo() {
        // the user with two companies picks the second, which has GlassCad but no benches
        MainActivity main = logInToSecondCompany();
        GlassCadActivity hub = openFromDrawer(main, R.string.navdrawer_item_glasscad, GlassCadActivity.class);
        click(hub.findViewById(R.id.btnAutomation));
        GlassCadAutoActivity benches = next(GlassCadAutoActivity.class);
        // With no benches, the no-result view is shown and the adapter has zero rows.
        assertEquals(View.VISIBLE, benches.findViewById(R.id.error_view_no_result).getVisibility());
        assertEquals(0, ((ListView) benches.findViewById(R.id.list_benches)).getCount());
    }

    @Test
    public void penCadOrdersByStatusAndSearchShowTheirLines() {
        PenCadOrderActivity orders = openFromMenu(logIn(), R.string.navdrawer_item_pencad, PenCadOrderActivity.class);
        ListView list = orders.findViewById(android.R.id.list);
        assertTrue(column(list, R.id.txtOrderNo).containsAll(List.of("PC-0001 - ", "PC-0002 - ")));

        pickStatus(orders, "In production");
        // The In production filter leaves a single project.
        assertEquals(List.of("Ofis Levent"), column(list, R.id.textview_project_name));
        // A search that matches nothing empties the list; the next search then finds a project
        // that was not in the In production result, so searching does not keep the status filter.
        search(orders, "nothing like this");
        assertEquals(0, list.getCount());
        search(orders, "Villa");
        assertEquals(List.of("Villa Bodrum"), column(list, R.id.textview_project_name));

        // Only one row is left, so index 0 is the project the search found.
        click(rows(list).get(0));
        PenCadOrderDetailsActivity details = next(PenCadOrderDetailsActivity.class);
        ListView lines = details.findViewById(android.R.id.list);
        assertEquals(List.of("PVC 70 mm", "PVC 70 mm"), column(lines, R.id.SystemName));
        assertEquals(List.of("1200", "800"), column(lines, R.id.Width));
        assertEquals(List.of("1400", "2100"), column(lines, R.id.Height));
        // Only the drawable's type is checked here, not its pixels.
        assertTrue(((ImageView) rows(lines).get(0).findViewById(R.id.imageview_product_picture)).getDrawable() instanceof BitmapDrawable);

        click(rows(lines).get(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2 PVC 70 mm", ((TextView) dialog.findViewById(R.id.system)).getText().toString());
        // The unit comes from the app's own string, so the expected text follows whatever resource
        // the screen uses.
        assertEquals("800 " + details.getString(R.string.mm), ((TextView) dialog.findViewById(R.id.width)).getText().toString());
        assertEquals("Anthracite", ((TextView) dialog.findViewById(R.id.sashColor)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void abtManagementDrawsTheServersPenCadDrawing() {
        AbtManagementMenu menu = openFromMenu(logIn(), R.string.navdrawer_item_abtmanagement, AbtManagementMenu.class);
        click(menu.findViewById(R.id.btn_pencad));
        PenCadActivity drawing = next(PenCadActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) drawing.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The drawing is expected at exactly 300 by 200, and the pixel at (80, 100) is compared
        // with one exact ARGB value, so any change to the fill or placement of that pane fails the
        // test.
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        assertEquals(0xffbbdefb, bitmap.getPixel(80, 100)); // inside the data's left pane
    }

    @Test
    public void theProductionLineTabsShowTheMachineProjects() {
        ProductionLineActivity line = openFromMenu(logIn(), R.string.navdrawer_item_production_line, ProductionLineActivity.class);
        // Both projects of the machine are read from the RecyclerView after the forced layout in
        // projects.
        assertEquals(List.of("Project: PRJ-101", "Project: PRJ-102"), projects(line, R.id.projectId));
        assertEquals(List.of("Parts cut:\n2", "Parts cut:\n2"), projects(line, R.id.totalCutPart));
    }

    private static List<String> projects(Activity screen, int id) {
        RecyclerView list = screen.findViewById(R.id.projectsListView);
        // A RecyclerView binds rows only during layout, so it is measured and laid out at 480 by
        // 2000 pixels; findViewHolderForAdapterPosition gives null for a row that was not laid
        // out, so the height must fit every project.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }
}
