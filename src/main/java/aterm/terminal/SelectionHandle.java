/*
 * Draws one text-selection handle in its own PopupWindow over a TerminalView and turns drags on it
 * into changes to the terminal's selection. SelectionController calls updatePosition with a cell,
 * which sets the handle's offsets and shows, moves or dismisses the popup; during a drag it also
 * flips the drawable near the view's edges. onTouchEvent maps the finger back to a cell through
 * dragDeltaX and dragDeltaY. It clamps that cell against scrollback, screen size and the other end
 * of the selection, then scrolls or redraws the terminal. The terminal's locationBuffer and
 * clipRect are scratch objects reused by every call.
 */
package aterm.terminal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.tasks2.DelayedTapTask;

import in.mfile.R;

public final class SelectionHandle extends View {

    public final PopupWindow popup;
    public final TerminalView terminalView;
    public final SelectionController controller;

    /**
     * The terminal's location in its window when last checked during a drag, not a touch point; a
     * change means the view moved under the finger.
     */
    public int lastRawX;
    public int lastRawY;

    public int handleWidth;
    public int handleHeight;
    public int handleInset;
    /**
     * Both are in terminal-view pixels: offsetX is the cell's x minus handleInset, offsetY is the
     * top of the row below the cell.
     */
    public int offsetX; // actual horizontal handle position
    public int offsetY; // actual vertical handle position
    /**
     * Which drawable is in use: 0 the left one, 2 the right one; any other value gives zero width.
     */
    public int position;
    /**
     * Set to -0.3 of the handle height and added to the drag Y, so the point tested lies above the
     * handle's top edge; a 40 px handle gives 12 px above.
     */
    public float verticalOffset;
    /**
     * Finger position minus handle offset at ACTION_DOWN, later shifted by view movement and by
     * drawable flips. Subtracting it from a raw touch gives terminal-view coordinates.
     */
    public float dragDeltaX;
    public float dragDeltaY;
    public boolean dragging;
    /**
     * Thread time of the last flip check, used to limit updateHandlePosition to one call per 5 ms
     * while dragging.
     */
    public long lastMoveTime;
    /**
     * Change in handleInset caused by the last flip; reset to 0 when the finger lifts or the
     * gesture is cancelled.
     */
    public int offsetAdjust = 0;

    public Drawable handleDrawable;
    /**
     * The position given at construction, restored whenever the handle is clear of both edges.
     */
    public final int handleType;

    public SelectionHandle(TerminalView terminalView, SelectionController controller, int type) {
        super(terminalView.getContext());
        this.terminalView = terminalView;
        this.controller = controller;

        // The popup uses the platform's text-handle window style with no background and no
        // animation. Clipping is off so the handle may extend past the window bounds. The
        // sub-panel type stacks it above the window it is attached to.
        popup = new PopupWindow(terminalView.getContext(), null, android.R.attr.textSelectHandleWindowStyle);
        popup.setBackgroundDrawable(null);
        popup.setAnimationStyle(0);
        popup.setSplitTouchEnabled(true);
        popup.setClippingEnabled(false);
        popup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        popup.setWidth(LayoutParams.WRAP_CONTENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);

        handleType = type;
        // Loads the drawable and its sizes here so that measurement and the controller's
        // maxHandleHeight have values before the first show.
        applyPosition(handleType);
    }

    /**
     * Chooses the drawable from where the handle sits against the visible part of the terminal,
     * and returns early when none of the terminal is visible.
     */
    public final void updateHandlePosition() {
        TerminalView ttv = terminalView;
        Rect bounds = ttv.clipRect;
        if (bounds == null) {
            ttv.clipRect = bounds = new Rect();
        }
        bounds.left = ttv.getLeft() + ttv.getPaddingLeft();
        bounds.top = ttv.getTop() + ttv.getPaddingTop();
        bounds.right = ttv.getWidth() - ttv.getPaddingRight();
        bounds.bottom = ttv.getHeight() - ttv.getPaddingBottom();
        ViewParent parent = ttv.getParent();
        if (parent == null || !parent.getChildVisibleRect(ttv, bounds, null))  {
            return;
        }

        // Allows 5 px of slack beyond the handle width. With handleWidth 40 and bounds.left 0, a
        // left of 30 gives 30 - 40 - 5 = -15, so the handle switches to the right drawable (2).
        int left = offsetX + offsetAdjust;
        // Flip the handles to avoid snapping off screen
        if (left - handleWidth - 5 < bounds.left) {
            setPosition(2);
        } else if (left + handleWidth + 5 > bounds.right) {
            setPosition(0);
        } else {
            // Always reset back to the original position of the handle.
            setPosition(handleType);
        }
    }

