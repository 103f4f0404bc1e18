/*
 * Single-method callback that carries a yes-or-no answer as a boolean.
 */
package app.dialog4;

/**
 * Receives the answer of a confirm dialog.
 */
public interface ConfirmListener {
    void onConfirm(boolean confirm);
}
