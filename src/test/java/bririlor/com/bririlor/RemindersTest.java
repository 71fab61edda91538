/*
 * Adds, edits, syncs and deletes reminders through the My notes screens and checks each of three
 * places: the phone's list, the server's note list read with OCHttp, and the alarms held by
 * Robolectric's AlarmManager shadow. add drives the add screen's date and time pickers and repeat
 * dialog. row lays out the RecyclerView to find a row by title, and open reads the local id the
 * edit screen is started with. alarm finds the scheduled alarm whose intent carries that id. One
 * reminder the tests never add is expected in the list from the start.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.db.NoteDatabase;
import bririlor.com.bririlor.models.Note;
import bririlor.com.bririlor.service.BootReceiver;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.RemainderActivity;
import bririlor.com.bririlor.ui.ReminderAddActivity;
import bririlor.com.bririlor.ui.ReminderEditActivity;
import bririlor.com.bririlor.utils.SessionManager;

/** My notes: reminders saved here and on the server, with alarms whose notification opens them. */
public class RemindersTest extends AppTestBase {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds a reminder on the add screen: title, days from today, time and repeat type (0 none). */
    private static ReminderAddActivity add(RemainderActivity notes, String title, int days, int hour, int repeat) {
        click(notes.findViewById(R.id.add_reminder));
        ReminderAddActivity add = next(ReminderAddActivity.class);
        ((EditText) add.findViewById(R.id.reminder_title)).setText(title);
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, so -1 gives yesterday and 1 tomorrow even
        // across a month end.
        day.add(Calendar.DAY_OF_MONTH, days);
        click(add.findViewById(R.id.set_startingDateTime));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only moves the picker; clicking the positive button is what runs the screen's
        // date listener.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(Dialog.BUTTON_POSITIVE));
        click(add.findViewById(R.id.set_intervalTime));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 30, so hour 9 gives the 9:30 the server later stores.
        time.updateTime(hour, 30);
        click(time.getButton(Dialog.BUTTON_POSITIVE));
        click(add.findViewById(R.id.set_repeat_type));
        // The repeat type is the index of the item clicked in the dialog's list, so 1 and 2 pick
        // its second and third entries.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(repeat);
        idle();
        // Save is an ActionMenuItemView in the window, found by its menu item id; the add screen
        // is returned so callers can check isFinishing, which is true only when the reminder was
        // saved.
        click(actionItem(add.getWindow().getDecorView(), R.id.save_reminder));
        return add;
    }

    /** The server's copy of a reminder, which no screen of this phone shows (its list shows the phone's copy). */
    private static Note serverNote(String title) {
        // Only page 1 with 50 notes is read, so a reminder beyond the first 50 server notes would
        // come back as null.
        for (Note n : OCHttp.getCustomerNoteList(SessionManager.getInstance().getToken(), null, "1", "50", true)) {
            if (title.equals(n.title)) return n;
        }
        return null;
    }

