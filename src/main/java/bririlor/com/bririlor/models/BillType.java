/*
 * Gson holder for a bill type: its id, its name and its receipt_type value.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class BillType {

    public String id;
    public String name;
    @SerializedName("receipt_type")
    public String receiptTpye;
}
