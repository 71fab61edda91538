/*
 * Holds one stock movement line with its receipt details, filled by Gson from the annotated keys
 * and moved between Android components as a Parcelable. writeToParcel and the Parcel constructor,
 * which CREATOR calls, handle 25 values in one fixed order; the stores list takes part in neither.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StockTrans implements Parcelable {
    @SerializedName("id")
    public String Id;
    @SerializedName("quantity")
    public String Quantity;
    /**
     * In and out quantities are numbers, while quantity and amount stay String, holding the JSON
     * text as Gson read it.
     */
    @SerializedName("inQuantity")
    public Double InQuantity;
    @SerializedName("outQuantity")
    public Double OutQuantity;
    @SerializedName("stock_id")
    public String StockID;
    @SerializedName("stock_no")
    public String StockNo;
    @SerializedName("stock_name")
    public String StockName;
    @SerializedName("trans_type")
    public String TransType;
    @SerializedName("remarks")
    public String Remarks;
    @SerializedName("receipt_id")
    public String ReceiptID;
    @SerializedName("receipt_date")
    public String ReceiptDate;
    /**
     * Keys such as receipttype and TotalPrice differ in style from the others; Gson matches each
     * one literally, so the annotation text must equal the incoming key.
     */
    @SerializedName("receipttype")
    public String ReceiptType;
    @SerializedName("package_id")
    public String PackageID;
    @SerializedName("amount")
    public String Amount;
    @SerializedName("unit_price")
    public Double UnitPrice;
    @SerializedName("curr_abbr")
    public String Curr_Abbr;
    @SerializedName("depo")
    public String Depo;
    @SerializedName("customer_name")
    public String CustomerName;
    @SerializedName("receipt_debt")
    public String Debt;
    @SerializedName("receipt_credit")
    public String Credit;
    @SerializedName("receipt_series")
    public String ReceiptSeries;
    @SerializedName("receipt_no")
    public String ReceiptNo;
    @SerializedName("receipt_remarks")
    public String ReceiptRemarks;
    @SerializedName("receipt_user")
    public String ReceiptUser;
    @SerializedName("TotalPrice")
    public Double TotalPrice;

    /**
     * Not annotated, so Gson binds the JSON key stores by field name; it is not parcelled, so a
     * copy rebuilt from a Parcel has it null.
     */
    public ArrayList<Store> stores;

    /**
     * Reads in the exact order writeToParcel writes; readDouble returns a primitive, so the four
     * Double fields are never null afterwards.
     */
    public StockTrans(Parcel in) {
        this();
        this.Id = in.readString();
        this.Quantity = in.readString();
        this.InQuantity = in.readDouble();
        this.OutQuantity = in.readDouble();
        this.StockID = in.readString();
        this.StockNo = in.readString();
        this.StockName = in.readString();
        this.TransType = in.readString();
        this.Remarks = in.readString();
        this.ReceiptID = in.readString();
        this.ReceiptDate = in.readString();
        this.ReceiptType = in.readString();
        this.PackageID = in.readString();
        this.Amount = in.readString();
        this.UnitPrice = in.readDouble();
        this.Curr_Abbr = in.readString();
        this.Depo = in.readString();
        this.CustomerName = in.readString();
        this.Debt = in.readString();
        this.Credit = in.readString();
        this.ReceiptSeries = in.readString();
        this.ReceiptNo = in.readString();
        this.ReceiptRemarks = in.readString();
        this.ReceiptUser = in.readString();
        this.TotalPrice = in.readDouble();
    }

    /**
     * Needed because the Parcel constructor chains to it with this(); it leaves every field null.
     */
    public StockTrans() {

    }

    /**
     * Raw Creator type; Android finds it by name, and newArray only allocates an array of nulls.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public StockTrans createFromParcel(Parcel in) {
            return new StockTrans(in);
        }

        @Override
        public StockTrans[] newArray(int size) {
            return new StockTrans[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeDouble takes a primitive, so InQuantity, OutQuantity, UnitPrice and TotalPrice must be
     * non-null before this runs; a null one, as Gson leaves when a key is absent, is unboxed and
     * throws NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.Id);
        parcel.writeString(this.Quantity);
        parcel.writeDouble(this.InQuantity);
        parcel.writeDouble(this.OutQuantity);
        parcel.writeString(this.StockID);
        parcel.writeString(this.StockNo);
        parcel.writeString(this.StockName);
        parcel.writeString(this.TransType);
        parcel.writeString(this.Remarks);
        parcel.writeString(this.ReceiptID);
        parcel.writeString(this.ReceiptDate);
        parcel.writeString(this.ReceiptType);
        parcel.writeString(this.PackageID);
        parcel.writeString(this.Amount);
        parcel.writeDouble(this.UnitPrice);
        parcel.writeString(this.Curr_Abbr);
        parcel.writeString(this.Depo);
        parcel.writeString(this.CustomerName);
        parcel.writeString(this.Debt);
        parcel.writeString(this.Credit);
        parcel.writeString(this.ReceiptSeries);
        parcel.writeString(this.ReceiptNo);
        parcel.writeString(this.ReceiptRemarks);
        parcel.writeString(this.ReceiptUser);
        parcel.writeDouble(this.TotalPrice);
    }
}
