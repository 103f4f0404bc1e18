/*
 * Checks whether a touch falls outside a dialog's content view, shifted by the left and top of an
 * inset rectangle. If it does, a rewritten copy of the event goes to the dialog's own
 * onTouchEvent. Touches inside return false so the view handles them normally.
 */
package dialog.touch;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.insetLeft = rect.left;
        this.insetTop = rect.top;
        // The window touch slop is read once here and reused for every pre-API-28 rewrite below.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View originalView = view.findViewById(android.R.id.content);
        int left = originalView.getLeft() + this.insetLeft;
        int right = left + originalView.getWidth();
        int top = originalView.getTop() + this.insetTop;
        int bottom = top + originalView.getHeight();
        // Inside touches are not consumed. For example, with insetLeft 16, content left 0 and
        // width 300, the bounds run from 16 to 316, so x=20 is inside.
        if (new RectF(left, top, right, bottom).contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // Only the copy is changed, so the incoming event keeps its original action and location.
        MotionEvent copiedObject = MotionEvent.obtain(motionEvent);
        // Action 1 is ACTION_UP and 4 is ACTION_OUTSIDE, so a release outside the content is
        // reported as an outside touch.
        if (motionEvent.getAction() == 1) {
            copiedObject.setAction(4);
        }
        // Before API 28 the copy becomes ACTION_DOWN at a point one pixel beyond the negative
        // touch slop, which lies past the window's top-left edge.
        if (Build.VERSION.SDK_INT < 28) {
            copiedObject.setAction(0);
            copiedObject.setLocation((-this.touchSlop) - 1, (-this.touchSlop) - 1);
        }
        view.performClick();
        return this.dialog.onTouchEvent(copiedObject);
    }
}
