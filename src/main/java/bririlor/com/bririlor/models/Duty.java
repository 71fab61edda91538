/*
 * Holds one duty entry from JSON with a record id, a duty id and a duty name, all as strings.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Duty {
    @SerializedName("id")
    public String id;

    @SerializedName("duty_id")
    public String dutyid;

    @SerializedName("duty_name")
    public String dutyname;
}
