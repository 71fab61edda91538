/*
 * Holds one store entry, filled by Gson and passed between Android components as a Parcelable that
 * carries five of its seven fields.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Store implements Parcelable {
    /**
     * id and name have no annotation, so Gson binds the JSON keys id and name by field name.
     */
    public String id;
    public String name;
    @SerializedName("has_child")
    public Boolean hasChild;

    @SerializedName("InQyt")
    public String InQuantity;
    @SerializedName("OutQyt")
    public String OutQuantity;
    @SerializedName("StoreName")
    public String StoreName;
    @SerializedName("open_recept_id")
    public String openReceptid;

    /**
     * Reads in write order; InQuantity and OutQuantity are not parcelled, so they are null in a
     * rebuilt copy, while hasChild is never null.
     */
    public Store(Parcel in) {
        this();
        this.id = in.readString();
        this.name = in.readString();
        this.StoreName = in.readString();
        this.openReceptid = in.readString();
        this.hasChild = in.readByte() != 0;
    }

    public Store() {

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.StoreName);
        parcel.writeString(this.openReceptid);
        // hasChild travels as one byte, 1 for true and 0 for false; it must be non-null here, or
        // unboxing throws NullPointerException.
        parcel.writeByte((byte) (this.hasChild ? 1 : 0));
    }
}
