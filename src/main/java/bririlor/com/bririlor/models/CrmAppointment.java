/*
 * Holds one CRM appointment read from JSON by Gson, where each key is spelled exactly like its
 * field, including "Expences".
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class CrmAppointment {
    @SerializedName("Id")
    public String Id;
    @SerializedName("RecordNo")
    public String RecordNo;
    @SerializedName("CustomerName")
    public String CustomerName;
    @SerializedName("ContactName")
    public String ContactName;
    @SerializedName("AssignEmpID")
    public String AssignEmpID;
    @SerializedName("EmployeeName")
    public String EmployeeName;
    @SerializedName("SituationID")
    public String SituationID;
    @SerializedName("SituationName")
    public String SituationName;
    @SerializedName("ResultID")
    public String ResultID;
    /**
     * Date-time fields stay as the raw strings from JSON, so anyone who compares or formats them
     * must parse them first.
     */
    @SerializedName("AppDateTime")
    public String AppDateTime;
    @SerializedName("AppNote")
    public String AppNote;
    @SerializedName("CreatedDateTime")
    public String CreatedDateTime;
    /**
     * Expences, TotalCharge, Paid, MustBePaid and Balance are all strings, so a sum or a
     * comparison of amounts needs parsing first.
     */
    @SerializedName("Expences")
    public String Expences;
    @SerializedName("TotalCharge")
    public String TotalCharge;
    @SerializedName("Paid")
    public String Paid;
    @SerializedName("MustBePaid")
    public String MustBePaid;
    @SerializedName("Balance")
    public String Balance;
    /**
     * IsAlarm is a string rather than a boolean, so callers test its text.
     */
    @SerializedName("IsAlarm")
    public String IsAlarm;
    @SerializedName("UserName")
    public String UserName;
}
