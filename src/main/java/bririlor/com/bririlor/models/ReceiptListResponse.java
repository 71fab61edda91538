/*
 * Holds one receipt row as Gson fills it from the JSON keys named in the annotations, and lets it
 * travel between Android components as a Parcelable. Values go out through writeToParcel and come
 * back through the Parcel constructor, which CREATOR calls, so both must handle the same nine
 * values in the same order.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceiptListResponse implements Parcelable {
    @SerializedName("receipt_date")
    private String receiptDate;
    @SerializedName("receipt_no")
    private String receiptNo;
    @SerializedName("receipt_id")
    private String receiptId;
    @SerializedName("account_id")
    private String accountId;
    @SerializedName("receipt_type")
    private String receiptType;
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("debt")
    private Float debt;
    @SerializedName("credit")
    private Float credit;
    @SerializedName("curr_id")
    private String currId;

    /**
     * Reads values in the exact order writeToParcel writes them, which differs from the field
     * declaration order; adding, removing or reordering a value on only one side shifts every
     * later read onto the wrong field.
     */
    protected ReceiptListResponse(Parcel in) {
        receiptId = in.readString();
        accountId = in.readString();
        receiptDate = in.readString();
        receiptNo = in.readString();
        receiptType= in.readString();
        customerName = in.readString();
        // readFloat always yields a primitive, so debt and credit are never null after
        // unparcelling; a null that was written as 0 comes back as 0.0, not null.
        debt = in.readFloat();
        credit = in.readFloat();
        currId = in.readString();
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Float getDebt() {
        return debt;
    }

    public void setDebt(Float debt) {
        this.debt = debt;
    }

    public Float getCredit() {
        return credit;
    }

    public void setCredit(Float credit) {
        this.credit = credit;
    }

    public String getCurrId() {
        return currId;
    }

    public void setCurrId(String currId) {
        this.currId = currId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings are written one by one, and a null String round-trips as null through
        // writeString and readString.
        parcel.writeString(receiptId);
        parcel.writeString(accountId);
        parcel.writeString(receiptDate);
        parcel.writeString(receiptNo);
        parcel.writeString(receiptType);
        parcel.writeString(customerName);
        // writeFloat takes a primitive, so a null debt or credit is written as 0.
        parcel.writeFloat(debt != null ? debt : 0f);
        parcel.writeFloat(credit != null ? credit : 0f);
        parcel.writeString(currId);
    }

    /**
     * 0 means no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<ReceiptListResponse> CREATOR = new Creator<ReceiptListResponse>() {
        @Override
        public ReceiptListResponse createFromParcel(Parcel in) {
            return new ReceiptListResponse(in);
        }

        @Override
        public ReceiptListResponse[] newArray(int size) {
            return new ReceiptListResponse[size];
        }
    };
}