    /**
     * Flips only on a real change, then shifts dragDeltaX by the change in inset so the cell under
     * the finger stays put. Example: a left inset of 36 becoming a right inset of 12 gives
     * offsetAdjust -24. compensatedX was rawX - d + 36 and is now rawX - (d - 24) + 12, the same
     * value.
     */
    public final void setPosition(int position) {
        if (this.position != position) {
            int original = handleInset;
            applyPosition(position);
            dragDeltaX += offsetAdjust = handleInset - original;
        }
    }

    // Moves the handle to the given cell and keeps its popup in place.
    public final void updatePosition(int column, int row) {
        TerminalView terminal = terminalView;

        int[] coords = terminal.locationBuffer;
        offsetX = TerminalView.columnToX(terminal, column) - handleInset;
        offsetY = TerminalView.rowToY(terminal, row + 1);

        if (dragging) {
            // currentThreadTimeMillis counts this thread's running time, not wall time, and the
            // flip check runs at most once per 5 ms of it.
            long time = SystemClock.currentThreadTimeMillis();
            if (time - lastMoveTime >= 5) {
                lastMoveTime = time;
                updateHandlePosition();
            }
        }

        // This branch is reached only when not dragging, since isHandleVisible returns true during
        // a drag.
        if (!isHandleVisible()) {
            if (popup.isShowing()) {
                dragging = false;
                popup.dismiss();
            }
            return;
        }

        if (!popup.isShowing()) {
            // show() leaves the buffer holding the location plus offsets, so the drag step below
            // reads the location again.
            coords = null;
            show();
        } else {
            terminal.getLocationInWindow(coords);
            // Popup coordinates are window coordinates: the terminal's location in its window plus
            // the handle offsets.
            popup.update(coords[0] + offsetX, coords[1] + offsetY, getWidth(), getHeight());
        }

        if (dragging) {
            if (coords == null) {
                terminal.getLocationInWindow(coords = terminal.locationBuffer);
            }
            int rawX = coords[0];
            int rawY = coords[1];
            // If the terminal moved in its window mid-drag, the same movement is added to the drag
            // deltas so compensated points still match view pixels. A view shifted down 30 px
            // raises dragDeltaY by 30.
            if (rawX != lastRawX || rawY != lastRawY) {
                dragDeltaX += rawX - lastRawX;
                dragDeltaY += rawY - lastRawY;
                lastRawX = rawX;
                lastRawY = rawY;
            }
        }
    }

    /**
     * Both handles share drawables cached on the TerminalView, each loaded on first use.
     */
    public final void applyPosition(int position) {
        this.position = position;
        TerminalView terminalView = this.terminalView;
        if (position != 0) {
            if (position != 2) {
                // Any other position keeps the previous drawable and inset but draws and flips
                // with zero width.
                handleWidth = 0;
            } else {
                if (terminalView.rightHandleDrawable == null) {
                    terminalView.rightHandleDrawable = getContext().getDrawable(R.drawable.text_select_handle_right_material);
                }
                handleDrawable = terminalView.rightHandleDrawable;
                handleWidth = handleDrawable.getIntrinsicWidth();
                // handleInset is the x within the drawable that marks the column: a quarter of the
                // width for the right drawable, three quarters for the left. A 48 px drawable
                // gives 12 or 36.
                handleInset = handleWidth / 4;
            }
        } else {
            if (terminalView.leftHandleDrawable == null) {
                terminalView.leftHandleDrawable = getContext().getDrawable(R.drawable.text_select_handle_left_material);
            }
            handleDrawable = terminalView.leftHandleDrawable;
            handleWidth = handleDrawable.getIntrinsicWidth();
            handleInset = handleWidth * 3 / 4;
        }

        handleHeight = handleDrawable.getIntrinsicHeight();
        // A 40 px handle gives -12.
        verticalOffset = -handleHeight * 0.3f;
        invalidate();
    }

