/*
 * Carries the registration fields for Gson. The phone goes out under "gsm", and email, password
 * and ip, which have no SerializedName, go out under their own names.
 */
package bririlor.com.bririlor.api;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("gsm")
    public String phone;

    public String email;

    public String password;

    @SerializedName("coupon")
    public String coupon;

    @SerializedName("appId")
    public String appId;

    public String ip;

}
