/*
 * Contract for a handle controller: refresh shows it again, isActive and isDragging report its
 * state, and moveHandle maps a drag point to a text position. ScintillaView adds it to the view
 * tree and removes it again.
 */
package commons.text;

import android.view.ViewTreeObserver;

/**
 * A controller of the editor's drag handles (CursorController, SelectionController); the editor
 * registers it with the view tree for draw and touch-mode changes.
 */
public interface Node2 extends ViewTreeObserver.OnDrawListener, ViewTreeObserver.OnTouchModeChangeListener {

    void refresh();

    boolean isActive();

    boolean isDragging();

    /**
     * Moves the text position the handle stands for to the view point x, y; returns the new
     * position, or -1 when the drag is ignored.
     */
    int moveHandle(TextHandle handle, int x, int y);
}