    private static ScheduledAlarm alarm(int reminderId) {
        AlarmManager am = context().getSystemService(AlarmManager.class);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Matches the Reminder_ID string extra in each alarm's PendingIntent; the result is
            // null when no alarm carries that id.
            if (Integer.toString(reminderId).equals(shadowOf(a.operation).getSavedIntent().getStringExtra("Reminder_ID"))) return a;
        }
        return null;
    }

    /** Taps a reminder's row; returns the local id of the reminder the edit screen opens with. */
    private static int open(RemainderActivity notes, String title) {
        click(row(notes, title));
        // The id travels as a string extra and is parsed, so a missing or non-numeric extra
        // throws.
        return Integer.parseInt(next(ReminderEditActivity.class).getIntent().getStringExtra("Reminder_ID"));
    }

    private static View row(RemainderActivity notes, String title) {
        RecyclerView list = notes.findViewById(R.id.reminder_list);
        // The 4000 pixel height lets every row be laid out and bound; a row beyond it would have
        // no view holder, and reading its itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.contentEquals(((TextView) row.findViewById(R.id.recycle_title)).getText())) return row;
        }
        return null;
    }

    private static String repeatInfo(View row) {
        return ((TextView) row.findViewById(R.id.recycle_repeat_info)).getText().toString();
    }

    private static int bell(View row) {
        // The bell's state is read from which icon resource the drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.active_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void twoRemindersAreSavedWithTheirAlarmsAndTheNotificationOpensOne() {
        MainActivity main = logIn();
        RemainderActivity notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        assertTrue(add(notes, "Call the glazier", 1, 9, 1).isFinishing());
        assertTrue(add(notes, "Pay the rent", 2, 10, 0).isFinishing());

        // Both are on the server and in the list, each with its alarm.
        Note daily = serverNote("Call the glazier"), once = serverNote("Pay the rent");
        assertEquals(1, daily.repeattype);
        assertEquals("9:30", daily.intervaltime);
        assertEquals(0, once.repeattype);
        notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        // The expected text keeps two spaces between words, exactly as the row shows it.
        assertEquals("Every  Day(s)", repeatInfo(row(notes, "Call the glazier")));
        assertEquals("Repeat Off", repeatInfo(row(notes, "Pay the rent")));
        assertEquals(R.drawable.ic_notifications_active_black_24dp, bell(row(notes, "Pay the rent")));
        assertEquals(R.drawable.ic_notifications_active_black_24dp, bell(row(notes, "Renew vehicle insurance")));
        // The daily reminder's alarm repeats every INTERVAL_DAY; open is used here only to get its
        // local id.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm(open(notes, "Call the glazier")).interval);
        int stored = open(notes, "Pay the rent");
        ScheduledAlarm onceAlarm = alarm(stored);
        // A one-time reminder's alarm has interval 0, so it does not repeat.
        assertEquals(0, onceAlarm.interval);

        // The alarm posts a notification that opens the reminder on the edit screen.
        AlarmManager am = context().getSystemService(AlarmManager.class);
        // Firing sends the alarm's PendingIntent, and idle lets the notification be posted; it is
        // looked up under the local reminder id.
        shadowOf(am).fireAlarm(onceAlarm);
        idle();
        NotificationManager nm = context().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(nm).getNotification(stored);
        assertEquals("Pay the rent", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The edit screen is built straight from the notification's saved intent, as tapping the
        // notification would start it.
        ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, open).setup().get();
        EditText title = edit.findViewById(R.id.reminder_title);
        assertEquals("Pay the rent", title.getText().toString());

        // A changed title is kept on the server and here.
        title.setText("Pay the rent today");
        click(actionItem(edit.getWindow().getDecorView(), R.id.save_reminder));
        assertTrue(edit.isFinishing());
        // The changed title must reach both the server copy and, once the list opens again, the
        // phone's row.
        assertNotNull(serverNote("Pay the rent today"));
        assertNotNull(row(openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class), "Pay the rent today"));
    }

    @Test
    public void aReminderWithoutTitleOrWithAPastTimeIsNotSaved() {
        RemainderActivity notes = openFromMenu(logIn(), R.string.navdrawer_item_mynotes, RemainderActivity.class);
        ReminderAddActivity add = add(notes, "", 1, 9, 0);
        // An empty title keeps the add screen open with the required-field error on the title.
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.error_field_required), ((EditText) add.findViewById(R.id.reminder_title)).getError().toString());

        // A date one day back fails on the time field instead, and nothing reaches the server.
        add = add(notes, "Yesterday's call", -1, 9, 0);
        assertFalse(add.isFinishing());
        assertNotNull(((TextView) add.findViewById(R.id.set_intervalTime)).getError());
        assertNull(serverNote("Yesterday's call"));
    }

    @Test
    public void theSyncAddsServerOnlyNotesAndDropsOnesDeletedOnTheServer() {
        MainActivity main = logIn();
        // A note made and deleted on the server by another phone: every screen of this one that
        // makes or deletes a note does it here too, so these go to the backend directly.
        String token = SessionManager.getInstance().getToken();
        // The date is in the past and in day/month/year hour:minute form; the returned server id
        // is kept for the lookup and the delete below.
        String id = OCHttp.postCustomerNote("{\"title\":\"Check the van\",\"ending_date\":\"01/03/2001 09:00\",\"note_type\":\"3\"}", token);
        RemainderActivity notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        // Opening the list is what brings the note only the server had into the phone's list.
        assertNotNull(row(notes, "Check the van"));
        // The phone's copy keeps the note's type name.
        assertEquals("Destek", new NoteDatabase(context()).getByWebId(Integer.parseInt(id)).getNoteTypeName());

        // Deleted on the server, it is gone once the list opens again.
        assertTrue(OCHttp.deleteCustomerNote(id, token));
        notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        // row gives null once no row has that title.
        assertNull(row(notes, "Check the van"));
    }

    @Test
    public void deletingTwoRemindersKeepsTheThirdsAlarmForAfterAReboot() {
        MainActivity main = logIn();
        RemainderActivity notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        add(notes, "Water the plants", 1, 8, 2);
        add(notes, "Sweep the yard", 2, 9, 0);
        add(notes, "Order glass", 3, 11, 0);
        notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        // The local ids are read before the delete, because afterwards these rows no longer exist.
        int plants = open(notes, "Water the plants"), yard = open(notes, "Sweep the yard"), glass = open(notes, "Order glass");
        int insurance = open(notes, "Renew vehicle insurance");

        // Long press selects a row, a tap adds another; discard deletes both on the server and here.
        row(notes, "Water the plants").performLongClick();
        idle();
        click(row(notes, "Sweep the yard"));
        click(actionItem(notes.getWindow().getDecorView(), R.id.discard_reminder));
        // The list opened again shows what the server still has.
        notes = openFromMenu(main, R.string.navdrawer_item_mynotes, RemainderActivity.class);
        assertNull(row(notes, "Water the plants"));
        assertNull(row(notes, "Sweep the yard"));
        assertNotNull(row(notes, "Order glass"));
        // The delete also cancels both reminders' alarms.
        assertNull(alarm(plants));
        assertNull(alarm(yard));

        // After a reboot (alarms gone) the remaining reminder's alarm is set again, and the synced one's from the server.
        AlarmManager am = context().getSystemService(AlarmManager.class);
        // Only this alarm is cancelled by hand before the boot broadcast.
        am.cancel(alarm(glass).operation);
        // The receiver must be enabled in the package manager, or the system would not deliver
        // BOOT_COMPLETED to it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context(), BootReceiver.class)));
        // onReceive is called directly with the boot intent, as no real broadcast is sent here.
        new BootReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarm(glass));
        assertNotNull(alarm(insurance));
    }

    private static View actionItem(View view, int id) {
        // Depth-first search through the window's views for the ActionMenuItemView whose menu item
        // has that id; the result is null when none is found.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
