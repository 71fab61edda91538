/*
 * Holds a year entry parsed by Gson; the year key fills the capitalised Year field.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Year
{
    @SerializedName("token")
    public String token;
    public String id;
    @SerializedName("year")
    public String Year;
}
