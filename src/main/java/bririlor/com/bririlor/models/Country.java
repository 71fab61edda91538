/*
 * Holds one country entry read from JSON by Gson, with its name, abbreviation, phone code and id
 * as strings.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Country {
    @SerializedName("country_name")
    public String countryName;
    @SerializedName("country_abbr")
    public String countryAbbr;
    @SerializedName("phone_code")
    public String phoneCode;
    public String id;

    /**
     * Text display of a country shows only its name, and is null when no name was set.
     */
    @Override
    public String toString() {
        return countryName;
    }
}
