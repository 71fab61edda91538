/*
 * Holds an employee record read from JSON by Gson and makes it Parcelable so it can travel between
 * Android components. The Parcel constructor reads, and writeToParcel writes, fourteen strings in
 * one fixed order, then the department string list, then the EmployeeAccount list; the two methods
 * must stay in step, since a Parcel carries no field names. getName, getImage, getEmail and
 * toString hand fields out for display.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Employee implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("lastname")
    public String lastname;
    @SerializedName("email")
    public String email;
    @SerializedName("fullname")
    public String fullname;
    @SerializedName("title")
    public String title;
    @SerializedName("firstname")
    public String firstname;
    @SerializedName("tckn")
    public String tckn;
    @SerializedName("sckn")
    public String sckn;
    @SerializedName("image")
    public String image;
    @SerializedName("phone")
    public String phone;
    @SerializedName("mobile")
    public String mobile;
    /**
     * This field is filled from the JSON key "birthdate".
     */
    @SerializedName("birthdate")
    public String birthplace;
    @SerializedName("employee_no")
    public String EmployeeNo;
    @SerializedName("address")
    public String address;


    public ArrayList<String> department;
    /**
     * Starts empty for a default-built employee; the Parcel constructor replaces it with the new
     * list returned by createTypedArrayList.
     */
    public ArrayList<EmployeeAccount> account = new ArrayList<>();


    /**
     * Called by CREATOR below; createStringArrayList and createTypedArrayList each return a fresh
     * list, so the lists set here replace any earlier ones.
     */
    protected Employee(Parcel in) {
        id = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        fullname = in.readString();
        email = in.readString();
        image = in.readString();
        birthplace = in.readString();
        phone = in.readString();
        mobile = in.readString();
        address = in.readString();
        tckn = in.readString();
        sckn = in.readString();
        EmployeeNo = in.readString();
        title = in.readString();
        department = in.createStringArrayList();
        account = in.createTypedArrayList(EmployeeAccount.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns fullname, the same value toString gives, not firstname and lastname joined.
     */
    public String getName() {
        return fullname;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    /**
     * No-argument constructor for employees built in code, and the one Gson calls before filling
     * fields from JSON.
     */
    public Employee() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(fullname);
        dest.writeString(email);
        dest.writeString(image);
        dest.writeString(birthplace);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeString(tckn);
        dest.writeString(sckn);
        dest.writeString(EmployeeNo);
        dest.writeString(title);
        // writeStringList and writeTypedList also accept a null list, which reads back as null
        // through createStringArrayList and createTypedArrayList.
        dest.writeStringList(department);
        dest.writeTypedList(account);
    }


    /**
     * Typed Creator that Android uses to rebuild single employees and arrays of them from a
     * Parcel.
     */
    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    /**
     * Text display of an employee shows the full name, and is null when none was set.
     */
    @Override
    public String toString() {
        return fullname;
    }

}
