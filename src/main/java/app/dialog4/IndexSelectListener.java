/*
 * Receives the index picked in a single-choice dialog.
 */
package app.dialog4;

public interface IndexSelectListener {
    void onIndexPicked(int index);
}
