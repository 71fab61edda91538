/*
 * Models a bond with an ownership flag, payer and cosigner details, a bond number, due and signed
 * dates, and an amount. Gson fills the private fields through @SerializedName, and accessors
 * expose them. writeToParcel and the Parcel constructor move a Bond between components, and
 * toString renders it as a JSON string. The parcel format writes each date as a presence byte
 * followed by epoch milliseconds only when the date is set, so the reader and writer must keep the
 * same field order and the same presence checks.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import bririlor.com.bririlor.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Bond implements Parcelable {

    /**
     * Stored in a Parcel as a single byte: 1 for true, 0 for false.
     */
    @SerializedName("own_bond")
    private boolean mOwnBond;

    @SerializedName("payer_name")
    private String mPayerName;
    @SerializedName("payer_phone")
    private String mPayerPhone;
    @SerializedName("payer_tax_no")
    private String mPayerTaxNo;
    @SerializedName("payer_tax_office")
    private String mPayerTaxOffice;
    @SerializedName("payer_address")
    private String mPayerAddress;

    @SerializedName("cosigner_name")
    private String mCosignerName;
    @SerializedName("cosigner_phone")
    private String mCosignerPhone;
    @SerializedName("cosigner_tax_no")
    private String mCosignerTaxNo;
    @SerializedName("cosigner_tax_office")
    private String mCosignerTaxOffice;
    @SerializedName("cosigner_address")
    private String mCosignerAddress;

    @SerializedName("bond_no")
    private String mBondNo;
    /**
     * Both dates may be null. Parcelling keeps only the instant in milliseconds, and toString
     * keeps only the day.
     */
    @SerializedName("due_date")
    private Calendar mDueDate;
    @SerializedName("signed_date")
    private Calendar mSignedDate;
    @SerializedName("amount")
    private double mAmount;

    public Bond() {
    }

    /**
     * Reads in writeToParcel's order. For each date a byte is read first, and only a nonzero byte
     * is followed by a long. The long read must therefore stay inside the conditional, or every
     * later field shifts. The milliseconds are turned back into a Calendar through
     * DateUtils.dateToCalendar.
     */
    public Bond(Parcel in) {
        mOwnBond = in.readByte() != 0;
        mPayerName = in.readString();
        mPayerPhone = in.readString();
        mPayerTaxNo = in.readString();
        mPayerTaxOffice = in.readString();
        mPayerAddress = in.readString();
        mCosignerName = in.readString();
        mCosignerPhone = in.readString();
        mCosignerTaxNo = in.readString();
        mCosignerTaxOffice = in.readString();
        mCosignerAddress = in.readString();
        mBondNo = in.readString();
        mDueDate = in.readByte() != 0 ? DateUtils.dateToCalendar(new Date(in.readLong())) : null;
        mSignedDate = in.readByte() != 0 ? DateUtils.dateToCalendar(new Date(in.readLong())) : null;
        mAmount = in.readDouble();
    }

    /**
     * Plain accessors with no checks; the setters accept null for the strings and the dates.
     */
    public boolean isOwnBond() {
        return mOwnBond;
    }

    public void setOwnBond(boolean ownBond) {
        mOwnBond = ownBond;
    }

    public String getPayerName() {
        return mPayerName;
    }

    public void setPayerName(String payerName) {
        mPayerName = payerName;
    }

    public String getPayerPhone() {
        return mPayerPhone;
    }

    public void setPayerPhone(String payerPhone) {
        mPayerPhone = payerPhone;
    }

    public String getPayerTaxNo() {
        return mPayerTaxNo;
    }

    public void setPayerTaxNo(String payerTaxNo) {
        mPayerTaxNo = payerTaxNo;
    }

    public String getPayerTaxOffice() {
        return mPayerTaxOffice;
    }

    public void setPayerTaxOffice(String payerTaxOffice) {
        mPayerTaxOffice = payerTaxOffice;
    }

    public String getPayerAddress() {
        return mPayerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        mPayerAddress = payerAddress;
    }

    public String getCosignerName() {
        return mCosignerName;
    }

    public void setCosignerName(String cosignerName) {
        mCosignerName = cosignerName;
    }

    public String getCosignerTaxNo() {
        return mCosignerTaxNo;
    }

    public void setCosignerTaxNo(String cosignerTaxNo) {
        mCosignerTaxNo = cosignerTaxNo;
    }

    public String getCosignerTaxOffice() {
        return mCosignerTaxOffice;
    }

    public void setCosignerTaxOffice(String cosignerTaxOffice) {
        mCosignerTaxOffice = cosignerTaxOffice;
    }

    public String getCosignerPhone() {
        return mCosignerPhone;
    }

    public void setCosignerPhone(String cosignerPhone) {
        mCosignerPhone = cosignerPhone;
    }

    public String getCosignerAddress() {
        return mCosignerAddress;
    }

    public void setCosignerAddress(String cosignerAddress) {
        mCosignerAddress = cosignerAddress;
    }

    public String getBondNo() {
        return mBondNo;
    }

    public void setBondNo(String bondNo) {
        mBondNo = bondNo;
    }

    public Calendar getDueDate() {
        return mDueDate;
    }

    public void setDueDate(Calendar dueDate) {
        mDueDate = dueDate;
    }

    public Calendar getSignedDate() {
        return mSignedDate;
    }

    public void setSignedDate(Calendar signedDate) {
        mSignedDate = signedDate;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mOwnBond ? 1 : 0));
        dest.writeString(this.mPayerName);
        dest.writeString(this.mPayerPhone);
        dest.writeString(this.mPayerTaxNo);
        dest.writeString(this.mPayerTaxOffice);
        dest.writeString(this.mPayerAddress);
        dest.writeString(this.mCosignerName);
        dest.writeString(this.mCosignerPhone);
        dest.writeString(this.mCosignerTaxNo);
        dest.writeString(this.mCosignerTaxOffice);
        dest.writeString(this.mCosignerAddress);
        dest.writeString(this.mBondNo);
        // A set date is written as 1 followed by its milliseconds, and a null date as just 0. For
        // example, a null due date and a set signed date take one byte, then one byte plus one
        // long.
        dest.writeByte((byte) (this.mDueDate != null ? 1 : 0));
        if (this.mDueDate != null) {
            dest.writeLong(this.mDueDate.getTimeInMillis());
        }
        dest.writeByte((byte) (this.mSignedDate != null ? 1 : 0));
        if (this.mSignedDate != null) {
            dest.writeLong(this.mSignedDate.getTimeInMillis());
        }
        dest.writeDouble(this.mAmount);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the keys put here appear in the output.
            jsonObject.put("own_bond", this.isOwnBond());
            jsonObject.put("payer_name", this.getPayerName());
            jsonObject.put("payer_phone", this.getPayerPhone());
            jsonObject.put("payer_tax_no", this.getPayerTaxNo());
            jsonObject.put("payer_tax_office", this.getPayerTaxOffice());
            jsonObject.put("payer_address", this.getPayerAddress());
            jsonObject.put("cosigner_name", this.getCosignerName());
            jsonObject.put("cosigner_phone", this.getCosignerPhone());
            jsonObject.put("cosigner_tax_no", this.getCosignerTaxNo());
            jsonObject.put("cosigner_tax_office", this.getCosignerTaxOffice());
            jsonObject.put("cosigner_address", this.getCosignerAddress());
            jsonObject.put("bond_no", this.getBondNo());
            // Dates are written as yyyy-MM-dd, as in the bond receipt posted to the server.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            // Each date is formatted in the formatter's default time zone rather than the
            // Calendar's own, so a Calendar built in another zone can show a different day.
            // Locale.ROOT keeps the digits ASCII whatever the device locale.
            jsonObject.put("due_date", this.getDueDate() == null ? null : day.format(this.getDueDate().getTime()));
            jsonObject.put("signed_date", this.getSignedDate() == null ? null : day.format(this.getSignedDate().getTime()));
            jsonObject.put("amount", this.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
        return jsonObject.toString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Bond createFromParcel(Parcel in) {
            return new Bond(in);
        }

        public Bond[] newArray(int size) {
            return new Bond[size];
        }
    };
}
