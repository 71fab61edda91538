/*
 * Plain Gson holder for one asset line. The amount, bill type and currency values are all kept as
 * strings exactly as they arrive, so any arithmetic on amountt needs parsing first.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Assets {

    @SerializedName("amount")
    public String amountt;
    @SerializedName("bill_type_name")
    public String billTypeName;
    @SerializedName("bill_type_no")
    public String billTypeNo;
    @SerializedName("curr_abbr")
    public String currAbr;
    @SerializedName("curr_id")
    public String currId;

}
