/*
 * Holds one expense receipt from JSON, with receipt number, series, date-time, amount and remarks,
 * all as strings.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Expenses {

    @SerializedName("id")
    public String ID;
    @SerializedName("receipt_no")
    public String ReceiptNo;
    @SerializedName("receipt_seri_no")
    public String ReceiptSeries;
    @SerializedName("receipt_date_time")
    public String ReceiptDateTime;
    /**
     * UserName is filled from the JSON key "customer_name".
     */
    @SerializedName("customer_name")
    public String UserName;
    @SerializedName("Amount")
    public String Amount;
    @SerializedName("remarks")
    public String Remarks;
}
