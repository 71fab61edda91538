/*
 * Order line model mapped by Gson and carried between components as a Parcelable. The Parcel
 * constructor reads the twelve fields in exactly the order writeToParcel writes them. That order
 * differs from declaration order, with StockName and Amount right after Id, so a new field must go
 * at the same position in both methods.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderLines implements Parcelable {

    @SerializedName("id")
    public String Id;

    @SerializedName("stock_id")
    public String StockID;

    @SerializedName("stock_no")
    public String StockNo;

    @SerializedName("width")
    public String Width;

    @SerializedName("height")
    public String Height;

    /**
     * Unlike the snake_case keys around them, UnitPrice, Quantity and StockName are matched
     * against capitalized JSON keys, and Gson compares keys case-sensitively.
     */
    @SerializedName("UnitPrice")
    public String UnitPrice;

    @SerializedName("Quantity")
    public String Quantity;

    @SerializedName("StockName")
    public String StockName;

    @SerializedName("amount")
    public String Amount;

    @SerializedName("meter_square")
    public String MeterSquare;

    /**
     * The only numeric field; Gson leaves it null when total_meter is missing or null.
     */
    @SerializedName("total_meter")
    public Double TotalMeterSquare;

    @SerializedName("unit")
    public String Unit;


    public OrderLines() {

    }

    public OrderLines(Parcel in) {
        this();
        Id = in.readString();
        StockName = in.readString();
        Amount = in.readString();
        UnitPrice = in.readString();
        Quantity = in.readString();
        StockID = in.readString();
        StockNo = in.readString();
        Width = in.readString();
        Height = in.readString();
        MeterSquare = in.readString();
        // readDouble always returns a number, so a null that writeToParcel stored as 0 comes back
        // as 0.0, not null.
        TotalMeterSquare = in.readDouble();
        Unit = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public OrderLines createFromParcel(Parcel in) {
            return new OrderLines(in);
        }

        @Override
        public OrderLines[] newArray(int size) {
            return new OrderLines[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(StockName);
        dest.writeString(Amount);
        dest.writeString(UnitPrice);
        dest.writeString(Quantity);
        dest.writeString(StockID);
        dest.writeString(StockNo);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeString(MeterSquare);
        // writeDouble unboxes, so a null TotalMeterSquare is written as 0.
        dest.writeDouble(TotalMeterSquare != null ? TotalMeterSquare : 0d);
        dest.writeString(Unit);
    }
}
