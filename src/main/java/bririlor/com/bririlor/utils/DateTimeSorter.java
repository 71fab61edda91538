/*
 * Plain holder that pairs an int index with a date-time string, with getters and setters; nothing
 * in the class compares or sorts.
 */
package bririlor.com.bririlor.utils;

public class DateTimeSorter {

	public int mIndex;
	public String mDateTime;

	public DateTimeSorter(int index, String dateTime) {

		this.mIndex = index;
		this.mDateTime = dateTime;
	}

	public DateTimeSorter() {
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String dateTime) {
		this.mDateTime = dateTime;
	}

}
