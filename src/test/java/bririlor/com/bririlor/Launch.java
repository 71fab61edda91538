/*
 * Runs the start test from a plain main method through JUnit, so the app can be opened from a
 * command line instead of a test runner. The test sets up the splash screen and takes the login
 * screen that follows it. printTexts then walks that window's view tree depth first. Finally the
 * whole decor view is drawn into a bitmap sized to its layout and written out as a PNG.
 */
package bririlor.com.bririlor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;

/**
 * The README's start command: the backend stand-in with its default data file, then the app from
 * its launcher under Robolectric. Prints the texts of the first screen the user sees and saves a
 * PNG of it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    public static void main(String[] args) {
        // The exit code is 0 only when every test passed, so a calling script can tell the
        // outcome; each failure's stack trace is printed before exiting.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        // setup drives the splash activity through create, start and resume, so the login screen
        // it starts can then be taken with next.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity screen = next(LoginActivity.class);
        View root = screen.getWindow().getDecorView().getRootView();
        System.out.println("Backend: " + backend.url());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the root's laid-out size with 4 bytes per pixel; the class's NATIVE
        // graphics mode is what lets draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress throws; PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree, so only
        // what the user can see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead; if the hint is also null, String.valueOf
            // gives the text null.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        // A view that is both a TextView and a ViewGroup is printed first, then its children are
        // visited in order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
