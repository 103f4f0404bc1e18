/*
 * Adapts TerminalActionModeCallback to ActionMode.Callback2 so the selection menu can float.
 * Create, prepare, click and destroy pass straight through to the wrapped callback. The one added
 * method reports the selected region, in the terminal's coordinates, so the floating toolbar can
 * place itself near it.
 */
package aterm.terminal;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

public final class SelectionActionModeCallback extends ActionMode.Callback2 {
    public final SelectionController controller;

    public final TerminalActionModeCallback callback;

    public SelectionActionModeCallback(@NonNull SelectionController controller, @NonNull TerminalActionModeCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        return callback.onActionItemClicked(mode, menuItem);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }

    @Override
    public final void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        final SelectionController controller = this.controller;
        final TerminalView terminal = controller.terminal;
        final SelectionRange sel = terminal.selection;
        int startX = TerminalView.columnToX(terminal, sel.startColumn);
        int endX = TerminalView.columnToX(terminal, sel.endColumn);
        int startY = TerminalView.rowToY(terminal, sel.startRow);
        int endY = TerminalView.rowToY(terminal, sel.endRow + 1);
        // On a selection spanning several rows the end column can lie left of the start column, so
        // the two x values are put in order to form a valid rect.
        if (startX > endX) {
            int t = startX;
            startX = endX;
            endX = t;
        }
        // The rect runs from the top of startRow to the top of the row after endRow. It is
        // extended by the taller handle's height, because handles hang below the last row.
        outRect.set(startX, startY, endX, endY + controller.maxHandleHeight);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }
}
