package bririlor.com.bririlor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.nio.file.Paths;

import backend.Backend;
import bririlor.com.bririlor.models.User;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.SplashScreenActivity;

/**
 * What the app's tests share: the backend stand-in from stubs/server on a free loopback port with
 * OCHttp pointed at it, AsyncTasks run in line, no adverts (unless a test asks for them), and steps
 * through the app's screens.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    /** Keeps the stand-ins out of Robolectric's sandboxes, so every sandbox of a run shares one backend. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend.").doNotAcquirePackage("camera.").build();
        }
    }

    @Before
    public void startBackend() {
        backend = (Backend) System.getProperties().get("bririlor.backend");
        if (backend == null) {
            backend = Backend.start(0, Paths.get("stubs/server/data.json"));
            System.getProperties().put("bririlor.backend", backend);
            System.setProperty("bririlor.api.url", backend.url());
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("bririlor.advert.odds", "0");
    }

    /** Lets the main thread run what was posted to it. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and lets the main thread run what the click posted. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Starts the app from its launcher and logs in on the login screen: returns the main menu. */
    protected static MainActivity logIn(String email, String password) {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        click(login.findViewById(R.id.button_login));
        return next(MainActivity.class);
    }

    /** Logs in as the default data's user with two companies and picks the second: returns its main menu. */
    protected static MainActivity logInToSecondCompany() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText("multi@demo-company.example");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Multi123");
        click(login.findViewById(R.id.button_login));
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.listView_users);
        for (int i = 0; i < users.getCount(); i++) {
            if (((User) users.getAdapter().getItem(i)).companyId.equals("2")) users.performItemClick(null, i, i);
        }
        idle();
        return next(MainActivity.class);
    }

    /** Logs in as the default data's user who has every module. */
    protected static MainActivity logIn() {
        return logIn("admin@demo-company.example", "Admin123");
    }

    /** Taps the main menu's button with that title (two buttons a row) and returns the screen it opens. */
    protected static <T extends Activity> T openFromMenu(MainActivity main, int title, Class<T> screen) {
        RecyclerView list = main.findViewById(R.id.menuList);
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            list.scrollToPosition(row);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            if (main.getString(title).contentEquals(((TextView) item.findViewById(R.id.textView)).getText())) {
                click(item.findViewById(R.id.imageButton));
                return next(screen);
            }
            if (main.getString(title).contentEquals(((TextView) item.findViewById(R.id.textView2)).getText())) {
                click(item.findViewById(R.id.imageButton2));
                return next(screen);
            }
        }
        throw new AssertionError("no main-menu button " + main.getString(title));
    }

    /** A pixel that is clearly red. */
    protected static boolean red(int pixel) {
        return (pixel >> 16 & 0xff) > 180 && (pixel >> 8 & 0xff) < 90;
    }

    /** A red picture, to pick as a photo. */
    protected static BufferedImage redPicture() {
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) picture.setRGB(x, y, 0xff0000);
        return picture;
    }

    /** Waits until the view shows a picture whose middle is red (native graphics). */
    protected static void waitForRed(ImageView view) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (view.getDrawable() != null) {
                Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                view.getDrawable().setBounds(0, 0, 32, 32);
                view.getDrawable().draw(new Canvas(bitmap));
                if (red(bitmap.getPixel(16, 16))) return;
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("no red picture shown");
    }

    /** Taps an item of the screen's toolbar menu, as the user does. */
    protected static void tapMenuItem(BaseActivity screen, int id) {
        screen.getActionBarToolbar().getMenu().performIdentifierAction(id, 0);
        idle();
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
