/*
 * Holds a login reply whose "data" key is a list of users. Gson also maps the private responseJson
 * field by its own name; otherwise it holds whatever setResponseJson stored.
 */
package bririlor.com.bririlor.api;

import com.google.gson.annotations.SerializedName;

import bririlor.com.bririlor.models.User;

import java.util.ArrayList;

public class LoginResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<User> users;

    private String responseJson;

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }


}
