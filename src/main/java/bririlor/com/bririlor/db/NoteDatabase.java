/*
 * Stores reminders in one SQLite table and maps them to and from Reminder objects. Writes go
 * through ContentValues(Reminder), which sets every column but id, so SQLite assigns the row key.
 * Reads go through GetReminder, which turns a cursor row back into a Reminder by column position.
 * Rows are found either by the local id or by webid. Raising DATABASE_VERSION makes onUpgrade drop
 * the table and rebuild it empty, so stored reminders are lost on a schema change.
 */
package bririlor.com.bririlor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bririlor.com.bririlor.models.Reminder;

import java.util.ArrayList;
import java.util.List;

public class NoteDatabase extends SQLiteOpenHelper {
	 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;
 
    // Database Name
    private static final String DATABASE_NAME = "NoteDatabase";
 
    // Reminders table name
    private static final String TABLE_REMINDERS = "NoteTable";
 
    // Reminders Table Columns names
    private static final String KEY_ID = "id";
    /**
     * This is kept apart from id, which SQLite assigns; getByWebId looks rows up by this column.
     */
    private static final String KEY_WEBID = "webid";
    private static final String KEY_TITLE= "title";
    private static final String KEY_NOTE = "note";
    private static final String KEY_REPEAT_TYPE = "repeattype";
    private static final String KEY_Customer_Name = "customername";
    private static final String KEY_Created_By_UserID = "createdbyuserid";
    private static final String KEY_Created_Date = "createddate";
    private static final String KEY_CustomerID = "customerid";
    /**
     * The BOOLEAN columns hold the 1 or 0 that ContentValues writes for a Boolean, and
     * parseBoolean reads that text back.
     */
    private static final String KEY_Encrypted = "encrypted";
    private static final String KEY_Ending_Date = "endingdate";
    private static final String KEY_Interval_Day = "intervalday";
    private static final String KEY_Interval_Time = "intervaltime";
    private static final String KEY_Type = "type";
    private static final String KEY_Note_Type_Name = "notetypename";
    private static final String KEY_Remind_Customer = "remindcustomer";
    private static final String KEY_Remind_Us = "remindus";
    private static final String KEY_Repeat_Day = "repeatday";
    private static final String KEY_Repeat_Time_Annual = "repeattimeannual";
    private static final String KEY_Starting_Date = "startingdate";
    private static final String KEY_To_All_Users= "toallusers";
    private static final String KEY_User_Name = "username";
    
 
    /**
     * The helper calls onCreate or onUpgrade the first time a readable or writable database is
     * requested, depending on the version stored on the device.
     */
    public NoteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SELECT * returns columns in the order they are declared here, and GetReminder reads by
        // position. A column added here must therefore go in at the same place in both query
        // projections and in GetReminder.
        String CREATE_REMINDERS_TABLE = "CREATE TABLE " + TABLE_REMINDERS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_WEBID + " INTEGER,"
                + KEY_TITLE + " TEXT,"
                + KEY_NOTE + " TEXT,"
                + KEY_REPEAT_TYPE + " INTEGER,"
                + KEY_Created_By_UserID + " INTEGER,"
                + KEY_Created_Date + " TEXT,"
                + KEY_CustomerID + " INTEGER,"
                + KEY_Customer_Name + " TEXT,"
                + KEY_Encrypted + " BOOLEAN,"
                + KEY_Ending_Date + " TEXT,"
                + KEY_Interval_Day + " INTEGER,"
                + KEY_Interval_Time + " TEXT,"
                + KEY_Type + " TEXT,"
                + KEY_Note_Type_Name + " TEXT,"
                + KEY_Remind_Customer + " BOOLEAN,"
                + KEY_Remind_Us + " BOOLEAN,"
                + KEY_Repeat_Day + " INTEGER,"
                + KEY_Repeat_Time_Annual + " TEXT,"
                + KEY_Starting_Date + " TEXT,"
                + KEY_To_All_Users + " BOOLEAN,"
                + KEY_User_Name + " TEXT" 

