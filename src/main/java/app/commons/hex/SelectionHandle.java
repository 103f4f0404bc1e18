/*
 * A View drawn inside its own PopupWindow and placed at the screen point of a byte offset in the
 * HexView. updatePosition turns the offset into view coordinates through the view's layout, then
 * shows, moves or hides the popup depending on whether the handle's hotspot lies in the visible
 * text area. Touch events follow the finger relative to the handle and report hotspot points to
 * the listener, which moves the cursor and leads to updatePosition again. Drawables are cached on
 * the HexView, so handles of one kind share one instance.
 */
package app.commons.hex;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

import in.mfile.R;

public class SelectionHandle extends View {

    /**
     * Left edge of the handle in view coordinates, placed so the hotspot falls on the offset's
     * column.
     */
    public int offsetX;

    /**
     * Bottom of the offset's line in view coordinates, where the handle's top sits.
     */
    public int offsetY;

    public final HandleMoveListener listener;

    /**
     * Minus 0.3 of the drawable height. It is added to drag points so they land above the handle,
     * inside the text line: a 40 px drawable gives -12.
     */
    public final float verticalOffset;

    /**
     * Distance from the drawable's left edge to its hotspot, with integer division: for a 40 px
     * drawable, 30 for start, 10 for end and 20 for insertion.
     */
    public final float horizontalOffset;

    public final PopupWindow popupWindow;

    public final Drawable drawable;

    public final HexView editor;

    /**
     * Window location of the HexView, captured at touch down and kept current while dragging.
     */
    public int lastX;

    public int lastY;

    /**
     * Finger raw position minus the handle offset at touch down.
     */
    public float touchOffsetX;

    public float touchOffsetY;

    /**
     * True from down until up or cancel; a dragged handle always counts as visible.
     */
    public boolean dragging;

    public void hide() {
        dragging = false;
        popupWindow.dismiss();
    }

    /**
     * Tests the hotspot, the window location plus offsetX and horizontalOffset, and offsetY,
     * against the view's visible text area after ancestor clipping. With no parent, or a fully
     * clipped area, it returns false.
     */
    public final boolean isPositionVisible() {
        if (dragging) {
            return true;
        }
        HexView view = editor;
        int width = view.getWidth();
        int height = view.getHeight();
        if (view.focusRect == null) {
            view.focusRect = new Rect();
        }
        Rect bound = view.focusRect;
        // The left bound is moved right by the address column width so handles over it count as
        // hidden.
        bound.left = view.getCompoundPaddingLeft() + (
            view.layout != null
                ? view.layout.addressStartX : 0
        );
        bound.top = view.getCompoundPaddingTop();
        bound.right = width - view.getCompoundPaddingRight();
        bound.bottom = height - view.getCompoundPaddingBottom();
        ViewParent parent = view.getParent();
        if (parent != null && parent.getChildVisibleRect(view, bound, null)) {
            int[] location = view.location;
            view.getLocationInWindow(location);
            int left = offsetX;
            int x = location[0] + left + (int) horizontalOffset;
            int top = offsetY;
            int y = location[1] + top;
            return x >= bound.left
                && x <= bound.right
                && y >= bound.top
                && y <= bound.bottom;
        }
        return false;
    }

    public boolean updatePosition(long startOffset, boolean force) {
        HexView view = editor;
        int[] location = view.location;
        long next = view.layout.getOffsetBottom(startOffset);
        Segment segment = HexView.sharedTouchHelper;
        // The shared sharedTouchHelper segment is scratch space, with start holding x and end
        // holding y. For example, column x 300, horizontalOffset 20, left padding 24 and scroll
        // 100 give 280 - 76 = 204.
        segment.start = (long) (view.layout.getColumnX(startOffset) - horizontalOffset);
        segment.end = next;
        long dx = view.getCompoundPaddingLeft() - view.myScrollX;
        segment.start += dx;
        segment.startLimit += dx;
        long dy = view.getCompoundPaddingTop() - view.myScrollY;
        segment.end += dy;
        segment.endLimit += dy;
        int l = (int) segment.start;
        int t = (int) segment.end;
        boolean invalidate;
        label70:
        {
            // The result is true when either pixel coordinate changed; callers use it to decide on
            // refreshing the action mode.
            if (offsetX == l) {
                invalidate = offsetY != t;
                break label70;
            }
            invalidate = true;
        }
        offsetX = l;
        offsetY = t;
        if (isPositionVisible()) {
            int[] loc = null;
            PopupWindow popupWindow = this.popupWindow;
            if (popupWindow.isShowing()) {
                loc = location;
                view.getLocationInWindow(location);
                location = loc;
                int x = location[0];
                int XX = x + offsetX;
                int y = location[1];
                popupWindow.update(XX, y + offsetY, getWidth(), getHeight());
            } else {
                show();
            }
            // If the HexView moved in the window during a drag, the touch offsets shift by the
            // same amount. A move of 10 px down adds 10 to touchOffsetY, so the finger keeps the
            // same point.
            if (dragging) {
                // loc is null when the popup was not moved in this call, so the location is
                // refreshed here.
                if (loc == null) {
                    view.getLocationInWindow(location);
                }
                if (location[0] != lastX || location[1] != lastY) {
                    touchOffsetX += location[0] - lastX;
                    touchOffsetY += location[1] - lastY;
                    lastX = location[0];
                    lastY = location[1];
                }
            }
        } else {
            PopupWindow popupWindow = this.popupWindow;
            if (popupWindow.isShowing()) {
                hide();
            }
        }
        return invalidate;
    }

