/*
 * Holds one project summary with its load date, user, totals and a detail entry, read from JSON by
 * Gson and made Parcelable. Every field is a string except finished, a Boolean that can be null,
 * true or false. The Parcel constructor and writeToParcel use one shared order, with finished sent
 * as a single byte between totalCutLength and projectId, and must be changed together.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MachineProjectResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("load_date")
    private String loadDate;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("total_part_count")
    private String totalPartCount;

    /**
     * totalLength, totalCutLength and totalCutLen are three separate fields filled from the JSON
     * keys total_length, total_cut_length and total_cut_len.
     */
    @SerializedName("total_length")
    private String totalLength;

    @SerializedName("total_cut_part")
    private String totalCutPart;

    @SerializedName("total_cut_length")
    private String totalCutLength;

    /**
     * A boxed Boolean, so a missing or null JSON value stays null instead of becoming false.
     */
    @SerializedName("finished")
    private Boolean finished;

    @SerializedName("project_id")
    private String projectId;

    @SerializedName("detail_id")
    private String detailId;

    @SerializedName("total_cut_len")
    private String totalCutLen;

    @SerializedName("total_cut_count")
    private String totalCutCount;

    @SerializedName("detail_date")
    private String detailDate;

    protected MachineProjectResponse(Parcel in) {
        id = in.readString();
        loadDate = in.readString();
        userId = in.readString();
        userName = in.readString();
        totalPartCount = in.readString();
        totalLength = in.readString();
        totalCutPart = in.readString();
        totalCutLength = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpFinished = in.readByte();
        // A byte of 1 gives true and any other non-zero byte gives false; for example, finished
        // false is written as 2, and 2 == 1 is false, so false comes back.
        finished = tmpFinished == 0 ? null : tmpFinished == 1;
        projectId = in.readString();
        detailId = in.readString();
        totalCutLen = in.readString();
        totalCutCount = in.readString();
        detailDate = in.readString();
    }

    /**
     * Typed Creator that Android uses to rebuild single projects and arrays of them from a Parcel.
     */
    public static final Creator<MachineProjectResponse> CREATOR = new Creator<MachineProjectResponse>() {
        @Override
        public MachineProjectResponse createFromParcel(Parcel in) {
            return new MachineProjectResponse(in);
        }

        @Override
        public MachineProjectResponse[] newArray(int size) {
            return new MachineProjectResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(loadDate);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(totalPartCount);
        dest.writeString(totalLength);
        dest.writeString(totalCutPart);
        dest.writeString(totalCutLength);
        // The nested ternary tests for null first, because evaluating finished as a condition
        // unboxes it and would throw a NullPointerException when it is null.
        dest.writeByte((byte) (finished == null ? 0 : finished ? 1 : 2));
        dest.writeString(projectId);
        dest.writeString(detailId);
        dest.writeString(totalCutLen);
        dest.writeString(totalCutCount);
        dest.writeString(detailDate);
    }

    /**
     * The accessors below read and write one field each, with no checks.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(String loadDate) {
        this.loadDate = loadDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTotalPartCount() {
        return totalPartCount;
    }

    public void setTotalPartCount(String totalPartCount) {
        this.totalPartCount = totalPartCount;
    }

    public String getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(String totalLength) {
        this.totalLength = totalLength;
    }

    public String getTotalCutPart() {
        return totalCutPart;
    }

    public void setTotalCutPart(String totalCutPart) {
        this.totalCutPart = totalCutPart;
    }

    public String getTotalCutLength() {
        return totalCutLength;
    }

    public void setTotalCutLength(String totalCutLength) {
        this.totalCutLength = totalCutLength;
    }

    /**
     * May return null; assigning the result straight to a boolean would unbox it and throw in that
     * case.
     */
    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getTotalCutLen() {
        return totalCutLen;
    }

    public void setTotalCutLen(String totalCutLen) {
        this.totalCutLen = totalCutLen;
    }

    public String getTotalCutCount() {
        return totalCutCount;
    }

    public void setTotalCutCount(String totalCutCount) {
        this.totalCutCount = totalCutCount;
    }

    public String getDetailDate() {
        return detailDate;
    }

    public void setDetailDate(String detailDate) {
        this.detailDate = detailDate;
    }

    /**
     * Static accessor that returns the same instance as the public CREATOR field.
     */
    public static Creator<MachineProjectResponse> getCREATOR() {
        return CREATOR;
    }
}
