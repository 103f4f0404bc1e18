/*
 * Gets handle drags as view points, and touch-mode and draw callbacks from the view tree.
 */
package app.commons.hex;

import android.view.ViewTreeObserver;

public interface HandleMoveListener extends ViewTreeObserver.OnTouchModeChangeListener, ViewTreeObserver.OnDrawListener {
    void onHandleMoved(SelectionHandle handle, int x, int y);
}
