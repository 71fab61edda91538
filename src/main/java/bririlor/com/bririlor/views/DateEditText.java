/*
 * Provides a date field that opens a picker on tap instead of accepting typed text. Each
 * constructor installs a DateClickListener and turns off focus, and the listener reports the
 * chosen date back through onDate, which stores it and shows it as dotted short-form text.
 */
package bririlor.com.bririlor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import bririlor.com.bririlor.listeners.DateClickListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateEditText extends EditText implements DateClickListener.DatePickerCallback {

	/**
	 * Only set by onDate, so it stays null until the user picks a date.
	 */
	private Calendar mDate;
	
	public DateEditText(Context context) {
		super(context);
		setClickListener(context);
		// A non-focusable EditText never takes focus, so a tap fires the click listener rather
		// than opening the keyboard.
		setFocusable(false);
	}

	public DateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickListener(context);
		setFocusable(false);
	}

	public DateEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickListener(context);
		setFocusable(false);
	}
	
	public Calendar getDate() {
		return mDate;
	}

	private void setClickListener(Context context) {
		setOnClickListener(new DateClickListener(context, mDate, this));
	}

	@Override
	public void onDate(Calendar date) {
		mDate = date;
		setText(getDate(date.getTime()));
		Log.i("BririLor", "Selected Date: "+getText().toString());
	}
	
	public static String getDate(Date date) {
		if (date == null) return "";

		// With Locale.ENGLISH the short style is month/day/year, so replacing slashes turns a
		// value such as M/d/yy into M.d.yy.
		return DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH).format(date).replace("/", ".");
	}

}
