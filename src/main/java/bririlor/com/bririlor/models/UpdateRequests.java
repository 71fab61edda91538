/*
 * Carries one update request record, filled from JSON by Gson and passed between Android
 * components as a Parcelable. Gson matches annotated fields to snake_case keys and the other
 * fields to keys spelled exactly like the field names. writeToParcel writes every field in a fixed
 * order, and the Parcel constructor, which CREATOR calls, reads them back in that same order. The
 * two lists must stay aligned field for field. Getters and setters expose each field with no
 * checks.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateRequests implements Parcelable {
    private long id;
    @SerializedName("created_datetime")
    private String createdDatetime;
    /**
     * A numeric user id, unlike assignedTo and assignedBy, which are held as strings.
     */
    @SerializedName("created_by_user")
    private long createdByUser;
    private String subject;
    @SerializedName("comment_request")
    private String commentRequest;
    private String email;
    @SerializedName("assigned_to")
    private String assignedTo;
    private String username;
    @SerializedName("user_assigned_by")
    private String userAssignedBy;
    @SerializedName("status_name")
    private String statusName;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("assigned_datetime")
    private String assignedDatetime;
    @SerializedName("assigned_by")
    private String assignedBy;
    private String gsm;
    @SerializedName("parent_id")
    private String parentId;
    /**
     * Primitive ints stay 0 when their JSON key is missing or null.
     */
    private int status;
    private int priority;
    private String fullname;

    /**
     * Reads must match writeToParcel type for type and in order: long, String, long, twelve
     * Strings, two ints, then a final String. One step out of order shifts every later value; for
     * example, reading subject before createdByUser would consume the long's bytes as a string. A
     * new field has to be added at the same position in both methods.
     */
    protected UpdateRequests(Parcel in) {
        id = in.readLong();
        createdDatetime = in.readString();
        createdByUser = in.readLong();
        subject = in.readString();
        commentRequest = in.readString();
        email = in.readString();
        assignedTo = in.readString();
        username = in.readString();
        userAssignedBy = in.readString();
        statusName = in.readString();
        companyName = in.readString();
        assignedDatetime = in.readString();
        assignedBy = in.readString();
        gsm = in.readString();
        parentId = in.readString();
        status = in.readInt();
        priority = in.readInt();
        fullname = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel, for example when one
     * is read back from Intent extras, so it must stay public static final.
     */
    public static final Creator<UpdateRequests> CREATOR = new Creator<UpdateRequests>() {
        @Override
        public UpdateRequests createFromParcel(Parcel in) {
            return new UpdateRequests(in);
        }

        @Override
        public UpdateRequests[] newArray(int size) {
            return new UpdateRequests[size];
        }
    };

    /**
     * Null strings are written as null and come back as null from readString, so values missing
     * from the JSON survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(createdDatetime);
        dest.writeLong(createdByUser);
        dest.writeString(subject);
        dest.writeString(commentRequest);
        dest.writeString(email);
        dest.writeString(assignedTo);
        dest.writeString(username);
        dest.writeString(userAssignedBy);
        dest.writeString(statusName);
        dest.writeString(companyName);
        dest.writeString(assignedDatetime);
        dest.writeString(assignedBy);
        dest.writeString(gsm);
        dest.writeString(parentId);
        dest.writeInt(status);
        dest.writeInt(priority);
        dest.writeString(fullname);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public long getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(long createdByUser) {
        this.createdByUser = createdByUser;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCommentRequest() {
        return commentRequest;
    }

    public void setCommentRequest(String commentRequest) {
        this.commentRequest = commentRequest;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAssignedBy() {
        return userAssignedBy;
    }

    public void setUserAssignedBy(String userAssignedBy) {
        this.userAssignedBy = userAssignedBy;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAssignedDatetime() {
        return assignedDatetime;
    }

    public void setAssignedDatetime(String assignedDatetime) {
        this.assignedDatetime = assignedDatetime;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * Returns the same CREATOR instance; Android reads the static field directly and does not go
     * through this getter.
     */
    public static Creator<UpdateRequests> getCREATOR() {
        return CREATOR;
    }
}
