package bririlor.com.bririlor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;

import backend.Backend;

/**
 * What the app's tests share: the backend stand-in from stubs/server on a free loopback port with
 * OCHttp pointed at it, AsyncTasks run in line, and a step to the screen the app opened last.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = Backend.start(0, Paths.get("stubs/server/data.json"));
            System.setProperty("bririlor.api.url", backend.url());
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets the main thread run what was posted to it. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity the app started last, which must be of the given class. */
    protected static <T extends Activity> T next(Class<T> expected) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