    public void show() {
        if (!isPositionVisible()) {
            hide();
            return;
        }
        PopupWindow popupWindow = this.popupWindow;
        popupWindow.setContentView(this);
        HexView view = editor;
        int[] location = view.location;
        view.getLocationInWindow(location);
        int x = location[0];
        location[0] = x + offsetX;
        int y = location[1];
        location[1] = y + offsetY;
        // Gravity 0 places the popup's top-left at the given window position.
        popupWindow.showAtLocation(view, 0, location[0], location[1]);
    }

    public SelectionHandle(HexView editor, HandleMoveListener listener, int segmentKey) {
        super(editor.getContext());
        this.editor = editor;
        this.listener = listener;
        PopupWindow window = new PopupWindow(
            editor.getContext(), null, android.R.attr.textSelectHandleWindowStyle
        );
        popupWindow = window;
        window.setSplitTouchEnabled(true);
        // Unclipped, so the handle can extend past the screen edges. 1002 is WindowManager's
        // TYPE_APPLICATION_SUB_PANEL, and -2 is WRAP_CONTENT.
        window.setClippingEnabled(false);
        window.setWindowLayoutType(1002);
        window.setWidth(-2);
        window.setHeight(-2);
        getContext().getResources().getDimensionPixelSize(R.dimen.text_handle_min_size);
        Drawable drawable;
        // 0 selects the selection-start drawable, 2 the selection-end drawable, and any other key
        // the insertion drawable. Each is loaded once into its HexView field.
        switch (segmentKey) {
            case 0:
                if (editor.selectionStartDrawable == null) {
                    editor.selectionStartDrawable = getContext().getDrawable(editor.cursorDrawableRes);
                }
                drawable = editor.selectionStartDrawable;
                horizontalOffset = drawable.getIntrinsicWidth() * 3 / 4;
                break;
            case 2:
                if (editor.selectionEndDrawable == null) {
                    editor.selectionEndDrawable = getContext().getDrawable(editor.selectHandleRes);
                }
                drawable = editor.selectionEndDrawable;
                horizontalOffset = drawable.getIntrinsicWidth() / 4;
                break;
            default:
                if (editor.insertionDrawable == null) {
                    editor.insertionDrawable = getContext().getDrawable(editor.insertHandleRes);
                }
                drawable = editor.insertionDrawable;
                horizontalOffset = drawable.getIntrinsicWidth() / 2;
        }
        this.drawable = drawable;
        verticalOffset = -drawable.getIntrinsicHeight() * 0.3f;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Drawable drawable = this.drawable;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawn at intrinsic size from the origin, which matches onMeasure, so the wrapped popup
        // fits the drawable.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = this.drawable;
        setMeasuredDimension(
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight()
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ID = HexView.pasteFromId;
        HexView view = editor;
        // The editor updates its action mode on every touch on the handle before the handle
        // handles it.
        view.updateActionModeOnTouch(event);
        float horizontalOffset;
        float verticalOffset;
        float y;
        int xx;
        int yy;
        switch (event.getActionMasked()) {
            case 0:
                float x = event.getRawX();
                y = event.getRawY();
                touchOffsetX = x - offsetX;
                touchOffsetY = y - offsetY;
                int[] location = view.location;
                view.getLocationInWindow(location);
                lastX = location[0];
                lastY = location[1];
                dragging = true;
                break;
            case 1, 3:
                dragging = false;
                break;
            case 2:
                float x1 = event.getRawX();
                y = event.getRawY();
                // Raw position minus touchOffset gives back the handle's view position, and adding
                // the hotspot offset gives the point reported. For example, offsetX 200 and a down
                // at 650 give a touchOffsetX of 450; moving to 680 with an offset of 20 reports
                // 250.
                horizontalOffset = x1 - touchOffsetX + this.horizontalOffset;
                verticalOffset = y - touchOffsetY + 0 + this.verticalOffset;
                xx = Math.round(horizontalOffset);
                yy = Math.round(verticalOffset);
                listener.onHandleMoved(this, xx, yy);
                break;
            default:
                break;
        }
        return true;
    }
}
