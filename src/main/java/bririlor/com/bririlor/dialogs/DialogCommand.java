/*
 * Callback pair for a dialog's positive and negative choices.
 */
package bririlor.com.bririlor.dialogs;

public interface DialogCommand {
    void onPositive();
    void onNegative();
}
