/*
 * Returns the device's Settings.Secure.ANDROID_ID string.
 */
package bririlor.com.bririlor.utils;

import android.content.Context;
import android.provider.Settings;

public class Device {

    public static String getDeviceId(Context context) {
        String deviceID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        return deviceID;
    }
}
