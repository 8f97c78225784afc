/*
 * Host callbacks: ConfirmDialogFragment calls onConfirmed and PromptDialogFragment calls
 * onDeclined on their positive buttons.
 */
package app.dialog;

public interface DialogListener {

    void onConfirmed();

    void onDeclined();
}
