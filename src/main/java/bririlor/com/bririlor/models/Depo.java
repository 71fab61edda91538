/*
 * Holds stock figures for one store, read from JSON by Gson and made Parcelable; in and out
 * quantities and balance are strings.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Depo implements Parcelable {
    @SerializedName("storename")
    public String StoreName;
    @SerializedName("InQyt")
    public String InQyt;
    @SerializedName("OutQyt")
    public String OutQyt;
    @SerializedName("balance")
    public String Balance;

    public Depo() {
    }

    public Depo(Parcel in) {
        // Reads in the order InQyt, OutQyt, Balance, StoreName, which is the order writeToParcel
        // writes; a Parcel has no field names, so changing one side alone would put values into
        // the wrong fields.
        this();
        InQyt = in.readString();
        OutQyt = in.readString();
        Balance = in.readString();
        StoreName = in.readString();

    }

    /**
     * Raw Creator whose methods return Depo, which Android uses to rebuild single entries and
     * arrays of them from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Depo createFromParcel(Parcel in) {
            return new Depo(in);
        }

        @Override
        public Depo[] newArray(int size) {
            return new Depo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(InQyt);
        dest.writeString(OutQyt);
        dest.writeString(Balance);
        dest.writeString(StoreName);
    }
}
