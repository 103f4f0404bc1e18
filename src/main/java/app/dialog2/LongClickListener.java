/*
 * Single-method callback that receives one long value.
 */
package app.dialog2;

/**
 * What DelayedDialog's host (the hex editor) is told once a number was entered: the go-to dialog
 * hands over the offset.
 */
public interface LongClickListener {
    void onNumberEntered(long value);
}
