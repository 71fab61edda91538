/*
 * Builds a month picker (1-12) and a year picker side by side in a centred LinearLayout and
 * returns them in an AlertDialog. Both start at the current month and year. OK reads the two
 * pickers at that moment and hands them to the listener set through setListener; Cancel only
 * closes the dialog.
 */
package bririlor.com.bririlor.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a month (1-12) and a year, from this year on, e.g. for a card's expiry date. OK passes
 * them to the listener's onDateSet with the month as 1-12 and day 0.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * How far ahead the year picker reaches: a current year Y offers Y to Y+20, which is 21
     * choices, and no past year.
     */
    private static final int YEARS = 20;

    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so January (0) is shown as 1. The listener later receives
        // this 1-12 value, not the 0-11 month that DatePickerDialog itself passes.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year + YEARS);
        yearPicker.setValue(year);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener lives only in this field and is set by setListener before
                        // showing. With none set, OK just closes the dialog.
                        if (listener != null) {
                            // The view argument is null because there is no DatePicker here, so a
                            // listener must use only the year and month. The day is always 0.
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
