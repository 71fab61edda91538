// Stand-in for the Nammu permission library's Nammu, written from the app's calls.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for one runtime permission at a time on behalf of a callback. The activity (or fragment)
 * that receives onRequestPermissionsResult must hand the result to
 * {@link #onRequestPermissionsResult}, which calls the waiting callback.
 */
public final class Nammu {
    /** Request codes handed out here; kept below 0xFFFF as FragmentActivity requires. */
    private static final int FIRST_REQUEST_CODE = 0x4E00;
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();
    private static final Map<Integer, String> pendingPermission = new HashMap<>();
    private static Context appContext;

    private Nammu() {
    }

    /** Keeps the application context, used to check a permission whose request was cut short. */
    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    /** Calls permissionGranted at once if the permission is held, otherwise asks the user. */
    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode == 0xFFFF ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        pending.put(requestCode, callback);
        pendingPermission.put(requestCode, permission);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Answers the callback waiting on requestCode; results of other requests are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.remove(requestCode);
        String permission = pendingPermission.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean granted;
        if (grantResults.length > 0) {
            granted = true;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            // An empty result means the request was interrupted; ask the system for the state now.
            granted = ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
