/*
 * Carries five report values, each filled by Gson from its annotated key and passed between
 * Android components as a Parcelable.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Report implements Parcelable {

    @SerializedName("sales_invoice")
    public String salesInvoice;

    @SerializedName("buying_invoice")
    public String buyingInvoice;

    @SerializedName("expense_receipt")
    public String expenseReceipt;

    @SerializedName("return_from_sales")
    public String returnFromSales;

    @SerializedName("return_from_buying")
    public String returnFromBuying;

    /**
     * Reads the five strings in the same order writeToParcel writes them; both sides must change
     * together.
     */
    public Report(Parcel in) {
        salesInvoice = in.readString();
        buyingInvoice = in.readString();
        expenseReceipt = in.readString();
        returnFromSales = in.readString();
        returnFromBuying = in.readString();
    }

    /**
     * The no-argument constructor lets Gson and callers create an empty instance with every field
     * null.
     */
    public Report() {

    }

    /**
     * Raw Creator type; Android finds this static field by name to rebuild Report objects from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(salesInvoice);
        parcel.writeString(buyingInvoice);
        parcel.writeString(expenseReceipt);
        parcel.writeString(returnFromSales);
        parcel.writeString(returnFromBuying);

    }
}
