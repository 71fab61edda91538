/*
 * Schedules, fires and cancels reminder notifications. setAlarm and setRepeatAlarm register a
 * broadcast back to this receiver that carries the reminder id as a string extra. The same id is
 * the PendingIntent request code, so each reminder keeps its own alarm, and both methods enable
 * BootReceiver. When the alarm fires, onReceive loads the reminder from NoteDatabase and posts a
 * notification that opens ReminderEditActivity for it. cancelAlarm removes the alarm for an id and
 * disables BootReceiver once the database holds no reminders.
 */
package bririlor.com.bririlor.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.db.NoteDatabase;
import bririlor.com.bririlor.models.Reminder;
import bririlor.com.bririlor.ui.ReminderEditActivity;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Reassigned at the start of every scheduling method, so these fields carry no state between
     * calls.
     */
    AlarmManager am;
    PendingIntent pi;

    @Override
    public void onReceive(Context context, Intent intent) {

        String strId = intent.getStringExtra("Reminder_ID");

        // The extra is the decimal string written by the scheduling methods. It is parsed back to
        // the int used both for the database lookup and as the notification id.
        int id = Integer.parseInt(strId);
        Log.e("receiverId", "" + id);
        NoteDatabase db = new NoteDatabase(context);
        Reminder reminder = db.getReminder(id);
        String title = reminder.getTitle();
        Log.e("title", "" + reminder.getTitle());
        Intent startIntent = new Intent(context, ReminderEditActivity.class);
        startIntent.putExtra("Reminder_ID", Integer.toString(id));
        // Using id as the request code keeps each reminder's tap intent distinct.
        // FLAG_UPDATE_CURRENT refreshes the extra of an existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                id, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every alarm is harmless.
            nm.createNotificationChannel(new NotificationChannel("reminders",
                    context.getString(R.string.d_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel id must match the one created above; on versions before Android 8 it is
        // ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminders")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_alarm_on_white_24dp)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setTicker(title)
                .setContentText(title)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        // Because the notification id is the reminder id, a later firing of the same reminder
        // replaces its earlier notification instead of stacking another.
        nm.notify(id, builder.build());
    }


    /**
     * Schedules a single alarm for the reminder ids at the wall-clock time in calendar.
     */
    public void setAlarm(Context context, Calendar calendar, int ids) {
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("Reminder_ID", Integer.toString(ids));
        // FLAG_CANCEL_CURRENT drops any earlier pending broadcast for the same ids, so
        // rescheduling a reminder replaces its old alarm.
        pi = PendingIntent.getBroadcast(context, ids, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Converts the target into a delay. For example, a target of 10:30 with the time now 10:00
        // gives 1,800,000 ms, so the alarm fires at elapsedRealtime plus 1,800,000. A past target
        // gives a negative delay, and the alarm fires right away.
        long dueTime = calendar.getTimeInMillis() - currentTime;
        // ELAPSED_REALTIME counts from boot, which is why the delay is added to elapsedRealtime
        // rather than to the wall-clock time.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + dueTime, pi);
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enables BootReceiver whenever any alarm is set; DONT_KILL_APP keeps the app process
        // alive while the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }


    /**
     * Like setAlarm, but the alarm repeats every RepeatTime milliseconds after the first trigger;
     * for example, 86,400,000 repeats it daily.
     */
    public void setRepeatAlarm(Context context, Calendar calendar,
                               int ids, long RepeatTime) {

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("Reminder_ID", Integer.toString(ids));
        pi = PendingIntent.getBroadcast(context, ids, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long dueTime = calendar.getTimeInMillis() - currentTime;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +
                dueTime, RepeatTime, pi);
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context, int ids) {
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Alarm matching ignores extras, so this bare intent with the same receiver class and
        // request code ids finds the alarm set earlier.
        pi = PendingIntent.getBroadcast(context, ids, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        // The count is read after cancelling. If this reminder is still stored, the count is at
        // least one and BootReceiver stays enabled, so the reminder must already be deleted for
        // the last cancel to disable it.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // The other stored reminders still need their alarms set again after a reboot.
        if (new NoteDatabase(context).getRemindersCount() == 0) pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
