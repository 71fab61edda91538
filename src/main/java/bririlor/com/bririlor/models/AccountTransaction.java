/*
 * Carries one account transaction record deserialized by Gson, plus a helper that formats its
 * timestamp for display.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountTransaction {

    @SerializedName("tran_type")
    public String tranType;
    @SerializedName("bill_type")
    public String billType;
    public Date date;
    public double amount;
    @SerializedName("real_amount")
    public double realAmount;
    @SerializedName("curr_abbr")
    public String currAbbr;
    @SerializedName("curr_rate")
    public String currRate;
    @SerializedName("receipt_no")
    public String receiptNo;
    @SerializedName("receipt_type")
    public String receiptType;
    public String user;
    public String remarks;

    /**
     * Returns an empty string when no date is set. Otherwise it formats the date and time in the
     * device locale's short style and turns every slash into a dot, so a pattern such as
     * day/month/year shows as day.month.year.
     */
    public String getDate() {
        if (date == null)
            return "";
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        return dateFormat.format(date).replace("/", ".");
    }
}
