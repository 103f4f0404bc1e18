/*
 * Owns the two selection handles, a start handle built as type 0 and an end handle as type 2, and
 * keeps them in step with the terminal's selection. As a draw listener it moves both handles on
 * every frame while active. It then invalidates the action mode, which makes the platform prepare
 * its menu again. Leaving touch mode tears the whole selection UI down.
 */
package aterm.terminal;

import android.view.ActionMode;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public final class SelectionController implements ViewTreeObserver.OnTouchModeChangeListener, ViewTreeObserver.OnDrawListener {
    public final TerminalView terminal;
    public boolean active;
    public final SelectionHandle startHandle;
    public final SelectionHandle endHandle;
    public final int maxHandleHeight;

    public SelectionController(@NonNull TerminalView terminal) {
        this.terminal = terminal;
        startHandle = new SelectionHandle(terminal, this, 0);
        endHandle = new SelectionHandle(terminal, this, 2);
        // Read from each handle's drawable at construction, so a later flip to the other drawable
        // does not update it.
        maxHandleHeight = Math.max(startHandle.handleHeight, endHandle.handleHeight);
    }

    public final void updateHandles() {
        TerminalView terminal = this.terminal;
        SelectionRange sel = terminal.selection;
        if (active) {
            startHandle.updatePosition(sel.startColumn, sel.startRow);
            endHandle.updatePosition(sel.endColumn, sel.endRow);
            if (terminal.actionMode != null) {
                terminal.actionMode.invalidate();
            }
        }
    }

    @Override
    public final void onDraw() {
        if (active) {
            updateHandles();
        }
    }

    @Override
    public final void onTouchModeChanged(boolean isInTouchMode) {
        // Leaving touch mode, as with key navigation, stops both drags, hides both popups and
        // finishes the action mode. Entering touch mode changes nothing.
        if (!isInTouchMode) {
            SelectionHandle startHandle = this.startHandle;
            startHandle.dragging = false;
            startHandle.popup.dismiss();
            SelectionHandle endHandle = this.endHandle;
            endHandle.dragging = false;
            endHandle.popup.dismiss();
            active = false;
            ActionMode actionMode = terminal.actionMode;
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }
}
