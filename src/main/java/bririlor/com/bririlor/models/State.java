/*
 * Gson target for one state, with its display text taken from stateName.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class State {
    @SerializedName("area_code")
    public String areaCode;
    @SerializedName("country_id")
    public String countryId;
    @SerializedName("state_abbr")
    public String stateAbbr;
    @SerializedName("state_name")
    public String stateName;
    /**
     * No annotation, so Gson binds the JSON key id by field name.
     */
    public String id;

    @Override
    public String toString() {
        return stateName;
    }
}