                + ")";
        db.execSQL(CREATE_REMINDERS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        if (oldVersion >= newVersion)
            return;
        // Dropping the table loses every stored reminder. It comes back empty, with the current
        // columns.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
 
        // Create tables again
        onCreate(db);
    }
 
    // **** CRUD (Create, Read, Update, Delete) Operations ***** //
 
    // Adding new Reminder
    public int addReminder(Reminder reminder) {
        // id is not among the values, so SQLite assigns the next rowid to the INTEGER PRIMARY KEY.
        SQLiteDatabase db = this.getWritableDatabase();

        long id =db.insert(TABLE_REMINDERS, null, ContentValues(reminder));
        db.close(); // Closing database connection
        // insert returns the new rowid, or -1 when the insert fails, and the cast keeps only its
        // low 32 bits.
        return (int)id;
    }
 
    // Getting single Reminder
    public Reminder getReminder(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // The projection lists the columns in table order, so GetReminder's positional reads line
        // up.
        Cursor cursor = db.query(TABLE_REMINDERS, new String[] {KEY_ID,KEY_WEBID, KEY_TITLE,
        		KEY_NOTE,KEY_REPEAT_TYPE,KEY_Created_By_UserID,KEY_Created_Date,KEY_CustomerID,KEY_Customer_Name,KEY_Encrypted,
        		KEY_Ending_Date,KEY_Interval_Day,KEY_Interval_Time,KEY_Type,KEY_Note_Type_Name,KEY_Remind_Customer,KEY_Remind_Us,
        		KEY_Repeat_Day,KEY_Repeat_Time_Annual, KEY_Starting_Date, KEY_To_All_Users,KEY_User_Name
        		}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Reminder reminder = GetReminder(cursor);
        cursor.close();

        return reminder;
    }

    /**
     * Returns the first row the cursor gives for this webid, or null when none matches. If several
     * rows share a webid, which one comes first is not fixed, because no ordering is given.
     */
    public Reminder getByWebId(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_REMINDERS, new String[] {KEY_ID,KEY_WEBID, KEY_TITLE,
                        KEY_NOTE,KEY_REPEAT_TYPE,KEY_Created_By_UserID,KEY_Created_Date,KEY_CustomerID,KEY_Customer_Name,KEY_Encrypted,
                        KEY_Ending_Date,KEY_Interval_Day,KEY_Interval_Time,KEY_Type,KEY_Note_Type_Name,KEY_Remind_Customer,KEY_Remind_Us,
                        KEY_Repeat_Day,KEY_Repeat_Time_Annual, KEY_Starting_Date, KEY_To_All_Users,KEY_User_Name
                }, KEY_WEBID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // moveToFirst is false when the query matched no row.
        if (cursor != null && cursor.moveToFirst()) {
            Reminder reminder = GetReminder(cursor);
            cursor.close();
            return reminder;
        }
        if (cursor != null)
            cursor.close();

        return null;
    }
 
    // Getting All Reminders
    public List<Reminder> getAllReminders() {
        List<Reminder> ReminderList = new ArrayList<Reminder>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_REMINDERS;
 
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * yields the columns in CREATE TABLE order, which is the order GetReminder reads.
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
               
               Reminder reminder = GetReminder(cursor);
                // Adding reminder to list
            	ReminderList.add(reminder);
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        // return reminder list
        return ReminderList;
    }
 
    // Getting reminders Count
    public int getRemindersCount() {
        // Counts the rows by loading all of them and asking the cursor for its size.
        String countQuery = "SELECT * FROM " + TABLE_REMINDERS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }
 
    // Updating single reminder
    public int updateReminder(Reminder reminder) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        // Matches on the local id, not on webid, and returns how many rows changed, which is 0
        // when no row has that id.
        return db.update(TABLE_REMINDERS, ContentValues(reminder), KEY_ID + " = ?",
                new String[] { String.valueOf(reminder.getID()) });
    }

