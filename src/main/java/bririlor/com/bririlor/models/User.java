/*
 * Holds a user record as Gson parses it, including lists of Duty and Module entries.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class User
{
    @SerializedName("id")
    public  String id;
    @SerializedName("user_name")
    public String username ;
    @SerializedName("company_id")
    public String companyId;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("emp_id")
    public String employeeId;
    @SerializedName("register_id")
    public String registerId;
    @SerializedName("year")
    public String year;
    /**
     * This JSON key is capitalised, unlike the other keys.
     */
    @SerializedName("Duty")
    public ArrayList<Duty> duty;
    @SerializedName("modules")
    public ArrayList<Module> modules;
    /**
     * Has no annotation, so Gson fills it only from a key named sessionId.
     */
    public String sessionId;

}
