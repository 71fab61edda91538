/*
 * Holds one cut part record read from JSON by Gson into private string fields and makes it
 * Parcelable so parts can pass between Android components. Every field is a string, including
 * lengths, angles, width and height, so any numeric use needs parsing. The Parcel constructor and
 * writeToParcel handle the eighteen fields in the same order, from id through statusName, and must
 * be changed together. Plain getters and setters give access to each field.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MachineCutPartsResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    /**
     * The creation time stays as the raw string from JSON.
     */
    @SerializedName("created_date_time")
    private String createdDateTime;

    @SerializedName("ksn_bar_no")
    private String ksnBarNo;

    /**
     * The field name ksnbarNarLen follows the JSON key ksnbar_nar_len; the two must be kept in
     * step if either is renamed, or Gson will leave this field null.
     */
    @SerializedName("ksnbar_nar_len")
    private String ksnbarNarLen;

    @SerializedName("ktn_cut_no")
    private String ktnCutNo;

    @SerializedName("ktnbar_cut_len")
    private String ktnbarCutLen;

    /**
     * Left and right angles are kept as text, so parse them before any angle arithmetic.
     */
    @SerializedName("l_angle")
    private String lAngle;

    @SerializedName("r_angle")
    private String rAngle;

    @SerializedName("profile_code")
    private String profileCode;

    /**
     * Width and height arrive as strings and are stored without checks or units.
     */
    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    @SerializedName("orientation")
    private String orientation;

    @SerializedName("pos")
    private String pos;

    @SerializedName("pro_no")
    private String proNo;

    @SerializedName("order_no")
    private String orderNo;

    @SerializedName("customer")
    private String customer;

    @SerializedName("main_profile_no")
    private String mainProfileNo;

    /**
     * Status is held by its name, not by an id.
     */
    @SerializedName("status_name")
    private String statusName;

    /**
     * Called by CREATOR below; the class has no no-argument constructor, so instances come from
     * Gson or from a Parcel.
     */
    protected MachineCutPartsResponse(Parcel in) {
        id = in.readString();
        createdDateTime = in.readString();
        ksnBarNo = in.readString();
        ksnbarNarLen = in.readString();
        ktnCutNo = in.readString();
        ktnbarCutLen = in.readString();
        lAngle = in.readString();
        rAngle = in.readString();
        profileCode = in.readString();
        width = in.readString();
        height = in.readString();
        orientation = in.readString();
        pos = in.readString();
        proNo = in.readString();
        orderNo = in.readString();
        customer = in.readString();
        mainProfileNo = in.readString();
        // statusName is read last, matching the last write in writeToParcel; adding a field means
        // adding it at the same position in both methods.
        statusName = in.readString();
    }

    /**
     * writeString also accepts null, which readString gives back as null, so a field missing from
     * JSON stays null after a Parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createdDateTime);
        dest.writeString(ksnBarNo);
        dest.writeString(ksnbarNarLen);
        dest.writeString(ktnCutNo);
        dest.writeString(ktnbarCutLen);
        dest.writeString(lAngle);
        dest.writeString(rAngle);
        dest.writeString(profileCode);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(orientation);
        dest.writeString(pos);
        dest.writeString(proNo);
        dest.writeString(orderNo);
        dest.writeString(customer);
        dest.writeString(mainProfileNo);
        dest.writeString(statusName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Typed Creator that Android uses to rebuild single parts and arrays of parts from a Parcel.
     */
    public static final Creator<MachineCutPartsResponse> CREATOR = new Creator<MachineCutPartsResponse>() {
        @Override
        public MachineCutPartsResponse createFromParcel(Parcel in) {
            return new MachineCutPartsResponse(in);
        }

        @Override
        public MachineCutPartsResponse[] newArray(int size) {
            return new MachineCutPartsResponse[size];
        }
    };

    /**
     * The accessors below read and write one field each, with no checks; setters accept null and
     * any text.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getKsnBarNo() {
        return ksnBarNo;
    }

    public void setKsnBarNo(String ksnBarNo) {
        this.ksnBarNo = ksnBarNo;
    }

    public String getKsnbarNarLen() {
        return ksnbarNarLen;
    }

    public void setKsnbarNarLen(String ksnbarNarLen) {
        this.ksnbarNarLen = ksnbarNarLen;
    }

    public String getKtnCutNo() {
        return ktnCutNo;
    }

    public void setKtnCutNo(String ktnCutNo) {
        this.ktnCutNo = ktnCutNo;
    }

    public String getKtnbarCutLen() {
        return ktnbarCutLen;
    }

    public void setKtnbarCutLen(String ktnbarCutLen) {
        this.ktnbarCutLen = ktnbarCutLen;
    }

    /**
     * The accessor names keep the lowercase l and r of the fields lAngle and rAngle, so they are
     * getlAngle and setrAngle rather than getLAngle or setRAngle.
     */
    public String getlAngle() {
        return lAngle;
    }

    public void setlAngle(String lAngle) {
        this.lAngle = lAngle;
    }

    public String getrAngle() {
        return rAngle;
    }

    public void setrAngle(String rAngle) {
        this.rAngle = rAngle;
    }

    public String getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(String profileCode) {
        this.profileCode = profileCode;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getMainProfileNo() {
        return mainProfileNo;
    }

    public void setMainProfileNo(String mainProfileNo) {
        this.mainProfileNo = mainProfileNo;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Static accessor that returns the same instance as the public CREATOR field.
     */
    public static Creator<MachineCutPartsResponse> getCREATOR() {
        return CREATOR;
    }
}
