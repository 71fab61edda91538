/*
 * Holds one employee account from JSON, with its id, account abbreviation, currency id and
 * currency name, and is Parcelable so Employee can write and read it as a typed list.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EmployeeAccount implements Parcelable {

    @SerializedName("id")
    public String Id;

    @SerializedName("accabbr")
    public String AccountAbbr;

    @SerializedName("currid")
    public String CurrId;

    @SerializedName("currency")
    public String Currency;

    /**
     * Reads the four strings in the same order writeToParcel writes them: Id, AccountAbbr, CurrId,
     * Currency.
     */
    public EmployeeAccount(Parcel in) {
        Id = in.readString();
        AccountAbbr = in.readString();
        CurrId = in.readString();
        Currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(AccountAbbr);
        dest.writeString(CurrId);
        dest.writeString(Currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Raw Creator whose methods return EmployeeAccount; the Employee Parcel constructor passes it
     * to createTypedArrayList to rebuild the account list.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public EmployeeAccount createFromParcel(Parcel in) {
            return new EmployeeAccount(in);
        }

        @Override
        public EmployeeAccount[] newArray(int size) {
            return new EmployeeAccount[size];
        }
    };
}
