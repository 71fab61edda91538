/*
 * Holds the string value of the JSON key "yourIP" in the field ip.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class MyIP {
    @SerializedName("yourIP")
    public String ip;
}
