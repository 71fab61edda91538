package bririlor.com.bririlor.ui;

import java.util.Calendar;

import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.service.BootReceiver;

/**
 * Shows and changes the stored reminder whose local id comes as the String extra "Reminder_ID"
 * (from RemainderActivity, and from the alarm's notification). Saving changes it on the server
 * (Note/edit) and here, and sets its alarm again.
 */
public class ReminderEditActivity extends ReminderAddActivity {

    @Override
    protected void load() {
        mReminder = mDatabase.getReminder(Integer.parseInt(getIntent().getStringExtra("Reminder_ID")));
        mTitleView.setText(mReminder.getTitle());
        mNoteView.setText(mReminder.getNote());
        // A date not in the reminder form (one written elsewhere) leaves the form's default.
        Calendar due = BootReceiver.due(mReminder);
        if (due != null) {
            mDue = due;
        }
    }

    @Override
    protected boolean store() {
        if (!OCHttp.putCustomerNote(json(), mSession.getToken())) {
            return false;
        }
        mDatabase.updateReminder(mReminder);
        return true;
    }
}
