/*
 * Order summary parsed by Gson and passed between components as a Parcelable. Every field is
 * private and has a getter, and Amount is the only field with a setter. writeToParcel and the
 * Parcel constructor walk the fields in the same order. They end with a one-byte encoding that
 * keeps all three states of hasStand: null, true and false.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PencadOrder implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("order_date")
    private String OrderDateTime;

    @SerializedName("amount")
    private String Amount;

    @SerializedName("order_no")
    private String OrderNo;

    @SerializedName("project_name")
    private String ProjectName;

    @SerializedName("expected_date")
    private String ExpectedrDateTime;

    @SerializedName("remarks")
    private String Remarks;

    @SerializedName("created_user")
    private String CreatedUser;

    @SerializedName("customer")
    private String Customer;

    @SerializedName("status_name")
    private String StatusName;

    @SerializedName("status_color")
    private String StatusColor;

    /**
     * Primitive int, so a missing status_id becomes 0 rather than null.
     */
    @SerializedName("status_id")
    private int StatusID;

    /**
     * Boxed, so an absent has_stand stays null and can be told apart from false.
     */
    @SerializedName("has_stand")
    private Boolean hasStand;

    /**
     * The only constructor; it is protected and reads the strings, then StatusID, then the
     * hasStand byte, in the order writeToParcel wrote them.
     */
    protected PencadOrder(Parcel in) {
        id = in.readString();
        OrderDateTime = in.readString();
        Amount = in.readString();
        OrderNo = in.readString();
        ProjectName = in.readString();
        ExpectedrDateTime = in.readString();
        Remarks = in.readString();
        CreatedUser = in.readString();
        Customer = in.readString();
        StatusName = in.readString();
        StatusColor = in.readString();
        StatusID = in.readInt();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value, normally 2,
        // gives false.
        byte temp = in.readByte();
        hasStand = temp == 0 ? null : (temp == 1);
    }

    public static final Creator<PencadOrder> CREATOR = new Creator<PencadOrder>() {
        @Override
        public PencadOrder createFromParcel(Parcel in) {
            return new PencadOrder(in);
        }

        @Override
        public PencadOrder[] newArray(int size) {
            return new PencadOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(OrderDateTime);
        dest.writeString(Amount);
        dest.writeString(OrderNo);
        dest.writeString(ProjectName);
        dest.writeString(ExpectedrDateTime);
        dest.writeString(Remarks);
        dest.writeString(CreatedUser);
        dest.writeString(Customer);
        dest.writeString(StatusName);
        dest.writeString(StatusColor);
        dest.writeInt(StatusID);
        // Encodes null as 0, true as 1 and false as 2; for example, hasStand = false writes 2,
        // which the constructor reads back as false because 2 is neither 0 nor 1.
        dest.writeByte((byte) (hasStand == null ? 0 : hasStand ? 1 : 2));
    }

    public String getId() {
        return id;
    }

    public String getOrderDateTime() { return OrderDateTime; }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public String getExpectedrDateTime() {
        return ExpectedrDateTime;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getCreatedUser() {
        return CreatedUser;
    }

    public String getCustomer() {
        return Customer;
    }

    public String getStatusName() {
        return StatusName;
    }

    public String getStatusColor() {
        return StatusColor;
    }

    public int getStatusID() {
        return StatusID;
    }

    public String getAmount() {
        return Amount;
    }

    /**
     * The only mutator; it changes this instance alone.
     */
    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * May return null, so callers must not unbox it directly into a boolean.
     */
    public Boolean getHasStand() {
        return hasStand;
    }

    public static Creator<PencadOrder> getCREATOR() {
        return CREATOR;
    }
}
