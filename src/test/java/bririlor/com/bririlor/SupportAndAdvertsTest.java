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

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.dialogs.AdvertisingFullDialog;
import bririlor.com.bririlor.dialogs.AdvertisingPartialDialog;
import bririlor.com.bririlor.models.ParentComments;
import bririlor.com.bririlor.models.UpdateRequests;
import bririlor.com.bririlor.ui.MainActivity;
import bririlor.com.bririlor.ui.SupportFeedbackActivity;
import bririlor.com.bririlor.ui.SupportFeedbackDetailActivity;
import bririlor.com.bririlor.utils.SessionManager;

/** Support requests from the options menu's leave-feedback, and the adverts a signed-in user is shown. */
public class SupportAndAdvertsTest extends AppTestBase {

    /** Lays a screen out on a phone-sized window, so its lists bind their rows. */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The texts of a view tree's TextViews with that id. */
    private static List<TextView> found(View view, int id, List<TextView> out) {
        if (view.getId() == id && view instanceof TextView) out.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : found(root, id, new ArrayList<>())) out.add(t.getText().toString());
        return out;
    }

    private static UpdateRequests request(String subject) {
        for (UpdateRequests r : OCHttp.supportGetUserRequestList(100, SessionManager.getInstance().getToken())) {
            if (r.getSubject().equals(subject)) return r;
        }
        return null;
    }

    private static Dialog send(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void requestsAreFiledCommentedAndWithdrawn() {
        MainActivity main = logIn();
        shadowOf(main).clickMenuItem(R.id.action_leave_feedback);
        SupportFeedbackActivity support = next(SupportFeedbackActivity.class);
        idle();
        View root = laidOut(support.getWindow().getDecorView());
        List<String> cards = texts(root, R.id.cardStatusHeader);
        assertEquals(2, cards.size());
        assertTrue(cards.get(0), cards.get(0).matches(support.getString(R.string.feedback_card_open) + " \\(\\d+\\)"));
        int count = OCHttp.supportGetUserRequestList(100, SessionManager.getInstance().getToken()).size();
        Toolbar toolbar = support.findViewById(R.id.toolbar);
        assertEquals(support.getString(R.string.feedbacks) + " (" + count + ")", toolbar.getTitle().toString());

        // a request needs its subject: left empty it is refused on the field
        click(support.findViewById(R.id.buttonLeaveFeedback));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.commentEditText)).setText("The stock report prints blank pages.");
        send(add, R.id.buttonLeaveFeedback);
        assertNotNull(((EditText) add.findViewById(R.id.subjectEditText)).getError());
        assertNull(request("Blank report"));
        ((EditText) add.findViewById(R.id.subjectEditText)).setText("Blank report");
        send(add, R.id.buttonLeaveFeedback);
        UpdateRequests filed = request("Blank report");
        assertEquals("The stock report prints blank pages.", filed.getCommentRequest());
        assertEquals(support.getString(R.string.feedbacks) + " (" + (count + 1) + ")", toolbar.getTitle().toString());
        assertEquals("Request " + filed.getId() + " sent", texts(root, com.google.android.material.R.id.snackbar_text).get(0));

        // the new request's card row opens it
        laidOut(root);
        View row = null;
        for (TextView t : found(root, R.id.subject, new ArrayList<>())) if (t.getText().toString().equals("Blank report")) row = t;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row);
        SupportFeedbackDetailActivity detail = next(SupportFeedbackDetailActivity.class);
        idle();
        assertEquals("Blank report", ((TextView) detail.findViewById(R.id.subject)).getText().toString());

        // a comment: empty is refused, a written one is kept and listed
        click(detail.findViewById(R.id.buttonDeleteFeedback));
        Dialog comment = send(ShadowDialog.getLatestDialog(), R.id.buttonDeleteFeedback);
        assertNotNull(((EditText) comment.findViewById(R.id.commentEditText)).getError());
        ((EditText) comment.findViewById(R.id.commentEditText)).setText("It happens with every store.");
        send(comment, R.id.buttonDeleteFeedback);
        List<ParentComments> comments = OCHttp.supportGetParentRequest(String.valueOf(filed.getId()), SessionManager.getInstance().getToken());
        assertEquals("It happens with every store.", comments.get(0).getCommentRequest());
        assertTrue(texts(laidOut(detail.getWindow().getDecorView()), R.id.comment).contains("It happens with every store."));

        // withdrawn with a reason: the request is cancelled and the screen closes
        click(detail.findViewById(R.id.deleteFeedback));
        Dialog withdraw = ShadowDialog.getLatestDialog();
        ((EditText) withdraw.findViewById(R.id.descriptionEditText)).setText("Found the printer setting.");
        send(withdraw, R.id.buttonDeleteFeedback);
        assertEquals(9, request("Blank report").getStatus());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void advertsPickTheirDialogAndFollowTheLink() throws Exception {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // every resume asks for an advert; the server alternates its two adverts
        System.setProperty("bririlor.advert.odds", "1");
        boolean full = false, partial = false;
        for (int i = 0; i < 4 && !(full && partial); i++) {
            main.pause().resume();
            idle();
            main.get().getFragmentManager().executePendingTransactions();
            DialogFragment advert = (DialogFragment) main.get().getFragmentManager().findFragmentByTag("advert");
            if (advert instanceof AdvertisingFullDialog) {
                full = true;
                WebView page = advert.getDialog().findViewById(R.id.adWebView);
                Object bridge = shadowOf(page).getJavascriptInterface("HtmlViewer");
                Method redirect = bridge.getClass().getDeclaredMethod("redirect");
                redirect.setAccessible(true);
                redirect.invoke(bridge);
                idle();
                Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                assertEquals(Uri.parse("https://www.example.com/offers/glass"), browser.getData());
                assertTrue(browser.hasCategory(Intent.CATEGORY_LAUNCHER));
                assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
                advert.dismiss();
            } else if (advert instanceof AdvertisingPartialDialog) {
                partial = true;
                // the banner closes itself after three seconds
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                main.get().getFragmentManager().executePendingTransactions();
                assertNull(main.get().getFragmentManager().findFragmentByTag("advert"));
            }
            main.get().getFragmentManager().executePendingTransactions();
        }
        assertTrue(full && partial);
    }
}
