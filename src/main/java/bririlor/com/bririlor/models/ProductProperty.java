/*
 * Holds an id and name plus a value id and value name, mapped by Gson from prop_id, prop_name,
 * value_id and value_name, and parceled as elements of Product's properties list.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductProperty implements Parcelable {

    @SerializedName("prop_id")
    public String id;

    @SerializedName("value_id")
    public String valueId;

    @SerializedName("value_name")
    public String valueName;

    @SerializedName("prop_name")
    public String name;

    public ProductProperty() { }

    /**
     * Reads the four strings in the order writeToParcel writes them, which is also their
     * declaration order.
     */
    public ProductProperty(Parcel in) {
        id = in.readString();
        valueId = in.readString();
        valueName = in.readString();
        name = in.readString();
    }

    /**
     * Declared with the raw Creator type; Product passes it to createTypedArrayList, where it is
     * used unchecked.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ProductProperty createFromParcel(Parcel source) {
            return new ProductProperty(source);
        }

        @Override
        public ProductProperty[] newArray(int size) {
            return new ProductProperty[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(valueId);
        dest.writeString(valueName);
        dest.writeString(name);
    }
}
