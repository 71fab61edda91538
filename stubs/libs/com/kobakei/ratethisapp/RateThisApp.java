// Stand-in for the RateThisApp library, written from the app's calls.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been installed for some days and launched some
 * times. State lives in SharedPreferences: install date, launch count, and whether to stop asking.
 */
public final class RateThisApp {
    private static final String PREFS = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config;

    private RateThisApp() {
    }

    /** Thresholds (days since install, number of launches) and the dialog's string resources. */
    public static class Config {
        private final int criteriaInstallDays;
        private final int criteriaLaunchTimes;
        private int titleId;
        private int messageId;
        private int yesButtonId;
        private int noButtonId;
        private int cancelButtonId;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }

        public void setTitle(int stringId) {
            titleId = stringId;
        }

        public void setMessage(int stringId) {
            messageId = stringId;
        }

        /** The button that opens the store page. */
        public void setYesButtonText(int stringId) {
            yesButtonId = stringId;
        }

        /** The button that stops the prompt for good. */
        public void setNoButtonText(int stringId) {
            noButtonId = stringId;
        }

        /** The button that asks again later, counting days and launches from zero. */
        public void setCancelButtonText(int stringId) {
            cancelButtonId = stringId;
        }
    }

    public static void init(Config c) {
        config = c;
    }

    /** Call once per launch: stores the install date the first time and counts the launch. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /** Shows the rating dialog when both thresholds are met and the user has not opted out. */
    public static boolean showRateDialogIfNeeded(final Context context) {
        if (config == null) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        boolean due = !prefs.getBoolean(KEY_OPT_OUT, false)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.criteriaLaunchTimes
                && System.currentTimeMillis() - installDate >= config.criteriaInstallDays * DAY_MILLIS;
        if (!due) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (config.titleId != 0) {
            builder.setTitle(config.titleId);
        }
        if (config.messageId != 0) {
            builder.setMessage(config.messageId);
        }
        if (config.yesButtonId != 0) {
            builder.setPositiveButton(config.yesButtonId, (dialog, which) -> {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app on this device: nothing can show the page.
                }
                optOut(context);
            });
        }
        if (config.noButtonId != 0) {
            builder.setNegativeButton(config.noButtonId, (dialog, which) -> optOut(context));
        }
        if (config.cancelButtonId != 0) {
            builder.setNeutralButton(config.cancelButtonId, (dialog, which) -> prefs(context).edit()
                    .putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                    .putInt(KEY_LAUNCH_TIMES, 0)
                    .apply());
        }
        builder.show();
        return true;
    }

    private static void optOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
