/*
 * Holds one camera entry as Gson reads it: a name, link, IP address, login username, password and
 * id, all as strings mapped from lower-case JSON keys.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Camera {

    @SerializedName("cameraname")
    public String CameraName;
    @SerializedName("cameralink")
    public String CameraLink;
    @SerializedName("cameraip")
    public String CameraIP;
    @SerializedName("username")
    public String CameraUsername;
    @SerializedName("password")
    public String CameraPassword;
    @SerializedName("id")
    public String Id;
}
