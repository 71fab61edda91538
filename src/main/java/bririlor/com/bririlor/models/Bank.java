/*
 * Describes a bank by id, name and country id, mapped from JSON by Gson and passed between
 * components as a Parcel. Check embeds it through writeParcelable.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Bank implements Parcelable {

    public String id;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("country_id")
    public String countryId;

    /**
     * Returns the name so that list widgets relying on toString show banks by name; a null name
     * yields null.
     */
    @Override
    public String toString() {
        return this.bankName;
    }

    public Bank() {
    }

    /**
     * Reads strings in exactly the sequence writeToParcel writes them, so the two methods must
     * always change together.
     */
    public Bank(Parcel in) {
        this.id = in.readString();
        this.bankName = in.readString();
        this.countryId = in.readString();
        this.bankName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(id);
        parcel.writeString(bankName);
        parcel.writeString(countryId);
        parcel.writeString(bankName);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Bank createFromParcel(Parcel in) {
            return new Bank(in);
        }
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };

}
