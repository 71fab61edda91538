/*
 * Summary row of an order, filled by Gson and parceled inside Order. Its numeric fields are boxed
 * Long and Double, so Gson leaves them null when a key is missing. writeToParcel unboxes each one
 * through writeLong or writeDouble, so Id, StockID, Pieces, Quantity, Amount, UnitPrice and
 * OriginalPrice must all be set before parceling or a NullPointerException is thrown. The read and
 * write orders match each other but not the declarations.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderSummary implements Parcelable {

    @SerializedName("id")
    public Long Id;

    @SerializedName("stock_id")
    public Long StockID;

    @SerializedName("stock_no")
    public String StockNo;

    @SerializedName("tax_id")
    public String TaxID;

    @SerializedName("cur_id")
    public String CurrID;

    @SerializedName("price_type")
    public String PriceType;

    @SerializedName("discount_rate")
    public String DiscountRate;

    @SerializedName("pieces")
    public Double Pieces;

    @SerializedName("quantity")
    public Double Quantity;

    @SerializedName("unit_price")
    public Double UnitPrice;

    @SerializedName("original_price")
    public Double OriginalPrice;

    @SerializedName("amount")
    public Double Amount;

    @SerializedName("stock_name")
    public String StockName;


    public OrderSummary() {

    }

    public OrderSummary(Parcel in) {
        this();
        // These reads autobox into Long and Double, so a rebuilt instance never has null in its
        // numeric fields.
        Id = in.readLong();
        StockID = in.readLong();
        StockName = in.readString();
        TaxID = in.readString();
        CurrID = in.readString();
        PriceType = in.readString();
        DiscountRate = in.readString();
        Pieces = in.readDouble();
        Quantity = in.readDouble();
        // StockNo sits between Quantity and Amount in the stream, mirroring writeToParcel; moving
        // it on one side only would shift every later read.
        StockNo = in.readString();
        // Amount is read before UnitPrice and OriginalPrice, matching the write order rather than
        // the declaration order.
        Amount = in.readDouble();
        UnitPrice = in.readDouble();
        OriginalPrice = in.readDouble();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public OrderSummary createFromParcel(Parcel in) {
            return new OrderSummary(in);
        }

        @Override
        public OrderSummary[] newArray(int size) {
            return new OrderSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Id);
        dest.writeLong(StockID);
        dest.writeString(StockName);
        dest.writeString(TaxID);
        dest.writeString(CurrID);
        dest.writeString(PriceType);
        dest.writeString(DiscountRate);
        dest.writeDouble(Pieces);
        dest.writeDouble(Quantity);
        dest.writeString(StockNo);
        dest.writeDouble(Amount);
        dest.writeDouble(UnitPrice);
        dest.writeDouble(OriginalPrice);
    }
}
