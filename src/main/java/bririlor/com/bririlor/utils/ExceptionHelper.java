/*
 * Installs a default uncaught-exception handler and later offers any stored stacktrace.txt from
 * the app's private files as a crash report. checkForCrash adds the version and last-update time
 * to the trace, deletes the file and asks the user through a dialog. Sending uploads the report
 * over FTP on a background task, while the other button sets never_send so that later checks
 * return at once.
 */
package bririlor.com.bririlor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import bririlor.com.bririlor.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.UUID;

public class ExceptionHelper {
    /**
     * Default FTP location; upload takes its host, port and path apart unless the bririlor.ftp.url
     * system property names another.
     */
    static final String FTP_HOST = "ftp://203.0.113.10/httpdocs";

    static final String FTP_USER = "FTP_USER_PLACEHOLDER";
    static final String FTP_PASS = "FTP_PASSWORD_PLACEHOLDER";

    /**
     * Calling this again keeps a handler of this type, but any other default handler is replaced.
     */
    public static void init(Context context) {
        // We first check if not we already have defined an exception handler
        if ( !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) ) {
            // Cool, now set the new exception handler
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        }
    }


    public static void checkForCrash(final Context context) {
        try
        {
            // If the 'Never send' option has been set, don't bother checking
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // This is the same key as PrefUtils.PREF_CRASH_KEY, so setCrashReporting(context,
            // true) silences these checks.
            boolean neverSend = prefs.getBoolean("never_send", false);
            Log.d ("crashRepo", ""+neverSend);
            if (neverSend) return;

            // With no stored trace this throws FileNotFoundException, an IOException caught at the
            // end, so no dialog appears.
            FileInputStream fileIn = context.openFileInput("stacktrace.txt");
            InputStreamReader InputRead = new InputStreamReader(fileIn);

            BufferedReader bufferedReader = new BufferedReader(InputRead);

            StringBuilder error_report = new StringBuilder();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = null;
            try
            {
                info = packageManager.getPackageInfo (context.getPackageName(), 0);
                error_report.append("Version: "+ info.versionName + "\n");
                error_report.append("Last Update: "+ android.text.format.DateUtils.formatDateTime(context, info.lastUpdateTime, android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME) + "\n");
            } catch (PackageManager.NameNotFoundException e) {
                // Swallow
            }

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                error_report.append(line).append('\n');
            }
            // Only the file stream is closed; the readers wrap it and hold no other resource.
            fileIn.close();



            // remove the crash report from being handled twice
            context.deleteFile("stacktrace.txt");

            // Showing the dialog needs a context that can host windows, such as an Activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.crash_report_title));
            builder.setMessage(context.getText(R.string.crash_report_message));
            builder.setPositiveButton(context.getText(R.string.send_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The upload runs on a background thread because Android refuses network I/O
                    // on the main thread.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            upload(error_report.toString());
                            return null;
                        }
                    }.execute();
                }
            });

            builder.setNegativeButton(context.getText(R.string.send_never), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean("never_send", true).apply();
                }
            });

            // Dismissing the dialog without a button sends nothing, and the trace file is already
            // gone.
            AlertDialog dlg = builder.create();
            dlg.show();

        }
        catch (IOException e)
        {
            // never mind
        }
    }

    /**
     * Stores the report as a uniquely named stacktrace-*.txt file in the folder of the FTP location, which the system
     * property bririlor.ftp.url may name instead of FTP_HOST.
     */
    static void upload(String report) {
        FTPClient ftp = new FTPClient();
        try {
            URI location = URI.create(System.getProperty("bririlor.ftp.url", FTP_HOST));
            // A URI without an explicit port reports -1, so FTP.DEFAULT_PORT, 21, is used.
            ftp.connect(location.getHost(), location.getPort() > 0 ? location.getPort() : FTP.DEFAULT_PORT);
            ftp.enterLocalPassiveMode();
            // The && chain stops at the first failed step, login, directory change or store, and
            // only the server's last reply is logged.
            if (!(ftp.login(FTP_USER, FTP_PASS)
                    && ftp.changeWorkingDirectory(location.getPath())
                    && ftp.storeFile("stacktrace-" + UUID.randomUUID() + ".txt", new ByteArrayInputStream(report.getBytes("UTF-8"))))) {
                Log.e("crashRepo", "not sent: " + ftp.getReplyString());
            }
            // Logout is sent even after a failed step, as long as no exception was thrown.
            ftp.logout();
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from URI.create when the property holds a malformed
            // URI.
            Log.e("crashRepo", "" + e.getMessage());
        } finally {
            try {
                // Runs on every path, so the connection is closed even after an exception.
                ftp.disconnect();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
