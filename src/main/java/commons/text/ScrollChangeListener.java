/*
 * Callback interface whose only method is a default no-op, so implementers override just what they
 * need.
 */
package commons.text;

/**
 * Registered with ScintillaView.setOnSciScrollChangeListener; told when the editor's own scroll
 * position changes.
 */
public interface ScrollChangeListener {

    default void onSciScrollChanged(ScintillaView view, int scrollX, int scrollY) {
    }
}
