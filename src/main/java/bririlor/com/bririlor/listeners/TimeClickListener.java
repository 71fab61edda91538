/*
 * Opens a time picker on click, starting at an hour and minute fixed at construction, and forwards
 * the chosen values to a TimePickerCallback.
 */
package bririlor.com.bririlor.listeners;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimeClickListener implements View.OnClickListener {
    private Context mContext;
    private TimePickerCallback mTimePickerCallback;
    private int mHour, mMinute;

    /**
     * A null Calendar gives the current time. The hour comes from HOUR_OF_DAY, which runs 0 to 23,
     * so 3 PM is stored as 15.
     */
    public TimeClickListener(Context context, Calendar c, TimePickerCallback tpc) {
        this.mContext = context;
        this.mTimePickerCallback = tpc;
        if(c == null) {
            // Get current time
            c = Calendar.getInstance();
        }
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
    }

    @Override
    public void onClick(View v) {

        // The clock format follows the device's 24-hour setting. The callback gets the raw hour,
        // the minute and the picker view, not a Calendar.
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mTimePickerCallback.onTime(view, hourOfDay, minute);
                    }
                }, mHour, mMinute, DateFormat.is24HourFormat(mContext));
        timePickerDialog.show();
    }

    public interface TimePickerCallback {
        void onTime(TimePicker view, int hourOfDay, int minute);
    }
}
