/*
 * Holds one customer group from JSON: an int ID, a group name, and a count kept as a string.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class CustomerGroup {

    @SerializedName("ID")
    public int ID;
    @SerializedName("Count")
    public String Count;
    @SerializedName("GroupName")
    public String GroupName;
}
