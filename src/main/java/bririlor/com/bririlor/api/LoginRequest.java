/*
 * Carries the login fields for Gson. lang has no SerializedName, so it is sent under its own field
 * name.
 */
package bririlor.com.bririlor.api;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("user_name")
    public String username;

    @SerializedName("user_password")
    public String password;

    @SerializedName("app_id")
    public String appId;

    public String lang;

}
