/*
 * Gson-mapped record of a note: each public field takes the JSON key in its @SerializedName, and
 * id, which has none, takes the key "id". Boxed fields such as customerid and encrypted stay null
 * when their key is missing, while primitives such as repeattype, toallusers and remindcustomer
 * fall back to 0 or false.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Note {

    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("note")
    public String note;

    @SerializedName("customer_id")
    public Long customerid;

    @SerializedName("created_by_user_id")
    public Long createdbyuserid;

    @SerializedName("created_date")
    public String createddate;

    @SerializedName("starting_date")
    public String startingdate;

    @SerializedName("ending_date")
    public String endingdate;

    @SerializedName("repeat_type")
    public int repeattype;

    @SerializedName("note_type_name")
    public String notetypename;

    @SerializedName("encrypted")
    public Boolean encrypted;

    @SerializedName("to_all_users")
    public boolean toallusers;

    @SerializedName("remind_us")
    public String remindus;

    @SerializedName("remind_customer")
    public boolean remindcustomer;

    @SerializedName("customer_name")
    public String customername;

    @SerializedName("user_name")
    public String username;

    @SerializedName("note_type")
    public String type;

    @SerializedName("repeat_time_annual")
    public String repeattimeannual;

    @SerializedName("repeat_day")
    public String repeatday;

    @SerializedName("interval_time")
    public String intervaltime;

    @SerializedName("interval_day")
    public String intervalday;

    /**
     * Formats the pattern with two zero ints and ignores every field, so a pattern like "%d:%02d"
     * always yields "0:00"; a pattern whose conversions do not accept integers, such as %f, throws
     * IllegalFormatConversionException.
     */
    public String formatElapsedTime(String format) {
        return String.format(format, 0, 0);
    }
}
