/*
 * Adapts an ActionCallback to Callback2, so a floating action mode can ask where to place itself.
 * Every menu callback is forwarded unchanged. onGetContentRect measures the selection, or the
 * cursor when nothing is selected, in layout coordinates. It keeps the result in the reusable
 * bounds Segment, with its four fields used as left, top, right and bottom. It then shifts that
 * box by padding and scroll into view coordinates.
 */
package app.commons.hex;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public final class ActionModeWrapper extends ActionMode.Callback2 {
    public final ActionCallback callback;
    public final HexView view;
    /**
     * Reused on each call: start holds left, end holds top, startLimit holds right and endLimit
     * holds bottom.
     */
    public final Segment bounds = new Segment();
    public final int minHeight;

    public ActionModeWrapper(HexView view, ActionCallback cb) {
        this.view = view;
        this.callback = cb;
        this.minHeight = callback.minHeight;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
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
        HexView hexView = this.view;
        HexLayout layout = hexView.getLayout();

        // For a different view, or before a layout exists, the platform's default rectangle is
        // used.
        if (!view.equals(hexView) || layout == null) {
            super.onGetContentRect(mode, view, outRect);
            return;
        }

        int lineHeight = layout.paintHolder.lineHeight;

        long selStart = hexView.text.getStart(Selections.SELECTION_START_KEY);
        long selEnd = hexView.text.getStart(Selections.SELECTION_END_KEY);

        Segment boundary = bounds;
        int minHeight = this.minHeight;

        if (selEnd != selStart) {
            // The two ends are ordered so that the top of the box comes from the earlier offset.
            if (selStart > selEnd) {
                long t = selStart;
                selStart = selEnd;
                selEnd = t;
            }

            int startX = layout.getColumnX(selStart);
            long startY = layout.getLineStartY(selStart);

            int endX = layout.getColumnX(selEnd);
            long endY = layout.getLineStartY(selEnd);

            if (startX > endX) {
                int t = endX;
                endX = startX;
                startX = t;
            }

            long leftX = startX;
            long topY = startY;
            long rightX = endX;
            // The bottom is the top of the end line, plus one line height, plus the handle height,
            // so the box also covers the handle below the text.
            long bottomY = endY + lineHeight + minHeight;
            boundary.start = leftX;
            boundary.end = topY;
            boundary.startLimit = rightX;
            boundary.endLimit = bottomY;
        } else {
            // With no selection, the box is zero width at the caret column.
            int x = layout.getColumnX(selEnd);
            long y = layout.getLineStartY(selEnd);

            long leftX = x;
            long topY = y;
            long rightX = (leftX);
            long bottomY = (topY) + lineHeight + minHeight;
            boundary.start = leftX;
            boundary.end = topY;
            boundary.startLimit = rightX;
            boundary.endLimit = bottomY;
        }

        // Layout coordinates become view coordinates by adding the compound padding and
        // subtracting the scroll. For example, padding 16, scrollX 200 and x 300 give 116.
        long tox = hexView.getCompoundPaddingLeft() - hexView.myScrollX;
        long toy = hexView.getCompoundPaddingTop() - hexView.myScrollY;

        // floor and ceil round the left/top edges down and the right/bottom edges up. The int
        // casts truncate offsets beyond the int range.
        outRect.set((int) Math.floor(boundary.start + tox), (int) Math.floor(boundary.end + toy),
                (int) Math.ceil(boundary.startLimit + tox), (int) Math.ceil(boundary.endLimit + toy));
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

}
