package bririlor.com.bririlor.service;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bririlor.com.bririlor.db.NoteDatabase;
import bririlor.com.bririlor.models.Reminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Alarms do not survive a reboot, so after boot this sets the stored reminders' alarms again.
 * AlarmReceiver enables this receiver while it has alarms set. A reminder is due on its starting
 * date ("dd/MM/yyyy", as the reminder screens write it) at its interval time ("H:mm", midnight when
 * there is none). Repeat types 1-4 repeat daily, weekly, monthly (30 days) and yearly (365 days)
 * from the next due time; a one-off reminder is set again only if it is still to come.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        for (Reminder reminder : new NoteDatabase(context).getAllReminders()) {
            setAlarm(context, reminder);
        }
    }

    /** When the reminder is due, or null when its date is not in the form above. */
    public static Calendar due(Reminder reminder) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy H:mm");
        format.setLenient(false);
        Calendar due = Calendar.getInstance();
        try {
            String time = reminder.getIntervalTime() != null ? reminder.getIntervalTime() : "0:00";
            due.setTime(format.parse(reminder.getStartingDate() + " " + time));
        } catch (ParseException e) {
            return null;
        }
        return due;
    }

    /** Sets the alarm of a stored reminder (by its local id) as described above. */
    public static void setAlarm(Context context, Reminder reminder) {
        Calendar due = due(reminder);
        Calendar now = Calendar.getInstance();
        if (due == null) {
            return;
        }
        long interval = repeatInterval(reminder.getRepeatType());
        if (interval > 0) {
            while (due.before(now)) {
                due.setTimeInMillis(due.getTimeInMillis() + interval);
            }
            new AlarmReceiver().setRepeatAlarm(context, due, reminder.getID(), interval);
        } else if (due.after(now)) {
            new AlarmReceiver().setAlarm(context, due, reminder.getID());
        }
    }

    private static long repeatInterval(Integer repeatType) {
        if (repeatType == null) return 0;
        switch (repeatType) {
            case 1: return AlarmManager.INTERVAL_DAY;
            case 2: return AlarmManager.INTERVAL_DAY * 7;
            case 3: return AlarmManager.INTERVAL_DAY * 30;
            case 4: return AlarmManager.INTERVAL_DAY * 365;
            default: return 0;
        }
    }
}
