/*
 * Tests that an uncaught exception on a worker thread leads, on the next launch from the splash
 * screen, to a crash-report dialog. Accepting the dialog uploads one stacktrace text file to an
 * in-memory FTP server. Declining it sets the never_send setting, which keeps later reports hidden
 * until the box is cleared. Each test gets a new FTP server on a free port, whose URL is put in a
 * system property. restart() clears the recorded dialogs before it launches, so the dialog it
 * returns can only come from that start.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import bririlor.com.bririlor.fragments.SettingsFragment;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;

/** A crash is written down, reported on the next start and sent to the FTP location. */
public class CrashReportTest extends AppTestBase {
    private FakeFtpServer ftp;
    private UnixFakeFileSystem files;

    @Before
    public void startFtp() {
        // A new process: the app's screens put their crash handler in place again.
        Thread.setDefaultUncaughtExceptionHandler(null);
        files = new UnixFakeFileSystem();
        // The tests list /httpdocs to find the upload, so the directory is created empty before
        // the server starts, and the URL in the property points at it.
        files.add(new DirectoryEntry("/httpdocs"));
        ftp = new FakeFtpServer();
        // Port 0 lets the server bind any free port; getServerControlPort() read after start()
        // gives the bound one.
        ftp.setServerControlPort(0);
        ftp.setFileSystem(files);
        ftp.addUserAccount(new UserAccount("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER", "/"));
        ftp.start();
        // Built only after start(), since before it the port is still 0.
        System.setProperty("bririlor.ftp.url", "ftp://127.0.0.1:" + ftp.getServerControlPort() + "/httpdocs");
    }

    @After
    public void stopFtp() {
        // Stopping the server in each test frees its port and drops the fake file system with any
        // uploaded report.
        ftp.stop();
    }

    private static void crash(String message) throws InterruptedException {
        // The exception is thrown on its own thread so it goes to the default uncaught exception
        // handler instead of failing the test thread; join() makes sure that handling is done
        // before the next step restarts the app.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.start();
        worker.join();
    }

    /** Starts the app again from its launcher with the stored session; returns the crash dialog, if any. */
    private static AlertDialog restart() {
        // Without the reset, getLatestAlertDialog could return a dialog from an earlier start, and
        // the assertNull checks would fail.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        next(MainActivity.class);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void crashIsReportedOnTheNextStartAndSentNow() throws Exception {
        logIn();
        crash("boom in a worker");
        AlertDialog report = restart();
        assertEquals(report.getContext().getString(R.string.crash_report_title), shadowOf(report).getTitle().toString());
        click(report.getButton(AlertDialog.BUTTON_POSITIVE));

        // Exactly one file after the positive button: one crash gives one upload.
        assertEquals(1, files.listFiles("/httpdocs").size());
        FileEntry sent = (FileEntry) files.listFiles("/httpdocs").get(0);
        assertTrue(sent.getName(), sent.getName().matches("stacktrace-.+\\.txt"));
        try (InputStream in = sent.createInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The report begins with the version line and holds the exception's class name and
            // message, here "IllegalStateException: boom in a worker".
            assertTrue(text, text.startsWith("Version: 1.0"));
            assertTrue(text, text.contains("IllegalStateException: boom in a worker"));
        }
        // A second start with no new crash shows no dialog, so a stored report is offered only
        // once.
        assertNull("the report is shown once", restart());
    }

    @Test
    public void neverSendStopsReportsUntilTheSettingsBoxIsCleared() throws Exception {
        logIn();
        crash("first");
        // Declining the first report is what turns never_send on; the second crash below is then
        // written but not offered.
        click(restart().getButton(AlertDialog.BUTTON_NEGATIVE));
        crash("second");
        // Same steps as restart(), but the MainActivity is kept so the settings can be opened from
        // it.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = next(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SettingsFragment settings = SettingsTest.openSettings(main);
        assertTrue(((CheckBoxPreference) settings.findPreference("never_send")).isChecked());
        // Clearing the box lets the second crash, still pending, be offered on the next start.
        SettingsTest.clickPreference(settings, "never_send");
        assertNotNull(restart());
    }
}