    /**
     * Shows the popup at the handle's window coordinates, running the edge flip check before it
     * appears; a handle that is not visible is dismissed instead.
     */
    public final void show() {
        if (!isHandleVisible()) {
            dragging = false;
            popup.dismiss();
            return;
        }
        popup.setContentView(this);
        TerminalView terminal = terminalView;
        int[] coords = terminal.locationBuffer;
        terminal.getLocationInWindow(coords);
        coords[0] += offsetX;
        coords[1] += offsetY;
        updateHandlePosition();
        popup.showAtLocation(terminal, Gravity.NO_GRAVITY, coords[0], coords[1]);
    }

    /**
     * Returns true during a drag so the handle never vanishes under the finger. Otherwise it tests
     * whether the marked point lies inside the visible rect from getChildVisibleRect, edges
     * included. That point is offsetX + handleInset across and offsetY down from the terminal's
     * window location.
     */
    public final boolean isHandleVisible() {
        if (dragging) {
            return true;
        }
        TerminalView terminal = terminalView;
        final int right = terminal.getRight();
        final int bottom = terminal.getBottom();
        Rect bounds = terminal.clipRect;
        if (bounds == null) {
            terminal.clipRect = bounds = new Rect();
        }
        bounds.left = terminal.getPaddingLeft();
        bounds.top = terminal.getPaddingTop();
        bounds.right = right - terminal.getPaddingRight();
        bounds.bottom = bottom - terminal.getPaddingBottom();

        ViewParent parent = terminal.getParent();
        // With no parent, or nothing of the terminal visible, the handle counts as hidden.
        if (parent == null || !parent.getChildVisibleRect(terminal, bounds, null)) {
            return false;
        }
        int[] coords = terminal.locationBuffer;
        terminal.getLocationInWindow(coords);
        final int x = coords[0] + offsetX + handleInset;
        final int y = coords[1] + offsetY;
        return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
    }

