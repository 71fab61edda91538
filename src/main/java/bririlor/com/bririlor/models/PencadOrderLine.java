/*
 * Order line model holding twelve string fields, mapped by Gson and parceled between components.
 * Because every field is a String, Gson leaves missing keys null, and a Parcel write and read pass
 * null through unchanged. The Parcel constructor and writeToParcel handle the fields in
 * declaration order. Each field has a plain getter and a setter with no validation.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PencadOrderLine implements Parcelable {
    @SerializedName("id")
    private String Id;

    @SerializedName("order_line")
    private String OrderLine;

    @SerializedName("order_line_no")
    private String OrderLineNo;

    @SerializedName("remarks")
    private String Remarks;

    /**
     * Width, Height and Quantity are kept as text, so callers must parse them for arithmetic, and
     * a non-numeric value from JSON is stored as it is.
     */
    @SerializedName("width")
    private String Width;

    @SerializedName("height")
    private String Height;

    @SerializedName("quantity")
    private String Quantity;

    @SerializedName("system_name")
    private String SystemName;

    /**
     * The JSON key int_color maps here, and sash_color maps to SashColor below.
     */
    @SerializedName("int_color")
    private String IntColor;

    @SerializedName("sash_color")
    private String SashColor;

    @SerializedName("glass")
    private String Glass;

    /**
     * Filled as raw text from the key "usvg"; no format is checked here.
     */
    @SerializedName("usvg")
    private String Usvg;



    // Parcel
    protected PencadOrderLine(Parcel in) {
        // Reads the twelve strings in declaration order, matching writeToParcel; adding a field to
        // only one of the two would shift every later value.
        Id = in.readString();
        OrderLine = in.readString();
        OrderLineNo = in.readString();
        Remarks = in.readString();
        Width = in.readString();
        Height = in.readString();
        Quantity = in.readString();
        SystemName = in.readString();
        IntColor = in.readString();
        SashColor = in.readString();
        Glass = in.readString();
        Usvg = in.readString();
    }

    public static final Creator<PencadOrderLine> CREATOR = new Creator<PencadOrderLine>() {
        @Override
        public PencadOrderLine createFromParcel(Parcel in) {
            return new PencadOrderLine(in);
        }

        @Override
        public PencadOrderLine[] newArray(int size) {
            return new PencadOrderLine[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString stores null distinctly, so a null field survives the round trip as null
        // rather than as an empty string.
        dest.writeString(Id);
        dest.writeString(OrderLine);
        dest.writeString(OrderLineNo);
        dest.writeString(Remarks);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeString(Quantity);
        dest.writeString(SystemName);
        dest.writeString(IntColor);
        dest.writeString(SashColor);
        dest.writeString(Glass);
        dest.writeString(Usvg);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getId() {
        return Id;
    }

    /**
     * Setters assign without checks; a null or empty value is accepted and later parceled as
     * given.
     */
    public void setId(String value) {
        this.Id = value;
    }

    public String getOrderLine() {
        return OrderLine;
    }

    public void setOrderLine(String value) {
        this.OrderLine = value;
    }

    public String getOrderLineNo() {
        return OrderLineNo;
    }

    public void setOrderLineNo(String value) {
        this.OrderLineNo = value;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String value) {
        this.Remarks = value;
    }

    public String getWidth() {
        return Width;
    }

    /**
     * Width is text, so setting it enforces no range or unit.
     */
    public void setWidth(String value) {
        this.Width = value;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String value) {
        this.Height = value;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String value) {
        this.Quantity = value;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String value) {
        this.SystemName = value;
    }

    public String getIntColor() {
        return IntColor;
    }

    public void setIntColor(String value) {
        this.IntColor = value;
    }

    public String getSashColor() {
        return SashColor;
    }

    public void setSashColor(String value) {
        this.SashColor = value;
    }

    public String getGlass() {
        return Glass;
    }

    public void setGlass(String value) {
        this.Glass = value;
    }

    public String getUsvg() {
        return Usvg;
    }

    public void setUsvg(String value) {
        this.Usvg = value;
    }

    /**
     * Returns the shared static CREATOR.
     */
    public static Creator<PencadOrderLine> getCREATOR() {
        return CREATOR;
    }
}
