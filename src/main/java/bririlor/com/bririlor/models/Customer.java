/*
 * Holds a customer read from JSON by Gson, including a nested address and a list of accounts, and
 * makes it Parcelable so it can travel between Android components. The Parcel constructor and
 * writeToParcel must handle fields in the same order: address, id, customerName, customerType,
 * customerLogo, then the accounts list.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Customer implements Parcelable {
    public String id;
    @SerializedName("customer_name")
    public String customerName;
    @SerializedName("customer_no")
    public String customerNo;
    @SerializedName("customer_type")
    public String customerType;
    @SerializedName("address")
    public Address address;
    @SerializedName("cust_logo")
    public String customerLogo;
    /**
     * Starts as an empty list, so a customer built with the no-argument constructor has a list
     * rather than null.
     */
    public ArrayList<Account> accounts = new ArrayList<>();

    public Customer() {
    }

    public Customer(Parcel in) {
        // Runs the default constructor first, so accounts already holds a list when readTypedList
        // adds the parceled accounts to it.
        this();
        address = in.readParcelable(Address.class.getClassLoader());
        id = in.readString();
        customerName = in.readString();
        customerType = in.readString();
        customerLogo = in.readString();
        in.readTypedList(accounts, Account.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(address, flags);
        dest.writeString(id);
        dest.writeString(customerName);
        dest.writeString(customerType);
        dest.writeString(customerLogo);
        dest.writeTypedList(accounts);
    }

    /**
     * Raw Creator whose methods return Customer, which Android uses to rebuild single customers
     * and arrays of them from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    /**
     * Text display of a customer shows only its name, and is null when no name was set.
     */
    @Override
    public String toString() {
        return customerName;
    }
}
