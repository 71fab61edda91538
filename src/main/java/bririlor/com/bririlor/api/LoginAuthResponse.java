/*
 * Holds the login reply that Gson fills from JSON. Each field takes the key in its SerializedName,
 * so the user comes from the "data" object and each logo URL from its own key.
 */
package bririlor.com.bririlor.api;

import com.google.gson.annotations.SerializedName;

import bririlor.com.bririlor.models.User;

public class LoginAuthResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("token")
    public String token;

    @SerializedName("comp_logo")
    public String companyLogo;

    @SerializedName("year")
    public String year;

    @SerializedName("cust_logo_url")
    public String customerLogoUrl;

    @SerializedName("stock_image_url")
    public String stockImageUrl;

    @SerializedName("data")
    public User user;

}
