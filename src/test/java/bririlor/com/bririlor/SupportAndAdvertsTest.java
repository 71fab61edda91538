/*
 * Robolectric tests that drive the support-request screens and the advert dialogs through their
 * views. The static helpers lay a window out at 1080x1920 and then walk its view tree for
 * TextViews by id, so assertions read the rows a RecyclerView has actually bound rather than
 * adapter data. The first test files a request, comments on it and withdraws it, checking the
 * status headers, the toolbar count and the card rows after each step. The two advert tests set
 * the advert odds system property, then pause and resume a MainActivity and look the dialog
 * fragment up by its "advert" tag. The last test also holds back AsyncTask work until the advert
 * has closed.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bririlor.com.bririlor.dialogs.AdvertisingFullDialog;
import bririlor.com.bririlor.dialogs.AdvertisingPartialDialog;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.SupportFeedbackActivity;
import bririlor.com.bririlor.ui.SupportFeedbackDetailActivity;

/** Support requests from the options menu's leave-feedback, and the adverts a signed-in user is shown. */
public class SupportAndAdvertsTest extends AppTestBase {

    /** Lays a screen out on a phone-sized window, so its lists bind their rows. */
    private static View laidOut(View root) {
        // EXACTLY fixes the root at 1080x1920 pixels whatever its layout params say; layout() then
        // runs onLayout down the tree, and a RecyclerView creates and binds its rows only in that
        // pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The texts of a view tree's TextViews with that id. */
    private static List<TextView> found(View view, int id, List<TextView> out) {
        // Pre-order depth-first walk: a parent is added before its children, so the list follows
        // tree order. One shared list is filled through the recursion, and for a non-ViewGroup the
        // loop condition fails at once.
        if (view.getId() == id && view instanceof TextView) out.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // The order of the strings is the tree order, so a comparison such as List.of(open...,
        // closed...) also checks which header comes first.
        for (TextView t : found(root, id, new ArrayList<>())) out.add(t.getText().toString());
        return out;
    }

    /** The support screen from the main menu's options, laid out with its cards loaded. */
    private static SupportFeedbackActivity support(MainActivity main) {
        // The screen is laid out only after idle(), so cards loaded while idling get bound rows;
        // laid out earlier, the lists would be measured while still empty.
        tapMenuItem(main, R.id.action_leave_feedback);
        SupportFeedbackActivity support = next(SupportFeedbackActivity.class);
        idle();
        laidOut(support.getWindow().getDecorView());
        return support;
    }

    /** The card row of the request with that subject. */
    private static View row(View root, String subject) {
        // The root is laid out again on each call because rows change after every send. If several
        // subjects match, the last one found wins. Climbing the parents stops at the view whose
        // parent is the RecyclerView, which is the card row itself. With no match the result is
        // null, as asserted before "Blank report" is filed.
        laidOut(root);
        View row = null;
        for (TextView t : found(root, R.id.subject, new ArrayList<>())) if (t.getText().toString().equals(subject)) row = t;
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static Dialog send(Dialog dialog, int button) {
        // Returns the same dialog, so a call can open and send in one expression, as the comment
        // dialog is handled below.
        dialog.findViewById(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void requestsAreFiledCommentedAndWithdrawn() {
        MainActivity main = logIn();
        SupportFeedbackActivity support = support(main);
        View root = support.getWindow().getDecorView();
        // data.json's three requests of the company: two open, one done
        String open = support.getString(R.string.feedback_card_open), closed = support.getString(R.string.feedback_card_closed);
        // The open and closed counts add up to the toolbar's total: 2 + 1 = 3.
        assertEquals(List.of(open + " (2)", closed + " (1)"), texts(root, R.id.cardStatusHeader));
        Toolbar toolbar = support.findViewById(R.id.toolbar);
        assertEquals(support.getString(R.string.feedbacks) + " (3)", toolbar.getTitle().toString());

        // a request needs its subject: left empty it is refused on the field
        click(support.findViewById(R.id.buttonLeaveFeedback));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.commentEditText)).setText("The stock report prints blank pages.");
        // The subject is still empty, so the field shows an error and no card row with that
        // subject appears.
        send(add, R.id.buttonLeaveFeedback);
        assertNotNull(((EditText) add.findViewById(R.id.subjectEditText)).getError());
        assertNull(row(root, "Blank report"));
        ((EditText) add.findViewById(R.id.subjectEditText)).setText("Blank report");
        send(add, R.id.buttonLeaveFeedback);
        // The total rises from 3 to 4 once the request has a subject.
        assertEquals(support.getString(R.string.feedbacks) + " (4)", toolbar.getTitle().toString());
        // The snackbar's text view is found by Material's own id, inside the activity's decor
        // view.
        assertEquals("Request 4 sent", texts(root, com.google.android.material.R.id.snackbar_text).get(0));

        // the new request's card row, from the server, opens it
        click(row(root, "Blank report"));
        SupportFeedbackDetailActivity detail = next(SupportFeedbackDetailActivity.class);
        idle();
        assertEquals("Blank report", ((TextView) detail.findViewById(R.id.subject)).getText().toString());
        assertEquals("The stock report prints blank pages.", ((TextView) detail.findViewById(R.id.description)).getText().toString());

        // a comment: empty is refused, a written one is kept and listed
        click(detail.findViewById(R.id.buttonDeleteFeedback));
        Dialog comment = send(ShadowDialog.getLatestDialog(), R.id.buttonDeleteFeedback);
        assertNotNull(((EditText) comment.findViewById(R.id.commentEditText)).getError());
        ((EditText) comment.findViewById(R.id.commentEditText)).setText("It happens with every store.");
        send(comment, R.id.buttonDeleteFeedback);
        // The detail window is laid out again so its comment list binds the new row; exactly one
        // comment is expected.
        assertEquals(List.of("It happens with every store."), texts(laidOut(detail.getWindow().getDecorView()), R.id.comment));

        // withdrawn with a reason: the screen closes and the request is among the closed ones, cancelled
        click(detail.findViewById(R.id.deleteFeedback));
        Dialog withdraw = ShadowDialog.getLatestDialog();
        ((EditText) withdraw.findViewById(R.id.descriptionEditText)).setText("Found the printer setting.");
        send(withdraw, R.id.buttonDeleteFeedback);
        assertTrue(detail.isFinishing());
        // A fresh support screen is opened through the menu because the detail screen has
        // finished. Worked counts: after filing there are 3 open and 1 closed out of 4; the
        // withdrawal moves the new request across, giving 2 open and 2 closed.
        root = support(main).getWindow().getDecorView();
        assertEquals(List.of(open + " (2)", closed + " (2)"), texts(root, R.id.cardStatusHeader));
        assertEquals("Cancelled - 9", ((TextView) row(root, "Blank report").findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void advertsPickTheirDialogAndFollowTheLink() throws Exception {
        logIn();
        // A second MainActivity is built with a controller so the test can drive its pause and
        // resume itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // every resume asks for an advert; the server alternates its two adverts
        System.setProperty("bririlor.advert.odds", "1");
        boolean full = false, partial = false;
        // The loop stops as soon as both kinds have been seen; capping it at 4 tries makes a
        // missing kind fail at the assertTrue below instead of looping forever.
        for (int i = 0; i < 4 && !(full && partial); i++) {
            main.pause().resume();
            idle();
            // A DialogFragment's show() commits its transaction asynchronously, so it is flushed
            // before the fragment is looked up by tag.
            main.get().getFragmentManager().executePendingTransactions();
            DialogFragment advert = (DialogFragment) main.get().getFragmentManager().findFragmentByTag("advert");
            if (advert instanceof AdvertisingFullDialog) {
                full = true;
                WebView page = advert.getDialog().findViewById(R.id.adWebView);
                // The shadow returns the object the dialog registered under "HtmlViewer" with
                // addJavascriptInterface; calling its redirect() by reflection stands in for the
                // page's script calling it, and setAccessible allows this even when the method is
                // not public.
                Object bridge = shadowOf(page).getJavascriptInterface("HtmlViewer");
                Method redirect = bridge.getClass().getDeclaredMethod("redirect");
                redirect.setAccessible(true);
                redirect.invoke(bridge);
                idle();
                // The started intent is read from the application's queue of started activities.
                Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                assertEquals(Uri.parse("https://www.example.com/offers/glass"), browser.getData());
                assertTrue(browser.hasCategory(Intent.CATEGORY_LAUNCHER));
                assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
                // Dismissed so that the next resume starts without a dialog on screen.
                advert.dismiss();
            } else if (advert instanceof AdvertisingPartialDialog) {
                partial = true;
                // the banner closes itself after three seconds
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                main.get().getFragmentManager().executePendingTransactions();
                assertNull(main.get().getFragmentManager().findFragmentByTag("advert"));
            }
            // Flushes the dismissal before the next pause, so that iteration's lookup does not
            // find the old fragment.
            main.get().getFragmentManager().executePendingTransactions();
        }
        assertTrue(full && partial);
    }

    @Test
    public void anAdvertTappedJustBeforeItClosesStillOpensItsLink() throws Exception {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        System.setProperty("bririlor.advert.odds", "1");
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 2; i++) { // the server alternates its two adverts
            // Each AsyncTask runs at once on the calling thread, so the advert has been fetched
            // and shown by the time of the lookup below.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            main.pause().resume();
            idle();
            main.get().getFragmentManager().executePendingTransactions();
            DialogFragment advert = (DialogFragment) main.get().getFragmentManager().findFragmentByTag("advert");

            // the tap's request answers only after the advert has closed: the banner by its
            // three-second timer, the full-screen one by its close button
            List<Runnable> slow = new ArrayList<>();
            // From here on, tasks are only queued in slow; the work the tap starts stays pending
            // until the list is run by hand.
            ShadowPausedAsyncTask.overrideExecutor(slow::add);
            Object bridge = shadowOf((WebView) advert.getDialog().findViewById(R.id.adWebView)).getJavascriptInterface("HtmlViewer");
            Method redirect = bridge.getClass().getDeclaredMethod("redirect");
            redirect.setAccessible(true);
            redirect.invoke(bridge);
            // Only the full-screen advert needs its close button; the banner is left to its timer.
            if (advert instanceof AdvertisingFullDialog) click(advert.getDialog().findViewById(R.id.textview_close));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            main.get().getFragmentManager().executePendingTransactions();
            // This checks that the advert is gone before the held work has run at all.
            assertNull(main.get().getFragmentManager().findFragmentByTag("advert"));
            // The held tasks run only now, and idle() lets their results reach the main thread,
            // which starts the browser intent whose data string is recorded.
            slow.forEach(Runnable::run);
            idle();
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // containsAll ignores order, so the test passes whichever of the two adverts the server
        // hands out first.
        assertTrue(opened.containsAll(List.of("https://www.example.com/offers/glass", "https://www.example.com/offers/winter")));
    }
}
