/*
 * Holds one advert record (id, type id, HTML content and link) mapped by Gson and parcelled as
 * four strings in a fixed order.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Advert implements Parcelable {

    public String id;
    @SerializedName("advert_type_id")
    public String advertTypeId;
    public String html;
    public String link;

    public Advert() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Runs the empty no-argument constructor first, then reads the four strings in the same order
     * writeToParcel writes them.
     */
    public Advert(Parcel in) {
        this();
        this.id = in.readString();
        this.advertTypeId = in.readString();
        this.html = in.readString();
        this.link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(id);
        parcel.writeString(advertTypeId);
        parcel.writeString(html);
        parcel.writeString(link);
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Advert createFromParcel(Parcel in) {
            return new Advert(in);
        }
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };
}
