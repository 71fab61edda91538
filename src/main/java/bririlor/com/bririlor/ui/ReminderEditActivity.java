package bririlor.com.bririlor.ui;

import android.os.Bundle;

public class ReminderEditActivity extends BaseActivity {

    // TODO job: show and edit the reminder whose local id comes as String extra "Reminder_ID" (from RemainderActivity for a result, and from the alarm notification), update it and its alarm (AlarmReceiver), same date/time forms as service/BootReceiver reads.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
