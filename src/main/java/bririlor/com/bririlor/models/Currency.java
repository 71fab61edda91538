package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one currency read from JSON by Gson in private fields; the class offers getters and no
 * setters, so other code can read the values but not change them through this class.
 */
public class Currency {
    @SerializedName("id")
    private String id;
    @SerializedName("curr_name")
    private String currName;
    @SerializedName("curr_abbr")
    private String currAbbr;
    /**
     * The JSON key "symbol" fills currSymbol, which getCurrSymbol returns.
     */
    @SerializedName("symbol")
    private String currSymbol;

    public String getId() {
        return id;
    }

    public String getCurrName() {
        return currName;
    }

    public String getCurrAbbr() {
        return currAbbr;
    }

    public String getCurrSymbol() {
        return currSymbol;
    }
}
