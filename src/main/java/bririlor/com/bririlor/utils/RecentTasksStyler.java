package bririlor.com.bririlor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import bririlor.com.bririlor.R;

/**
 * Recents tasks styler for application
 *
 */
public class RecentTasksStyler {
    private static Bitmap sIcon;
    private RecentTasksStyler() {
    }

    /**
     * Set toolbar color and title in Android recents by setting the task description.
     */
    public static void styleRecentTasksEntry(Activity activity) {
        // TaskDescription and setTaskDescription exist only from Lollipop, so older devices keep
        // the default recents entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Resources res = activity.getResources();

        // Extract label.
        String label = res.getString(activity.getApplicationInfo().labelRes);

        // Extract primary color.
        int colorPrimary = res.getColor(R.color.primary);

        // Extract launcher icon once and cache it.
        if (sIcon == null) {
            // The bitmap is kept in a static field, so it is decoded once per process and shared
            // by every activity styled later.
            sIcon = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        }

        activity.setTaskDescription(new ActivityManager.TaskDescription(label, sIcon, colorPrimary));
    }
}
