/*
 * Holds one batch detail line as Gson fills it from JSON keys such as package_id, batch_id and
 * stock_id.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class BatchDetail {

    @SerializedName("id")
    public String id;
    @SerializedName("package_id")
    public String PackageID;
    @SerializedName("batch_id")
    public String BatchID;
    @SerializedName("line_id")
    public String LineID;
    @SerializedName("stock_id")
    public String StockID;
    /**
     * Quantity, height, width, qh and qw are stored as strings just as received, so callers must
     * parse them before doing arithmetic.
     */
    @SerializedName("quantity")
    public String Quantity;
    @SerializedName("height")
    public String Height;
    @SerializedName("width")
    public String Width;
    @SerializedName("qh")
    public String Qh;
    @SerializedName("qw")
    public String Qw;
    @SerializedName("batch_name")
    public String BatchName;
    @SerializedName("order_id")
    public String OrderID;
}
