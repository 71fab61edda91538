/*
 * Holds one contact read from JSON by Gson, where @SerializedName maps the snake_case keys
 * birth_date, business_title and profile_image, and builds a one-line display title from the
 * contact's parts.
 */
package bririlor.com.bririlor.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Contact {
    public String id;
    public String name;
    public String phone;
    public String email;
    @SerializedName("birth_date")
    public Date birthDate;
    public String gsm;
    @SerializedName("business_title")
    public String businessTitle;
    public String prefix;
    @SerializedName("profile_image")
    public String image_url;

    /**
     * Adds each non-empty part with a leading space, so prefix "P", name "N" and title "T" give "
     * P N (T)"; if all three are null or empty the result is the empty string, never null.
     */
    public String mergeTitle() {
        String contact = "";
        if (!TextUtils.isEmpty(prefix)) {
            contact += " " + prefix;
        }
        if (!TextUtils.isEmpty(name)) {
            contact += " " + name;
        }
        if (!TextUtils.isEmpty(businessTitle)) {
            contact += " (" + businessTitle + ")";
        }
        return contact;
    }
}
