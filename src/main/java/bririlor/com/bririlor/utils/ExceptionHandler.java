package bririlor.com.bririlor.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to stacktrace.txt, which
 * ExceptionHelper.checkForCrash reports on the next start, then hands the exception on to the
 * handler that was the default before this one.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public ExceptionHandler(Context context) {
        mContext = context;
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            FileOutputStream out = mContext.openFileOutput("stacktrace.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(out);
            throwable.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // The crash is still handed on below.
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