    /**
     * Returns null instead of throwing when the text is not a whole number. Integer.parseInt also
     * throws NumberFormatException for null, so a NULL column gives null. For example, "42" gives
     * 42 and "4.2" gives null.
     */
    Integer parseInt(String value){
        try {
            return Integer.parseInt(value);
        }

        catch(NumberFormatException e){
            return null;
        }
    }
    /**
     * Works like parseInt but for long values; GetReminder uses it for the created-by user id and
     * the customer id.
     */
    Long parseLong(String value){
        try {
            return Long.parseLong(value);
        }

        catch(NumberFormatException e){
            return null;
        }
    }
    /**
     * SQLite keeps the booleans ContentValues writes as 1 and 0, so "1" reads as true, as does the
     * text "true" in any case. Any other text, or null, gives false.
     */
    Boolean parseBoolean(String value){
        try {
            return "1".equals(value) || Boolean.parseBoolean(value);
        }
        catch(NumberFormatException e){
            return null;
        }
    }

    // Deleting single Reminder
    public void deleteReminder(Reminder reminder) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by local id, so a reminder whose id matches no row deletes nothing.
        db.delete(TABLE_REMINDERS, KEY_ID + " = ?",
                new String[] { String.valueOf(reminder.getID()) });
        db.close();
    }

    /**
     * Builds a Reminder from the row the cursor already sits on, reading each of positions 0 to 21
     * as text. Ids and the repeat type go through parseInt or parseLong. The encrypted,
     * remindcustomer and toallusers columns go through parseBoolean, and the rest are passed on as
     * strings.
     */
    private Reminder GetReminder(Cursor cursor){
        // Creating new reminder Object
        Reminder reminder = new Reminder(
                parseInt(cursor.getString(0)), parseInt(cursor.getString(1)), cursor.getString(2),
                cursor.getString(3), parseInt(cursor.getString(4)), parseLong(cursor.getString(5)),
                cursor.getString(6), parseLong(cursor.getString(7)), cursor.getString(8),
                parseBoolean(cursor.getString(9)), cursor.getString(10), cursor.getString(11),
                cursor.getString(12), cursor.getString(13), cursor.getString(14),
                parseBoolean(cursor.getString(15)), cursor.getString((16)), cursor.getString(17),
                cursor.getString(18), cursor.getString(19), parseBoolean(cursor.getString(20)),
                cursor.getString(21));

        return reminder;
    }

    private ContentValues ContentValues(Reminder reminder){
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, reminder.getTitle());
        values.put(KEY_NOTE, reminder.getNote());
        values.put(KEY_WEBID, reminder.getWebId());
        values.put(KEY_REPEAT_TYPE, reminder.getRepeatType());
        values.put(KEY_Created_By_UserID, reminder.getCreatedByUserID());
        // Dates and times are stored as their toString text, and a null value stays NULL.
        // GetReminder hands these columns back as strings.
        values.put(KEY_Created_Date, reminder.getCreatedDate() == null ? null : reminder.getCreatedDate().toString());
        values.put(KEY_CustomerID, reminder.getCustomerID());
        values.put(KEY_Customer_Name, reminder.getCustomerName());
        values.put(KEY_Encrypted, reminder.getEncrypted());
        values.put(KEY_Ending_Date, reminder.getEndingDate() == null ? null: reminder.getEndingDate().toString());
        values.put(KEY_Interval_Day, reminder.getIntervalDay());
        values.put(KEY_Interval_Time, reminder.getIntervalTime() == null ? null: reminder.getIntervalTime().toString());
        values.put(KEY_Type, reminder.getType());
        values.put(KEY_Note_Type_Name, reminder.getNoteTypeName());
        values.put(KEY_Remind_Customer, reminder.getRemindCustomer());
        values.put(KEY_Remind_Us, reminder.getRemindUs());
        values.put(KEY_Repeat_Day, reminder.getRepeatDay());
        values.put(KEY_Repeat_Time_Annual, reminder.getRepeatTimeAnnual() == null ? null: reminder.getRepeatTimeAnnual().toString());
        values.put(KEY_Starting_Date, reminder.getStartingDate() == null ? null : reminder.getStartingDate().toString());
        values.put(KEY_To_All_Users, reminder.getToAllUsers());
        values.put(KEY_User_Name, reminder.getUserName());

        return values;
    }
}
