/*
 * Models a reminder note in memory, built either from explicit values or from a Note, and offers
 * list helpers that match reminders by web id. Date getters do not return the stored text but pass
 * it through _getdate, which parses yyyy-MM-dd and reformats the DateUtils result as slash-joined
 * parts. intersection and except use no instance state, so any Reminder can serve as the receiver;
 * compareTo orders reminders by web id compared as text.
 */
package bririlor.com.bririlor.models;

import br.com.zbra.androidlinq.Linq;

import bririlor.com.bririlor.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Reminder implements Comparable<Reminder> {
    int mWebId;
    /**
     * One formatter per instance, used only by _getdate to parse the stored date strings.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int mID;
    private Long mCreatedByUserID;
    private String mCreatedDate;
    private Long mCustomerID;
    private String mCustomerName;
    private Boolean mEncrypted;
    private String mEndingDate;
    private String mIntervalDay;
    private String mIntervalTime;
    private String mNote;
    private String mType;
    private String mNoteTypeName;
    private boolean mRemindCustomer;
    private String mRemindUs;
    private String mRepeatDay;
    private String mRepeatTimeAnnual;
    private int mRepeatType;
    private String mStartingDate;
    private String mTitle;
    private boolean mToAllUsers;
    private String mUserName;

    /**
     * repeatType is an Integer but is stored in an int field, so passing null throws
     * NullPointerException on unboxing.
     */
    public Reminder(int id, int webId, String title, String note, Integer repeatType, Long createdByUserID, String createdDate, Long customerID, String customerName, Boolean encrypted, String endingDate, String intervalDay, String intervalTime, String type, String noteTypeName, boolean remindCustomer, String remindUs, String repeatDay, String repeatTimeAnnual, String startingDate, boolean toAllUsers, String userName) {
        mID = id;
        mWebId = webId;
        mCreatedByUserID = createdByUserID;
        mCreatedDate = createdDate;
        mCustomerID = customerID;
        mCustomerName = customerName;
        mEncrypted = encrypted;
        mEndingDate = endingDate;
        mIntervalDay = intervalDay;
        mIntervalTime = intervalTime;
        mNote = note;
        mType = type;
        mNoteTypeName = noteTypeName;
        mRemindCustomer = remindCustomer;
        mRemindUs = remindUs;
        mRepeatDay = repeatDay;
        mRepeatTimeAnnual = repeatTimeAnnual;
        mRepeatType = repeatType;
        mStartingDate = startingDate;
        mTitle = title;
        mToAllUsers = toAllUsers;
        mUserName = userName;
    }

    /**
     * Copies a Note's fields, taking the local id from _noteId and the web id from note.id; the
     * four date-like fields are stored as their toString() text, and a null one stays null instead
     * of failing.
     */
    public Reminder(Note note, int _noteId) {
        mID = _noteId;
        mWebId = note.id;
        mCreatedByUserID = note.createdbyuserid;
        mCreatedDate = note.createddate == null ? null : note.createddate.toString();
        mCustomerID = note.customerid;
        mCustomerName = note.customername;
        mEncrypted = note.encrypted;
        mEndingDate = note.endingdate == null ? null : note.endingdate.toString();
        mIntervalDay = note.intervalday;
        mIntervalTime = note.intervaltime;
        mNote = note.note;
        mType = note.type;
        mNoteTypeName = note.notetypename;
        mRemindCustomer = note.remindcustomer;
        mRemindUs = note.remindus;
        mRepeatDay = note.repeatday;
        mRepeatTimeAnnual = note.repeattimeannual == null ? null : note.repeattimeannual.toString();
        mRepeatType = note.repeattype;
        mStartingDate = note.startingdate == null ? null : note.startingdate.toString();
        mTitle = note.title;
        mToAllUsers = note.toallusers;
        mUserName = note.username;
    }

    public Reminder() {
    }

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public int getWebId() {
        return mWebId;
    }

    public void setWebId(int mWebId) {
        this.mWebId = mWebId;
    }

    public Long getCreatedByUserID() {
        return mCreatedByUserID;
    }

    public void setCreatedByUserID(Long mCreatedByUserID) {
        this.mCreatedByUserID = mCreatedByUserID;
    }

    /**
     * Returns the formatted form from _getdate, not the raw value setCreatedDate stored; the same
     * holds for the ending and starting dates.
     */
    public String getCreatedDate() {
        return _getdate(mCreatedDate);
    }

    public void setCreatedDate(String mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    /**
     * Treats an id of 0 the same as no customer, so callers get either null or a non-zero id.
     */
    public Long getCustomerID() {
        return mCustomerID == null || mCustomerID == 0 ? null : mCustomerID;
    }

    public void setCustomerID(Long mCustomerID) {
        this.mCustomerID = mCustomerID;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public void setCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }

    public Boolean getEncrypted() {
        return mEncrypted;
    }

    public void setEncrypted(Boolean mEncrypted) {
        this.mEncrypted = mEncrypted;
    }

    public String getEndingDate() {
        return _getdate(mEndingDate);
    }

    public void setEndingDate(String mEndingDate) {
        this.mEndingDate = mEndingDate;
    }

    public String getIntervalDay() {
        return mIntervalDay;
    }

    public void setIntervalDay(String mIntervalDay) {
        this.mIntervalDay = mIntervalDay;
    }

    public String getIntervalTime() {
        return mIntervalTime;
    }

    public void setIntervalTime(String mIntervalTime) {
        this.mIntervalTime = mIntervalTime;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String mNote) {
        this.mNote = mNote;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getNoteTypeName() {
        return mNoteTypeName;
    }

    public void setNoteTypeName(String mNoteTypeName) {
        this.mNoteTypeName = mNoteTypeName;
    }

    public boolean getRemindCustomer() {
        return mRemindCustomer;
    }

    public void setRemindCustomer(boolean mRemindCustomer) {
        this.mRemindCustomer = mRemindCustomer;
    }

    public String getRemindUs() {
        return mRemindUs;
    }

    public void setRemindUs(String mRemindUs) {
        this.mRemindUs = mRemindUs;
    }

    public String getRepeatDay() {
        return mRepeatDay;
    }

    public void setRepeatDay(String mRepeatDay) {
        this.mRepeatDay = mRepeatDay;
    }

    public String getRepeatTimeAnnual() {
        return mRepeatTimeAnnual;
    }

    public void setRepeatTimeAnnual(String mRepeatTimeAnnual) {
        this.mRepeatTimeAnnual = mRepeatTimeAnnual;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getRepeatType() {
        return mRepeatType;
    }

    public void setRepeatType(int mRepeatType) {
        this.mRepeatType = mRepeatType;
    }

    public String getStartingDate() {
        return _getdate(mStartingDate);
    }

    public void setStartingDate(String mStartingDate) {
        this.mStartingDate = mStartingDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean getToAllUsers() {
        return mToAllUsers;
    }

    public void setToAllUsers(boolean mToAllUsers) {
        this.mToAllUsers = mToAllUsers;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Compares web ids as decimal strings, so order is lexicographic: 10 sorts before 9 because
     * '1' precedes '9', and -5 sorts before 3 because '-' precedes the digits.
     */
    @Override
    public int compareTo(Reminder obj) {
        return (this.getWebId() + "").compareTo(obj.getWebId() + "");
    }

    /**
     * Keeps each refList element whose web id also appears in newRemindersList, in refList order;
     * the break stops after the first match, so each element is added at most once, though
     * duplicates already in refList are kept. Both lists are only read, and the scan costs the
     * size of refList times the size of newRemindersList.
     */
    public List<Reminder> intersection(List<Reminder> refList, List<Reminder> newRemindersList) {
        List<Reminder> toRet = new ArrayList<Reminder>();
        for (int i = 0; i != refList.size(); i++) {
            for (int j = 0; j != newRemindersList.size(); j++) {
                if (refList.get(i).getWebId() == newRemindersList.get(j).getWebId()) {
                    toRet.add(refList.get(i));
                    break;
                }
            }
        }
        return toRet;
    }

    /**
     * Returns a new list holding oldReminders minus every reminder whose web id occurs in
     * newReminders; oldReminders itself is left unchanged because the work is done on a copy.
     */
    public List<Reminder> except(List<Reminder> oldReminders, List<Reminder> newReminders) {
        List<Reminder> finalRemList = new ArrayList<Reminder>();
        finalRemList.addAll(oldReminders);
        for (Reminder delRemId : newReminders) {
            if (Linq.stream(finalRemList).where((i) -> i.getWebId() == delRemId.getWebId()).count() != 0) {
                // removeAll relies on equals, which Reminder does not override, so it drops
                // exactly the matched objects by identity, including every one sharing that web
                // id.
                finalRemList.removeAll(Linq.stream(finalRemList).where((i) -> i.getWebId() == delRemId.getWebId()).toList());
            }
        }
        return finalRemList;
    }

    /**
     * Returns an empty string for null, and the input unchanged when it does not parse as
     * yyyy-MM-dd.
     */
    private String _getdate(String dateInString) {
        String toRet = "";
        if (dateInString == null) return "";
        try {
            dateInString = DateUtils.getDate(dateFormat.parse(dateInString)).toString();
        } catch (ParseException e) {
            return dateInString;
        }
        // Splits the DateUtils text on spaces, pads each one-character part with a leading zero
        // and joins the parts with slashes, count marking whether a part is the last. For a text
        // such as 5 3 2020 the result is 05/03/2020.
        String[] strArr = dateInString.split(" ");
        int count = 1;
        for (String s : strArr) {
            if (s.length() == 1) s = "0" + s;
            if (strArr.length > count) {
                s = s + "/";
            }
            toRet += s;
            count++;
        }
        return toRet;
    }
}
