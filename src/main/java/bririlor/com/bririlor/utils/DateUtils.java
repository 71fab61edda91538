/*
 * Formats dates in the default locale's SHORT style and returns "" for a null date.
 */
package bririlor.com.bririlor.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static String getDate(Date date) {
		if (date == null) {
			return "";
		}
		java.text.DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.getDefault());

		// Any slash the locale puts in a date is turned into a dot; getTime leaves its output
		// unchanged.
		return df.format(date).replace("/", ".");
	}

	public static String getTime(Date date) {
		if (date == null) {
			return "";
		}
		DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT,
				Locale.getDefault());

		return df.format(date);
	}

	public static String getDateTime(Date date) {
		if (date == null) {
			return "";
		}
		DateFormat df2 = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT, Locale.getDefault());

		return df2.format(date).replace("/", ".");
	}

	/**
	 * The Calendar uses the default time zone and locale.
	 */
	public static Calendar dateToCalendar(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return cal;
	}

}
