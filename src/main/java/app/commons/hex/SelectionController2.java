/*
 * Ties one HandleLongPressController to a HexView. While the handle's popup is showing, each draw
 * pass moves it to the selection end offset, and a negative offset hides it. A drag maps the
 * handle's point to an offset with locateOffset, moves the cursor there and restarts the hide
 * timer. Leaving touch mode hides the handle.
 */
package app.commons.hex;

import android.view.ActionMode;

public final class SelectionController2 implements HandleMoveListener {
    public final HexView editor;

    public final HandleLongPressController longPressController;

    @Override
    public final void onDraw() {
        if (longPressController.popupWindow.isShowing()) {
            updateHandle();
        }
    }

    public final void updateHandle() {
        HexView ctx = editor;
        long anchor = ctx.text.getStart(Selections.SELECTION_END_KEY);
        HandleLongPressController anchorController = longPressController;
        if (anchor < 0) {
            anchorController.hide();
        } else if (anchorController.updatePosition(anchor, true)) {
            ActionMode mode = ctx.actionMode;
            if (mode != null) {
                mode.invalidate();
            }
        }
    }

    @Override
    public final void onHandleMoved(SelectionHandle handle, int x, int y) {
        HexView ctx = editor;
        CursorPosition position =
            ctx.locateOffset(
                ctx.text.getStart(
                    Selections.SELECTION_END_KEY
                ),
                x,
                y,
                false
            );
        SpannedBuffer text = ctx.text;
        // The nibble is stored before the cursor moves.
        text.nibble = position.nibble;
        // Moving the cursor is expected to change the selection end that updateHandle reads on the
        // next draw.
        Selections.setCursor(
            text,
            position.offset
        );
        int i = HandleLongPressController.DEFAULT_INDEX;
        // Each drag step restarts the 4000 ms timer, so a handle being dragged does not time out.
        longPressController.scheduleHide();
    }

    @Override
    public final void onTouchModeChanged(boolean isInTouchMode) {
        if (!isInTouchMode) {
            longPressController.hide();
        }
    }

    public SelectionController2(HexView editor) {
        this.editor = editor;
        longPressController = new HandleLongPressController(editor, this);
    }
}
