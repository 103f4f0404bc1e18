/*
 * Auto-scroll for handle drags near the editor's edges. dragTo records the latest point. While
 * that point sits in an edge band, a single 16 ms loop on the main looper scrolls the editor half
 * a line per run toward that edge. The loop stops when the point leaves the band, or when endDrag
 * clears scheduled and drops pending runs.
 */
package commons.text;

import android.os.Handler;
import android.os.Looper;

/**
 * Scrolls the editor while a handle is dragged near or past its top or bottom edge, so the
 * selection can be extended beyond the visible lines.
 */
public final class DragController implements Runnable {

    public final ScintillaView editor;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int lastX, lastY;
    public boolean scheduled;

    public DragController(ScintillaView editor) {
        this.editor = editor;
    }

    /** x, y are view coordinates of the dragged point; pos is the text position under it. */
    public void dragTo(ScintillaView view, int x, int y) {
        lastX = x;
        lastY = y;
        if (edgeDelta() != 0) {
            // scheduled keeps repeated drag events from starting more than one loop.
            if (!scheduled) {
                scheduled = true;
                handler.postDelayed(this, 16);
            }
        } else {
            endDrag();
        }
    }

    int edgeDelta() {
        int lineHeight = Math.max(1, editor.getLineHeight());
        int top = editor.getExtendedPaddingTop();
        int bottom = editor.getHeight() - editor.getExtendedPaddingBottom();
        // The bands are half a line deep inside the padding. Example: line height 40 and top
        // padding 8; a y below 28 scrolls up 20 px per run, and a y past bottom - 20 scrolls down
        // 20 px.
        if (lastY < top + lineHeight / 2) {
            return -lineHeight / 2;
        }
        if (lastY > bottom - lineHeight / 2) {
            return lineHeight / 2;
        }
        return 0;
    }

    public void endDrag() {
        scheduled = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!scheduled) {
            return;
        }
        int delta = edgeDelta();
        if (delta == 0) {
            scheduled = false;
            return;
        }
        editor.scrollBy(0, delta);
        handler.postDelayed(this, 16);
    }
}
