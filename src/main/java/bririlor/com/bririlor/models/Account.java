/*
 * Holds one account's balances and identifiers as Gson maps them from JSON, and lets the object
 * travel between Android components as a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Account implements Parcelable {

    public String id;
    public String integration;
    public double balance;
    public double deposit;
    public double credit;

    @SerializedName("curr_id")
    public String currId;
    @SerializedName("real_balance")
    public double realBalance;
    @SerializedName("account_abbr")
    public String abbr;

    public Account() {
    }

    /**
     * The read order must stay in step with writeToParcel. Swapping two reads of the same type
     * would silently put values into the wrong fields, and a type mismatch would shift every later
     * read.
     */
    public Account(Parcel in) {
        this.id = in.readString();
        this.integration = in.readString();
        this.balance = in.readDouble();
        this.deposit = in.readDouble();
        this.credit = in.readDouble();
        this.currId = in.readString();
        this.realBalance = in.readDouble();
        this.abbr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(id);
        parcel.writeString(integration);
        parcel.writeDouble(balance);
        parcel.writeDouble(deposit);
        parcel.writeDouble(credit);
        parcel.writeString(currId);
        parcel.writeDouble(realBalance);
        parcel.writeString(abbr);
    }
    
    /**
     * The framework uses this CREATOR to rebuild Account objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