    @Override
    public final void onDraw(Canvas c) {
        handleDrawable.setBounds(0, 0, handleWidth, handleHeight);
        handleDrawable.draw(c);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to the current drawable's intrinsic size, which the popup's WRAP_CONTENT size
        // follows.
        final Drawable d = handleDrawable;
        setMeasuredDimension(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    /**
     * Consumes every event. While an action mode exists it first manages the toolbar. It then
     * updates the drag state, and on moves it updates the end of the selection that this handle
     * owns.
     */
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        TerminalView ttv = terminalView;
        DelayedTapTask task = ttv.tapTask;
        if (ttv.actionMode != null) {
            // Releasing re-posts tapTask after the double-tap timeout. Moving removes it and hides
            // the toolbar; -1 is ActionMode's default hide duration.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (ttv.actionMode != null) {
                        ttv.postDelayed(task, ViewConfiguration.getDoubleTapTimeout());
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (ttv.actionMode != null) {
                        ttv.removeCallbacks(task);
                        ttv.actionMode.hide(-1);
                    }
                    break;
                }
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final float rawX = event.getRawX();
                final float rawY = event.getRawY();
                // Records finger minus offset and the terminal's window location, the baselines
                // that the move step and updatePosition measure against.
                dragDeltaX = rawX - offsetX;
                dragDeltaY = rawY - offsetY;
                final int[] location = ttv.locationBuffer;
                ttv.getLocationInWindow(location);
                lastRawX = location[0];
                lastRawY = location[1];
                dragging = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With offsetAdjust cleared, the next updateHandlePosition compares offsetX alone
                // against the edges.
                offsetAdjust = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float rawX = event.getRawX();
                final float rawY = event.getRawY();
                // Turns the raw touch into the marked point in view pixels. Example: offsetX 100,
                // handleInset 12 and a down at rawX 150 give dragDeltaX 50. A move to rawX 170
                // then yields 132, the marked x 112 plus the finger's 20 px.
                final int compensatedX = Math.round(rawX - dragDeltaX + handleInset + 0);
                final int compensatedY = Math.round(rawY - dragDeltaY + verticalOffset);
                final SelectionController controller = this.controller;
                final TerminalView view = controller.terminal;
                AbstractTerminal terminal = view.terminal;
                SelectionRange sel = view.selection;
                // With no terminal attached, a move changes nothing.
                if (terminal != null) {
                    final int charHeight = view.paintMetrics.lineHeight;
                    final int baseRow = terminal.getRowCount();
                    final int scrollbackRows = terminal.getScrollbackRows();
                    final int baseX = view.scrollOffset;
                    int minScrollBy = baseX;
                    final boolean onAltScreen = terminal.isAltScreen();
                    final int topRow = 0 + view.rows;
                    // maxScrollBy is (scrollOffset - topOffset) / lineHeight + view.rows. With
                    // scrollOffset -200, topOffset 0, lineHeight 20 and 24 rows, it is 14.
                    final int maxScrollBy = (baseX - view.topOffset) / charHeight + topRow;
                    if (this == controller.startHandle) {
                        // This is the start (rendered) handle
                        // 设置 Selection 的 startRow 和 startColumn
                        sel.startColumn = view.columnAt(compensatedX);
                        sel.startRow = view.rowAt(compensatedY);
                        if (sel.startColumn < 0) {
                            sel.startColumn = 0;
                        }
                        // Rows may go below zero into scrollback, down to -getScrollbackRows(),
                        // and up to getRowCount() - 1.
                        if (sel.startRow < -scrollbackRows) {
                            sel.startRow = -scrollbackRows;
                        } else if (sel.startRow > baseRow - 1) {
                            sel.startRow = baseRow - 1;
                        }
                        if (sel.startRow > maxScrollBy) {
                            sel.startRow = maxScrollBy;
                        }
                        // On the alternate screen the start row is kept at 0 or above; only the
                        // start handle applies this rule.
                        if (onAltScreen && sel.startRow < 0) {
                            sel.startRow = 0;
                        }
                        // The start may not pass the end: a later row is pulled back to endRow,
                        // and on the same row a larger column is pulled back to endColumn.
                        if (sel.startRow > sel.endRow) {
                            sel.startRow = sel.endRow;
                        }
                        if (sel.startRow == sel.endRow && sel.startColumn > sel.endColumn) {
                            sel.startColumn = sel.endColumn;
                        }
                        // Picks a scroll target, but not on the alternate screen. If row *
                        // lineHeight is at or below scrollOffset, that becomes the target: with
                        // lineHeight 20, offset -200 and row -12 it is -240. Otherwise, if (row -
                        // getRowCount()) * lineHeight is at least scrollOffset, the target moves
                        // one line on: row 23 of 24 gives -20, which is at least -200, so the
                        // target is -180.
                        int round = sel.startRow * charHeight;
                        if (!onAltScreen) {
                            if (round <= minScrollBy) {
                                minScrollBy = round;
                            } else if ((sel.startRow - baseRow) * charHeight >= minScrollBy) {
                                minScrollBy += charHeight;
                            }
                        }
                        // clampColumn runs last, once the row is final.
                        sel.startColumn = terminal.clampColumn(sel.startRow, sel.startColumn);
                    } else {
                        // This is the end (rendered) handle
                        // 设置 Selection 的 endRow 和 endColumn
                        sel.endColumn = view.columnAt(compensatedX);
                        // Follows the start handle's rules except that there is no
                        // alternate-screen floor, and the end is pushed forward to meet the start
                        // instead of the start being pulled back.
                        sel.endRow = view.rowAt(compensatedY);
                        if (sel.endColumn < 0) {
                            sel.endColumn = 0;
                        }
                        if (sel.endRow < -scrollbackRows) {
                            sel.endRow = -scrollbackRows;
                        } else if (sel.endRow > baseRow - 1) {
                            sel.endRow = baseRow - 1;
                        }
                        if (sel.endRow > maxScrollBy) {
                            sel.endRow = maxScrollBy;
                        }
                        if (sel.startRow > sel.endRow) {
                            sel.endRow = sel.startRow;
                        }
                        if (sel.startRow == sel.endRow && sel.startColumn > sel.endColumn) {
                            sel.endColumn = sel.startColumn;
                        }
                        int round = sel.endRow * charHeight;
                        if (!onAltScreen) {
                            if (round <= minScrollBy) {
                                minScrollBy = round;
                            } else if ((sel.endRow - baseRow) * charHeight >= minScrollBy) {
                                minScrollBy += charHeight;
                            }
                        }
                        sel.endColumn = terminal.clampColumn(sel.endRow, sel.endColumn);
                    }
                    // scrollTo is only called when the target differs from the current scrollOffset.
                    if (minScrollBy != view.scrollOffset) {
                        view.scrollTo(minScrollBy);
                    } else {
                        // With no scroll, invalidate alone redraws the changed selection.
                        view.invalidate();
                    }
                }
                break;
            }
        }
        return true;
    }
}
