/*
 * Opens a date picker on click. The picker starts at a date fixed at construction, and the picked
 * date goes to a DatePickerCallback as a Calendar.
 */
package bririlor.com.bririlor.listeners;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateClickListener implements View.OnClickListener {
    private Context mContext;
    private int mYear, mMonth, mDay;
    private DatePickerCallback mDatePickerCallback;

    /**
     * Year, month and day are read only once, here, and a null Calendar means today. Later picks
     * never update these fields, so each click reopens the picker at the starting date.
     */
    public DateClickListener(Context context, Calendar c, DatePickerCallback dpc) {
        this.mContext = context;
        this.mDatePickerCallback = dpc;
        if(c == null) {
            // Get current date
            c = Calendar.getInstance();
        }
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from now and overwrites only the date fields, so hour, minute and
                        // second keep the current time. The month stays 0-based, which is how both
                        // Calendar and the dialog count it.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mDatePickerCallback.onDate(c);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public interface DatePickerCallback {
        void onDate(Calendar c);
    }
}
