/*
 * Plain Gson target for one register entry: each field is filled from the JSON key in its
 * annotation and read back through matching getters and setters, with no logic or validation
 * between them.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegisterListResponse {
    @SerializedName("register_name")
    private String registerName;
    @SerializedName("register_no")
    private String registerNo;
    @SerializedName("user_id")
    private String userId;
    /**
     * Amount, lock flag, active flag and id are held as String; Gson's String adapter also accepts
     * a JSON number and stores its text, so callers must parse before doing arithmetic or
     * comparisons.
     */
    @SerializedName("total_amount")
    private String totalAmount;
    @SerializedName("default_ip")
    private String defaultIp;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("islocked")
    private String islocked;
    @SerializedName("id")
    private String id;
    /**
     * Gson builds the list from the JSON array, each element as an Assets object; if the key is
     * absent the field stays null, not empty.
     */
    @SerializedName("assets")
    private ArrayList<Assets> assets;
    @SerializedName("is_active")
    private String isActive;

    public void setRegisterName(String registerName){
        this.registerName = registerName;
    }

    public String getRegisterName(){
        return registerName;
    }

    public void setIsActive(String isActive){
        this.isActive = isActive;
    }

    public String getIsActive(){
        return isActive;
    }

    public void setRegisterNo(String registerNo){
        this.registerNo = registerNo;
    }

    public String getRegisterNo(){
        return registerNo;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getUserId(){
        return userId;
    }

    public void setTotalAmount(String totalAmount){
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount(){
        return totalAmount;
    }

    public void setDefaultIp(String defaultIp){
        this.defaultIp = defaultIp;
    }

    public String getDefaultIp(){
        return defaultIp;
    }

    public void setUserName(String userName){
        this.userName = userName;
    }

    public String getUserName(){
        return userName;
    }

    public void setIslocked(String islocked){
        this.islocked = islocked;
    }

    public String getIslocked(){
        return islocked;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    /**
     * Returns the list itself, so changes made through it affect this object.
     */
    public ArrayList<Assets> getAssets() {
        return assets;
    }

    public void setAssets(ArrayList<Assets> assets) {
        this.assets = assets;
    }
}
