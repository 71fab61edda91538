/*
 * Order header with its lines and summary rows, filled by Gson from JSON and passed between
 * Android components as a Parcelable. A Parcel is read back by position, so writeToParcel and the
 * Parcel constructor must list fields in the same order. Customer and Status are not written, so a
 * copy rebuilt from a Parcel has them null. The two lists are handled by OrderLines.CREATOR and
 * OrderSummary.CREATOR, so changing either class's parcel layout also changes this one's.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Order implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("type_id")
    public String TypeID;

    @SerializedName("status_id")
    public int StatusID;

    @SerializedName("order_no")
    public String OrderNo;

    @SerializedName("order_date")
    public String OrderDateTime;

    @SerializedName("customer")
    public String Customer;

    @SerializedName("status")
    public String Status;

    @SerializedName("amount")
    public String Amount;

    /**
     * With no annotation, Gson reads this list from the key "Lines"; the initializer leaves it
     * empty rather than null when the key is absent.
     */
    public ArrayList<OrderLines> Lines = new ArrayList<>();

    @SerializedName("summary")
    public ArrayList<OrderSummary> Summary = new ArrayList<>();


    public Order() {}

    public Order(Parcel in) {
        this();
        id = in.readString();
        TypeID = in.readString();
        StatusID = in.readInt();
        OrderNo = in.readString();
        OrderDateTime = in.readString();
        Amount = in.readString();
        // readTypedList fills the existing lists created by the field initializers, so they must
        // be non-null here; lines come before summary to match writeToParcel.
        in.readTypedList(Lines, OrderLines.CREATOR);
        in.readTypedList(Summary, OrderSummary.CREATOR);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(TypeID);
        dest.writeInt(StatusID);
        dest.writeString(OrderNo);
        dest.writeString(OrderDateTime);
        dest.writeString(Amount);
        dest.writeTypedList(Lines);
        dest.writeTypedList(Summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
