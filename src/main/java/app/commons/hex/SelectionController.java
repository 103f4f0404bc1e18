/*
 * Drives the two selection handles of a HexView. Dragging a handle maps the touch point to a byte
 * offset and rewrites the selection, keeping at least one byte selected and never letting the ends
 * cross. The selection lives in view.text under the start and end keys; each update reads both
 * keys, orders them, and writes back through Selections.setSelection. Redraws reposition the
 * handles while active is set. hide clears active and ends the action mode.
 */
package app.commons.hex;

import android.util.Log;

/**
 * A SelectionController is responsible for the selection anchors
 * that modify the cursor selection in a HexView.
 */
public final class SelectionController implements HandleMoveListener {
    public final HexView view;

    public final SelectionHandle startHandle;
    public final SelectionHandle endHandle;

    public long minTouchOffset;
    public long maxTouchOffset;

    public long previousTapUpTime = 0;

    public boolean active;

    /**
     * Constructs a new selection controller
     *
     * @param view hex view
     */
    public SelectionController(HexView view) {
        this.view = view;
        this.startHandle = new SelectionHandle(view, this,
                0);
        this.endHandle = new SelectionHandle(view, this,
                2);
        this.minTouchOffset = -1;
        this.maxTouchOffset = -1;
    }

    /**
     * @see HandleMoveListener#onHandleMoved(SelectionHandle, int, int)
     */
    @Override
    public final void onHandleMoved(SelectionHandle handle, int x, int y) {
        HexView view = this.view;
        long ss = view.text.getStart(Selections.SELECTION_START_KEY);
        long se = view.text.getStart(Selections.SELECTION_END_KEY);
        long min = Math.min(ss, se);
        long max = Math.max(ss, se);
        boolean flipped = false;

        HexLayout layout = view.getLayout();

        if (handle == startHandle) {
            // The current min is passed to locateOffset, and when the offset does not change there
            // is nothing to do.
            long start = view.locateOffset(min, x, y, true).offset;
            if (min == start) return;

            // A start dragged at or past the other end is re-placed on max's line at the column
            // for x.
            if (start >= max && layout != null) {
                long line = max / layout.bytesPerLine;
                start = layout.positionAt(line, (int) view.offsetForX(x), false).offset;
            }
            // The nibble position is reset to 0 whenever a handle moves the selection.
            view.text.nibble = 0;

            flipped = true;
            // The new start is capped at max - 1 and floored at 0. For example, max 40 with start
            // 45 gives 39.
            ss = Math.max(0L, start >= max ? max - 1 : start);
        } else {
            long location = view.locateOffset(max, x, y, true).offset;
            if (max == location) return;

            if (location <= min && layout != null) {
                long line = min / layout.bytesPerLine;
                location = layout.positionAt(line, (int) view.offsetForX(x), false).offset;
            }
            view.text.nibble = 0;

            // The end is kept at least min + 1 and at most the buffer length. For example, min 10
            // with location 8 gives 11.
            se = Math.min(location <= min ? min + 1 : location, view.text.pieces.length);
        }
        if (flipped) {
            Selections.setSelection(view.text, max, ss);
        } else {
            Selections.setSelection(view.text, min, se);
        }
    }

    public final void hide() {
        startHandle.hide();
        endHandle.hide();
        active = false;
        // Ending the action mode here keeps the menu from outliving the handles.
        view.finishActionMode();
    }

    public final void updateSelection() {
        if (!active) return;

        HexView view = this.view;
        long ss = view.text.getStart(Selections.SELECTION_START_KEY);
        long se = view.text.getStart(Selections.SELECTION_END_KEY);

        long min = Math.min(ss, se);
        long max = Math.max(ss, se);

        // min is negative when no cursor is available
        if (min < 0) {
            Log.w("HexView",
                    "Update selection controller position called with no cursor");
            hide();
            return;
        }

        boolean idc = startHandle.updatePosition(min, true);
        boolean idc2 = endHandle.updatePosition(max, true);

        // The mode is invalidated only when a handle actually moved, which makes it run its
        // prepare step again.
        if (idc || idc2) {
            if (view.actionMode != null) {
                view.actionMode.invalidate();
            }
        }
    }

    @Override
    public final void onDraw() {
        if (active) updateSelection();
    }

    @Override
    public final void onTouchModeChanged(boolean isInTouchMode) {
        // Leaving touch mode hides both handles and ends the action mode.
        if (!isInTouchMode) {
            hide();
        }
    }
}
