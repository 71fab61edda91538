/*
 * Comment record with an author name and a timestamp string, mapped by Gson and parceled for
 * passing between components. The only constructor is protected and reads from a Parcel, and the
 * public setters change fields afterwards. id and fullname carry no annotation, so Gson matches
 * them to the keys "id" and "fullname".
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParentComments implements Parcelable {

    private long id;

    @SerializedName("created_datetime")
    private String createdDatetime;

    @SerializedName("comment_request")
    private String commentRequest;

    private String fullname;

    /**
     * Reads the four fields in the order writeToParcel writes them; a mismatch would hand one
     * field's bytes to another.
     */
    protected ParentComments(Parcel in) {
        id = in.readLong();
        createdDatetime = in.readString();
        commentRequest = in.readString();
        fullname = in.readString();
    }

    public static final Creator<ParentComments> CREATOR = new Creator<ParentComments>() {
        @Override
        public ParentComments createFromParcel(Parcel in) {
            return new ParentComments(in);
        }

        @Override
        public ParentComments[] newArray(int size) {
            return new ParentComments[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a primitive long and needs no null handling; the three strings may be null, which
        // writeString records and readString restores.
        dest.writeLong(id);
        dest.writeString(createdDatetime);
        dest.writeString(commentRequest);
        dest.writeString(fullname);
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

    public String getCommentRequest() {
        return commentRequest;
    }

    public void setCommentRequest(String commentRequest) {
        this.commentRequest = commentRequest;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * Returns the same static CREATOR instance through a getter.
     */
    public static Creator<ParentComments> getCREATOR() {
        return CREATOR;
    }
}
