/*
 * Robolectric tests that start from a login and drive the CRM screens: the appointment list,
 * vehicle takeover, fuel and release with km checks and a status filter, a camera preview whose
 * picture follows moves, customer groups ticked into an action mode, and the employee details with
 * mail, call, map and photo upload. Each screen is opened through the intent the app started, then
 * the main looper is idled so posted work has run. List helpers lay out rows and read a TextView
 * by id, so each assertion compares the visible strings in row order. The vehicle test reads the
 * list again by plate after each dialog, so every step builds on the state left by the one before.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bririlor.com.bririlor.menus.CrmMenu;
import bririlor.com.bririlor.ui.CameraPreviewActivity;
import bririlor.com.bririlor.ui.CameraView;
import bririlor.com.bririlor.ui.CrmActivity;
import bririlor.com.bririlor.ui.EmployeeActivity;
import bririlor.com.bririlor.ui.EmployeeInfoActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.SmsActivity;
import bririlor.com.bririlor.ui.VehicleActivity;

/** CRM menu jobs (appointments, vehicles, cameras, customer groups) and the employees, from the main menu. */
public class CrmJobsTest extends AppTestBase {

    /** The screen the app started last, after what its start posted has run. */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = next(screen);
        idle();
        return activity;
    }

    private static CrmMenu crmMenu() {
        // Each CRM test logs in again and opens the CRM entry from the navigation drawer.
        return openFromMenu(logIn(), R.string.navdrawer_item_crm, CrmMenu.class);
    }

    /** The rows a list shows. */
    private static List<View> rows(ListView list) {
        // Lays out the ListView so that its child views exist; only the created children are read,
        // one per row in adapter order.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Every row must hold a TextView with the given id, or the cast and getText fail.
        for (View row : rows(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    @Test
    public void appointmentsOfTheUsersEmployee() {
        click(crmMenu().findViewById(R.id.btn_appointments));
        CrmActivity crm = open(CrmActivity.class);
        ListView list = crm.findViewById(android.R.id.list);
        // admin's employee 1 has two appointments; employee 3's is not among them
        assertEquals(Arrays.asList("Bo\u011fazi\u00e7i Mobilya", "Anadolu Yap\u0131 Market"), texts(list, R.id.txtCustomer));
    }

    // ---- vehicles

    private static View vehicleRow(ListView list, String plate) {
        // Linear search by the plate shown; gives null when no row shows it.
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.textViewRegisterPlate)).getText().toString().equals(plate)) return row;
        }
        return null;
    }

    /** Taps a row button that opens a dialog and returns that dialog. */
    private static AlertDialog dialog(Activity activity, View button, String tag) {
        click(button);
        // The click only schedules the dialog fragment; running the pending transactions attaches
        // it so findFragmentByTag can find it. The tag must match the one the screen uses: "info",
        // "takeover" or "fuel".
        activity.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** What a row's info dialog shows (driver, km, remarks); OK closes it. */
    private static String info(Activity screen, View row) {
        AlertDialog info = dialog(screen, row.findViewById(R.id.button_info), "info");
        // The three fields are joined with "|" so one assertion checks them all, e.g. "Hasan
        // Çelik|45210|Site visit".
        String shown = ((EditText) info.findViewById(R.id.edittext_vehicle_info_employee)).getText() + "|"
                + ((EditText) info.findViewById(R.id.edittext_vehicle_info_km)).getText() + "|"
                + ((EditText) info.findViewById(R.id.edittext_vehicle_info_remarks)).getText();
        click(info.getButton(AlertDialog.BUTTON_POSITIVE));
        return shown;
    }

    @Test
    public void vehiclesAreTakenOverFuelledReleasedAndFiltered() {
        click(crmMenu().findViewById(R.id.btn_vehicles));
        VehicleActivity screen = open(VehicleActivity.class);
        ListView list = screen.findViewById(R.id.listViewVehicles);
        // The fixture has four vehicles, and the unfiltered list shows all of them.
        assertEquals(4, rows(list).size());

        // held by another user: no takeover offered; the info shows the holder
        View held = vehicleRow(list, "34 DEF 202");
        // A vehicle held by another user has its takeover button hidden.
        assertEquals(View.GONE, held.findViewById(R.id.button_takeover).getVisibility());
        assertEquals("Hasan \u00c7elik|45210|Site visit", info(screen, held));

        // a free vehicle is taken over: the reloaded list offers the user to release it
        AlertDialog take = dialog(screen, vehicleRow(list, "34 ABC 101").findViewById(R.id.button_takeover), "takeover");
        // an empty km is refused on the field, and the entry stays open for a right one
        type(take, R.id.edittext_vehicle_km, "");
        click(take.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button with an empty km leaves the dialog showing instead of closing it.
        assertTrue(take.isShowing());
        type(take, R.id.edittext_vehicle_km, "1200");
        type(take, R.id.edittext_vehicle_remarks, "Delivery");
        click(take.getButton(AlertDialog.BUTTON_POSITIVE));
        View mine = vehicleRow(list, "34 ABC 101");
        // After the takeover, the same button now reads as release.
        assertEquals(screen.getString(R.string.button_release), ((Button) mine.findViewById(R.id.button_takeover)).getText().toString());
        assertEquals("Ay\u015fe Y\u0131lmaz|1200|Delivery", info(screen, mine));

        // fuel: a km below the current one is refused on the field, then a right one is kept
        AlertDialog fuel = dialog(screen, mine.findViewById(R.id.button_fuel), "fuel");
        type(fuel, R.id.edittext_vehicle_km, "1000");
        click(fuel.getButton(AlertDialog.BUTTON_POSITIVE));
        // 1000 is below the current 1200, so the field gets the error text and is set back to
        // 1200.
        assertEquals(screen.getString(R.string.km_smaller_then_current),
                ((EditText) fuel.findViewById(R.id.edittext_vehicle_km)).getError().toString());
        assertEquals("1200", ((EditText) fuel.findViewById(R.id.edittext_vehicle_km)).getText().toString());
        assertTrue(fuel.isShowing());
        // an empty km is refused the same way, and the entry stays open for the right one
        type(fuel, R.id.edittext_vehicle_km, "");
        click(fuel.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(fuel.isShowing());
        type(fuel, R.id.edittext_vehicle_km, "1250");
        type(fuel, R.id.edittext_fuel_litre, "40");
        type(fuel, R.id.edittext_fuel_amount, "1500");
        type(fuel, R.id.edittext_fuel_receipt_no, "F-77");
        click(fuel.getButton(AlertDialog.BUTTON_POSITIVE));
        // Fuelling raised the km to 1250; the driver and remarks from the takeover stay unchanged.
        assertEquals("Ay\u015fe Y\u0131lmaz|1250|Delivery", info(screen, vehicleRow(list, "34 ABC 101")));

        // the user's own vehicle is handed back: no more fuel for it (and the filter's "not taken" lists it)
        AlertDialog release = dialog(screen, vehicleRow(list, "34 GHI 303").findViewById(R.id.button_takeover), "takeover");
        type(release, R.id.edittext_vehicle_km, "18800");
        click(release.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(View.GONE, vehicleRow(list, "34 GHI 303").findViewById(R.id.button_fuel).getVisibility());

        // the status filter: 0 all, 1 header, 2 not taken, 3 taken, 4 gas bought
        Spinner filter = screen.getActionBarToolbar().findViewById(R.id.actionbar_spinner);
        // After each selection the looper is idled so the filter has been applied. Index 3 (taken)
        // shows 34 ABC 101, just taken over, and 34 DEF 202, held by another user. Index 2 (not
        // taken) shows the released 34 GHI 303 and 06 JKL 404. Index 4 (gas bought) shows only 34
        // ABC 101, fuelled above. Index 0 shows all four again.
        filter.setSelection(3);
        idle();
        assertEquals(Arrays.asList("34 ABC 101", "34 DEF 202"), texts(list, R.id.textViewRegisterPlate));
        filter.setSelection(2);
        idle();
        assertEquals(Arrays.asList("34 GHI 303", "06 JKL 404"), texts(list, R.id.textViewRegisterPlate));
        filter.setSelection(4);
        idle();
        assertEquals(Arrays.asList("34 ABC 101"), texts(list, R.id.textViewRegisterPlate));
        filter.setSelection(0);
        idle();
        assertEquals(4, rows(list).size());
    }

    // ---- cameras

    /** The camera's picture once it shows the red mark at x (and not at the other x). */
    private static void waitForMark(ImageView view, int x, int otherX) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds, idling each time so posted picture
        // updates run. The mark is checked on row y=120: red at x and not red at otherX tells the
        // two positions apart.
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
                if (b != null && red(b.getPixel(x, 120)) && !red(b.getPixel(otherX, 120))) return;
            }
        }
        // Reached only when the mark never moved to x within the time limit.
        throw new AssertionError("the camera picture never showed the mark at x=" + x);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureFollowsTheMoves() throws Exception {
        click(crmMenu().findViewById(R.id.btn_camera));
        CameraView cameras = open(CameraView.class);
        ListView list = cameras.findViewById(R.id.cameralist);
        assertEquals(Arrays.asList("Depo giriş", "Üretim hattı"), texts(list, R.id.txtCamera));
        // The item click only records the intent; the preview activity is built from that intent
        // by hand.
        list.performItemClick(rows(list).get(1), 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CameraPreviewActivity> preview = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
        ImageView picture = preview.get().findViewById(R.id.imageView1);
        // The first picture has the mark at x=160. After two presses of the right control it is at
        // x=110, and reset brings it back to 160.
        waitForMark(picture, 160, 110);
        click(preview.get().findViewById(R.id.rightside));
        click(preview.get().findViewById(R.id.rightside));
        waitForMark(picture, 110, 160);
        click(preview.get().findViewById(R.id.resetcam));
        waitForMark(picture, 160, 110);
        // Taking the preview through pause, stop and destroy ends it before the test returns.
        preview.pause().stop().destroy();
    }

    // ---- customer groups

    @Test
    public void customerGroupsAreListedAndTicked() {
        click(crmMenu().findViewById(R.id.btn_customer_groups));
        SmsActivity sms = open(SmsActivity.class);
        ListView list = sms.findViewById(R.id.customer_list);
        assertEquals(Arrays.asList("Retailers", "Glass and windows"), texts(list, R.id.textView_groupName));
        // Both groups hold two customers each.
        assertEquals(Arrays.asList("2 Customers", "2 Customers"), texts(list, R.id.textView_Count));
        CheckBox tick = rows(list).get(1).findViewById(R.id.group_checkbox);
        click(tick);
        // Ticking one group opens an action mode titled with the count of ticked groups; unticking
        // it closes the mode, so no shown title is found.
        assertEquals("Send to 1 groups", actionModeTitle(sms.getWindow().getDecorView()));
        click(tick);
        assertNull(actionModeTitle(sms.getWindow().getDecorView()));
    }

    /** The title of the action mode shown in a view tree, or null. */
    private static String actionModeTitle(View view) {
        // Depth-first search. The isShown check means a hidden context bar still in the tree
        // counts as no action mode, which the final assertNull relies on.
        if (view instanceof androidx.appcompat.widget.ActionBarContextView && view.isShown()) {
            return String.valueOf(((androidx.appcompat.widget.ActionBarContextView) view).getTitle());
        }
        // The instanceof test in the loop condition skips the loop for views that have no
        // children.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String title = actionModeTitle(((android.view.ViewGroup) view).getChildAt(i));
            if (title != null) return title;
        }
        return null;
    }

    // ---- employees

    private static EmployeeInfoActivity employeeInfo(EmployeeActivity screen, String name) {
        ListView list = screen.findViewById(R.id.employee_list);
        // indexOf gives -1 for a name that is not listed, and then get() fails.
        int row = texts(list, R.id.textView_employeeName).indexOf(name);
        list.performItemClick(rows(list).get(row), row, row);
        return open(EmployeeInfoActivity.class);
    }

    private static Intent started() {
        // Takes the next recorded intent off the queue, or gives null when nothing more was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void employeesAreReachedMailedCalledAndGetANewPhoto() throws Exception {
        MainActivity main = logIn();
        EmployeeActivity screen = openFromMenu(main, R.string.navdrawer_item_employees, EmployeeActivity.class);
        idle();
        assertEquals(Arrays.asList("Ayşe Yılmaz", "Mehmet Kaya", "Demo Kullanıcı", "Hasan Çelik"), texts(screen.findViewById(R.id.employee_list), R.id.textView_employeeName));
        EmployeeInfoActivity info = employeeInfo(screen, "Ayşe Yılmaz");
        assertEquals("Management", ((TextView) info.findViewById(R.id.textViewDepartment)).getText().toString());
        assertEquals("0532 555 1001", ((TextView) info.findViewById(R.id.textViewMobile)).getText().toString());

        click(info.findViewById(R.id.button_email));
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; its first
        // address is the employee's email.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ayse.yilmaz@demo-company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Granted before the call button is pressed, and before the photo is picked from a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.button_mobile_call));
        assertEquals(Uri.parse("tel:0532 555 1001"), started().getData());
        click(info.findViewById(R.id.button_direction));
        assertEquals("http://maps.google.com/maps?f=d&daddr=Kadıköy, İstanbul", started().getData().toString());

        // a new (red) photo is picked, uploaded, and shown from the server once the employee is opened again
        Path photo = Files.createTempFile("photo", ".jpg");
        // A JPEG of the red test picture is written to a temporary file, so the later red checks
        // can only pass once the new photo is shown.
        javax.imageio.ImageIO.write(redPicture(), "jpg", photo.toFile());
        click(info.findViewById(R.id.btnProfileEdit));
        // The edit button starts a GET_CONTENT pick for a result; receiveResult hands back the
        // file's URI as the chosen content.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.toFile())));
        idle();
        waitForRed(info.findViewById(R.id.imageViewThumbnail));
        // A new employee list and info screen must also show the red photo, which the comment
        // above ties to the uploaded copy.
        EmployeeActivity again = openFromMenu(main, R.string.navdrawer_item_employees, EmployeeActivity.class);
        idle();
        waitForRed(employeeInfo(again, "Ayşe Yılmaz").findViewById(R.id.imageViewThumbnail));

        // no home phone: the call button places no call
        info = employeeInfo(screen, "Hasan Çelik");
        // Earlier intents are cleared so a null from started() can only mean that the home-call
        // click started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(info.findViewById(R.id.button_home_call));
        assertNull(started());
    }
}
