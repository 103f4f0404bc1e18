/*
 * Receives the position of the item tapped in a list dialog.
 */
package app.dialog4;

public interface IndexCallback {
    void onIndexSelected(int position);
}
