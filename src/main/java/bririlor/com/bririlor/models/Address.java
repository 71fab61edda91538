/*
 * Holds an address record loaded from JSON through Gson and passes it between components as a
 * Parcel. getFullAddress builds a single display line, looking up the state and country names by
 * id in CacheManager's shared cache. The fields are parcelled in a fixed order that the Parcel
 * constructor mirrors. The two coordinates are written as boxed Float values, so a missing
 * coordinate stays null.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import bririlor.com.bririlor.utils.CacheManager;

public class Address implements Parcelable {

    public String id;
    public String phone;
    public String city;
    public String address;

    @SerializedName("gsm")
    public String mobilePhone;
    @SerializedName("state_id")
    public String stateId;
    @SerializedName("country_id")
    public String countryId;
    @SerializedName("address_abbr")
    public String addressAbbr;
    @SerializedName("tax_no")
    public String taxNo;
    @SerializedName("tax_office")
    public String taxOffice;
    @SerializedName("web_address")
    public String webAddress;
    @SerializedName("zip_code")
    public String zipCode;
    /**
     * Boxed Float rather than float, so an absent coordinate is null instead of 0.
     */
    @SerializedName("latitude")
    public Float latitude;
    @SerializedName("longitude")
    public Float longitude;
    public String email;


    public Address() {
    }

    /**
     * Reads the strings back in the same order writeToParcel writes them; the coordinates come
     * last.
     */
    public Address(Parcel in) {
        this.id = in.readString();
        this.phone = in.readString();
        this.city = in.readString();
        this.address = in.readString();
        this.mobilePhone = in.readString();
        this.stateId = in.readString();
        this.countryId = in.readString();
        this.addressAbbr = in.readString();
        this.taxNo = in.readString();
        this.taxOffice = in.readString();
        this.webAddress = in.readString();
        this.zipCode = in.readString();
        // readValue gives a Float that may be null when the value was missing.
        this.latitude = (Float) in.readValue(Float.class.getClassLoader());
        this.longitude = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(id);
        parcel.writeString(phone);
        parcel.writeString(city);
        parcel.writeString(address);
        parcel.writeString(mobilePhone);
        parcel.writeString(stateId);
        parcel.writeString(countryId);
        parcel.writeString(addressAbbr);
        parcel.writeString(taxNo);
        parcel.writeString(taxOffice);
        parcel.writeString(webAddress);
        parcel.writeString(zipCode);
        // writeValue records the type along with the value, which is what allows readValue to
        // return null for a null coordinate.
        parcel.writeValue(latitude);
        parcel.writeValue(longitude);

    }
    /**
     * Starts from the street address and adds the city after a comma with no space, or N/A when
     * the city is null. It then adds the state and country names after a comma and space, but only
     * when the cache finds them and their names are non-empty. For example, address A, city C, a
     * cached state S and an unknown country id give A,C, S.
     */
    public String getFullAddress() {
        CacheManager cacheManager = CacheManager.getInstance();
        String fullAddress = address;
        if (city != null)
            fullAddress += "," + city;
        else
            fullAddress += ",N/A";
        // Both lookups go through the CacheManager singleton, so the result depends on what that
        // cache holds at call time.
        State state = cacheManager.getStateById(stateId);
        if (state != null && !TextUtils.isEmpty(state.stateName))
            fullAddress += ", " + state.stateName;
        Country country = cacheManager.getCountryById(countryId);
        if (country != null && !TextUtils.isEmpty(country.countryName))
            fullAddress += ", " + country.countryName;
        return fullAddress;
    }

    public Float getLongitude() {
        return longitude;
    }

    public Float getLatitude() {
        return latitude;
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

}
