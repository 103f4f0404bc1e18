/*
 * Called by ListDialogFragment's OK button with the BottomBarItem it has just updated.
 */
package app.settings;

import app.editor.ui.BottomBarItem;

public interface SelectionCallback {
    void onSelected(BottomBarItem item);
}
