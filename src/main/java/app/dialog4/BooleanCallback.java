/*
 * Receives a yes-or-no answer from a dialog as one boolean.
 */
package app.dialog4;

public interface BooleanCallback {
    void onConfirm(boolean yes);
}
