/*
 * Static UI helpers shared by screens: accessibility and enable toggles, a shake animation, a
 * cross-fade between a loading view and content, and intents for calling, email, map directions
 * and web pages. It also builds an error view, chooses currency icon text and shows colored
 * snackbars. The class keeps no state, and its methods do not call each other; each one acts only
 * on the View or Context passed in.
 */
package bririlor.com.bririlor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.views.ErrorView;

/**
 *
 * An application utilities for shared UI component and its support
 *
 */
public class UIUtils {
    /**
     * Disable the accessibility of the view - so that also screenreaders ignore the button
     *
     * @param view The view to disable accessibility for
     */
    public static void setAccessibilityIgnore(final View view) {
        // The view becomes non-clickable and non-focusable and its description is blanked; the
        // importance-for-accessibility flag only exists from API 16, hence the version check.
        view.setClickable(false);
        view.setFocusable(false);
        view.setContentDescription("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Make textview as hyper link
     *
     * @param text
     */
    public static void makeTextViewHyperlink(final TextView text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text.getText());
        // The span covers the whole text, from 0 to its length, with target "#", so the text is
        // drawn as a link; EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end out of the
        // span.
        ssb.setSpan(new URLSpan("#"), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(ssb, TextView.BufferType.SPANNABLE);
    }


    /**
     * To show a shake effect on a view
     * @param view
     */
    public static void shakeView(View view) {
        // The view moves horizontally from 10 pixels left to 10 pixels right of its place; 100 ms
        // with 4 repeats gives 5 passes, 500 ms in all.
        TranslateAnimation anim = new TranslateAnimation(-10, 10, 0, 0);
        anim.setDuration(100);
        anim.setRepeatCount(4);
        view.startAnimation(anim);
    }

    /**
     *  To disable views for disable the component and its operation
     * @param view
     */
    public static void disableView(View view) {
        // Half alpha marks the disabled look; enableView restores alpha 1 and enabled.
        view.setAlpha(0.5f);
        view.setEnabled(false);
    }

    /**
     * Enable view
     * @param view
     */
    public static void enableView(View view) {
        view.setAlpha(1.0f);
        view.setEnabled(true);
    }

    /**
     * Show or hide the loading view, hiding or showing the parent view in turn
     *
     * @param show
     * @param loadingView
     * @param parentView
     * @param animationDuration
     */
    public static void showProgress(final boolean show, final View loadingView, final View parentView,
                                    final int animationDuration) {
        // From API 13 both views are first made VISIBLE so the fade can be seen, and each sets its
        // final visibility when its fade ends. With show true the loading view fades to 1 and
        // stays, while the parent fades to 0 and becomes GONE; with show false the reverse
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.animate().setDuration(animationDuration)
                    .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            // On this animated path parentView may be null, and then only the loading view
            // changes.
            if (parentView != null) {
                parentView.setVisibility(View.VISIBLE);
                parentView.animate().setDuration(animationDuration)
                        .alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parentView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
            }

        } else {
            //noinspection ConstantConditions
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            // Below API 13 there is no fade: the parent at once takes the visibility opposite to
            // the loading view's.
            parentView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Implement native phone calling from application to desire phone number.
     * @param context
     * @param number
     */
    public static  void phoneCall(Context context,String number){
        // ACTION_CALL dials at once, unlike ACTION_DIAL, and needs the CALL_PHONE permission; the
        // number is appended to "tel:" unchanged.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+number));
        context.startActivity(callIntent);
    }

    /**
     * Implement send email intent to send email to desire  email address
     * @param context
     * @param email
     */
    public static void sendEmail(Context context,String email){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // EXTRA_EMAIL takes a String array, so the single address is wrapped; the chooser lets the
        // user pick a mail app.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
        context.startActivity(Intent.createChooser(emailIntent, ""));
    }

    /**
     * Interact to google map to get direction about desire location
     * @param context
     * @param destination
     */
    public static void getDirection(Context context,String destination){
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?f=d&daddr=" + destination));

        // Pinning the Maps component means startActivity throws ActivityNotFoundException when
        // that app is not installed.
        intent.setComponent(new ComponentName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity"));
        context.startActivity(intent);
    }

    public static void getDirectionWithLongLat(Context context, Float lon, Float lat) {
        // Latitude is written first even though the parameters come lon then lat; Locale.US keeps
        // a dot as decimal separator, so lat 41.5 and lon 29.25 give "41.500000, 29.250000".
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?f=d&daddr=" + String.format(Locale.US, "%f, %f", lat, lon)));

        intent.setComponent(new ComponentName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity"));
        context.startActivity(intent);
    }

    /**
     * Interact to explorer app for open desire url or website address
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url){
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://"+url;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    public static ErrorView getErrorView(final Context context) {
        // The error view gets the id R.id.error_view, fills its parent and centres its content;
        // the RelativeLayout params assume a RelativeLayout parent.
        final ErrorView errorView = new ErrorView(context);
        errorView.setId(R.id.error_view);
        errorView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.setGravity(Gravity.CENTER);
        return errorView;
    }

    public static String getCurrencyText(Context context, int cuType) {
        // Codes 1, 2 and 3 map to the euro, try and usd icon strings; any other value, 0 included,
        // also gives the try string.
        switch (cuType) {
            case 1:
                return context.getString(R.string.fontawesome_money_euro);
            case 2:
                return context.getString(R.string.fontawesome_money_try);
            case 3:
                return context.getString(R.string.fontawesome_money_usd);
            default:
                return context.getString(R.string.fontawesome_money_try);
        }
    }

    public enum SNACKBAR_TYPE {
        INFO,
        WARNING,
        SUCCESS,
        ERROR;

        public int getValue() {
            // Values start at 1: INFO 1, WARNING 2, SUCCESS 3, ERROR 4; reordering the constants
            // changes them.
            return ordinal() + 1;
        }
    }

    /**
     * This method will display snackbar with four category of message
     */
    public static void showSnackBar(View view, final Context context, final String message, final SNACKBAR_TYPE snackBar) {
        // The message shows for LENGTH_LONG, and each type below only changes the message text
        // color to white and the background color.
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        final View snackView = snackbar.getView();
        switch (snackBar) {
            case INFO:
                ((TextView) snackView.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.white));
                snackView.setBackgroundResource(R.color.info60);
                break;
            case WARNING:
                ((TextView) snackView.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.white));
                snackView.setBackgroundResource(R.color.warning60);
                break;
            case SUCCESS:
                ((TextView) snackView.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.white));
                snackView.setBackgroundResource(R.color.success60);
                break;
            case ERROR:
                ((TextView) snackView.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.white));
                snackView.setBackgroundResource(R.color.error60);
                break;

        }
        snackbar.show();
    }

}
