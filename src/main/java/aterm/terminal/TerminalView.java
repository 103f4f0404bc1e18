/*
 * Renders an AbstractTerminal cell by cell and routes hardware keys through TerminalKeys and
 * soft-keyboard commits through commitIme. Touch becomes scrolling, flinging, mouse-wheel reports
 * or word selection. Terminal output arrives through handleDamage, which coalesces redraw requests
 * into one redrawTask per animation frame; that task also keeps a scrolled-back view pinned while
 * scrollback grows. The grid size is the view size divided by the cell size in paintMetrics and is
 * pushed to the terminal on every size or font change. Sticky modifiers in the modifiers field are
 * used up by the next key or commit and reported to modifiersListener.
 */
package aterm.terminal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import app.adapter.CodeTextWatcher;
import app.tasks2.DelayedTapTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import terminal.input.TerminalInputConnection;

/**
 * Shows a terminal's screen and scrollback, sends key presses and soft keyboard text to it,
 * scrolls by dragging, flinging and the fast scroller, and selects text for copy.
 * Scroll offsets are in pixels from -getTotalHeight() (the oldest scrollback line at the top)
 * to 0 (the screen itself).
 */
public class TerminalView extends View {

    /** State of the soft keyboard's input connection. */
    public static final class ImeState {
        public int batchDepth;
        /**
         * When true, every redraw and every editable change also reports the cursor position to
         * the input method through updateCursor.
         */
        public boolean monitorCursor;
    }

    /** Cursor drawing state. */
    public static final class CursorState {
        /**
         * Copied from the terminal in setTerminal; while true, blinkTask reschedules itself every
         * 500 ms.
         */
        public boolean blinkEnabled;
        /** Off during the dark half of a blink. */
        public boolean shown = true;
    }

    /**
     * While null, only the background is drawn and keys go to the default View handling.
     */
    public AbstractTerminal terminal;
    public final PaintMetrics paintMetrics = new PaintMetrics();
    /** Size of the grid the view shows. */
    public int rows;
    public int columns;
    /** Background drawn where the terminal draws none, before one is attached. */
    public int backgroundColor = Color.BLACK;
    /**
     * Range 0 to 255, clamped by setBackgroundAlpha; onDraw uses it in place of the background
     * color's own alpha.
     */
    public int backgroundAlpha = 255;
    public FastScroller scroller;
    public final TerminalKeys inputHandler = new TerminalKeys();
    public final SelectionRange selection = new SelectionRange();
    public SelectionController selectionController;
    public ActionMode actionMode;
    public ActionMode.Callback actionModeCallback;
    public Rect clipRect;
    /**
     * Reused by updateCursor so getLocationOnScreen needs no new array on each call.
     */
    public final int[] locationBuffer = new int[2];
    public Drawable leftHandleDrawable;
    public Drawable rightHandleDrawable;
    public final DelayedTapTask tapTask = new DelayedTapTask(7, this);
    /** Scroll position in pixels, at most 0. */
    public int scrollOffset;
    /** Y of the top of row 0 when not scrolled. */
    public int topOffset;
    /** The soft keyboard's text being composed. */
    public final SpannableStringBuilder editable = new SpannableStringBuilder();
    public final ImeState imeState = new ImeState();
    public final CursorState cursor = new CursorState();
    public BellHandler bellHandler;
    /** Redraws asked for by screen damage and not yet done. */
    public final ArrayList<Runnable> pendingDamage = new ArrayList<>();
    /**
     * Returned by isMouseEnabled; nothing in this class changes it.
     */
    public boolean mouseEnabled = true;
    public TerminalHost inputStopListener;
    public TerminalEvents modifiersListener;
    /** Sticky modifiers (TerminalKeys.VTERM_MOD_*) for the next key. */
    public int modifiers;

    public final TouchState touchState = new TouchState();
    public final GestureDetector gestureDetector;
    /**
     * Scaled for display density; a vertical move must exceed touchSlop before it counts as a
     * drag.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Scrollback row count seen last time, compared in followScrollback to find how many rows have
     * arrived since.
     */
    private int lastScrollbackRows;
    /**
     * Same object as paintMetrics.screenCells and reused as the output of every getCellRun call,
     * so its contents hold only until the next call.
     */
    private final ScreenCell run;

    /**
     * Posted at most once per frame by handleDamage. Clearing pendingDamage first re-arms
     * handleDamage, so damage during this run schedules another frame.
     */
    private final Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            pendingDamage.clear();
            followScrollback();
            invalidate();
            if (imeState.monitorCursor) {
                updateCursor();
            }
        }
    };

    /**
     * Toggles the cursor every 500 ms and stops rescheduling once blinkEnabled is false, leaving
     * shown as it last was.
     */
    private final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            if (cursor.blinkEnabled) {
                cursor.shown = !cursor.shown;
                invalidate();
                postDelayed(this, 500L);
            }
        }
    };

    public TerminalView(Context context) {
        this(context, null);
    }

    public TerminalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        run = paintMetrics.screenCells;
        gestureDetector = new GestureDetector(context, new TouchGestureListener(0, this));
        gestureDetector.setIsLongpressEnabled(true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // A zero-length INCLUSIVE_INCLUSIVE span grows as text is inserted at its ends, so the
        // EditWatcher stays over the whole buffer.
        editable.setSpan(new EditWatcher(this, 0), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Copies typeface and size from measurePaint so drawn text matches the metrics the grid
        // was measured with.
        applyPaint();
    }

    // ---------------------------------------------------------------------------------------
    // terminal

    public AbstractTerminal getTerminal() {
        return terminal;
    }

    /**
     * Shows terminal (null detaches the current one) at the bottom of its output, sized to this
     * view.
     */
    public void setTerminal(AbstractTerminal terminal) {
        AbstractTerminal old = this.terminal;
        // The old terminal's client is dropped so it no longer reaches this view. This is skipped
        // when the same terminal is set again, since its client is replaced below anyway.
        if (old != null && old != terminal) {
            old.client = null;
        }
        this.terminal = terminal;
        inputHandler.terminal = terminal;
        // The selection coordinates belonged to the previous text, so they are reset.
        clearSelection();
        scrollOffset = 0;
        if (terminal != null) {
            terminal.client = new CodeTextWatcher(0, this);
            // Baseline for followScrollback, so only rows added after attaching count as new.
            lastScrollbackRows = terminal.getScrollbackRows();
            cursor.blinkEnabled = terminal.isCursorBlink();
            // Before the first layout, rows and columns are 0, so the resize waits for
            // onSizeChanged.
            if (columns > 0 && rows > 0) {
                terminal.resize(columns, rows);
            }
        }
        invalidate();
    }

    /**
     * Recomputes the grid after a font change and resizes the terminal to it.
     */
    public void applyFontSize() {
        applyPaint();
        updateSize(getWidth(), getHeight());
    }

    private void applyPaint() {
        Paint paint = paintMetrics.paint;
        Paint measure = paintMetrics.measurePaint;
        paint.setTypeface(measure.getTypeface());
        paint.setTextSize(measure.getTextSize());
        paint.setAntiAlias(true);
    }

    private void updateSize(int width, int height) {
        // Clamped to 1 so the divisions cannot divide by zero before font metrics are known.
        int charWidth = Math.max(1, paintMetrics.charWidth);
        int lineHeight = Math.max(1, paintMetrics.lineHeight);
        topOffset = getPaddingTop();
        // Example: width 1080 with 16 px padding on each side and 27 px cells gives (1080-32)/27 =
        // 38 columns; the 26 px remainder stays blank on the right.
        int newColumns = (width - getPaddingLeft() - getPaddingRight()) / charWidth;
        int newRows = (height - getPaddingTop() - getPaddingBottom()) / lineHeight;
        // A view too small for one cell keeps the previous grid rather than resizing the terminal
        // to zero.
        if (newColumns <= 0 || newRows <= 0) {
            return;
        }
        columns = newColumns;
        rows = newRows;
        AbstractTerminal term = terminal;
        if (term != null) {
            term.resize(columns, rows);
            // Re-clamps the offset against the terminal's total height as it stands after the
            // resize.
            scrollTo(scrollOffset);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
        if (scroller != null) {
            scroller.layoutThumb();
        }
    }

    public void setBackgroundAlpha(int alpha) {
        // Clamped because onDraw shifts it into the top byte of a color, where a larger value
        // would overflow.
        backgroundAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public void setInputStopTerminalListener(TerminalHost listener) {
        inputStopListener = listener;
    }

    public void setModifiersChangedListener(TerminalEvents listener) {
        modifiersListener = listener;
    }

    public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
        actionModeCallback = callback;
    }

    public int getModifiers() {
        return modifiers;
    }

    public void setModifiers(int modifiers) {
        // Setting the same value again neither stores nor notifies.
        if (this.modifiers != modifiers) {
            this.modifiers = modifiers;
            TerminalEvents listener = modifiersListener;
            if (listener != null) {
                listener.onModifiersChanged(modifiers);
            }
        }
    }

    public boolean isMouseEnabled() {
        return mouseEnabled;
    }

    // ---------------------------------------------------------------------------------------
    // geometry

    public static int columnToX(TerminalView view, int column) {
        // Left edge of a column; horizontal position has no scroll component.
        return view.getPaddingLeft() + column * view.paintMetrics.charWidth;
    }

    /**
     * Scroll is subtracted: with scrollOffset = -2*lineHeight, scrollback row -2 lands at
     * topOffset, the top of the content area.
     */
    public static int rowToY(TerminalView view, int row) {
        return view.topOffset + row * view.paintMetrics.lineHeight - view.scrollOffset;
    }

    /**
     * Inverse of columnToX using floor, so x left of the padding gives a negative column rather
     * than 0.
     */
    public int columnAt(float x) {
        return (int) Math.floor((x - getPaddingLeft()) / Math.max(1, paintMetrics.charWidth));
    }

    /**
     * Inverse of rowToY; negative results are scrollback rows.
     */
    public int rowAt(float y) {
        return (int) Math.floor((y - topOffset + scrollOffset) / Math.max(1, paintMetrics.lineHeight));
    }

    // ---------------------------------------------------------------------------------------
    // scrolling

    public int getTotalHeight() {
        AbstractTerminal term = terminal;
        // Only the scrollback is scrollable; the screen rows themselves sit at offset 0.
        return term == null ? 0 : term.getScrollbackRows() * paintMetrics.lineHeight;
    }

    /** A finger or the fast scroller is moving the view. */
    public boolean isScrolling() {
        return touchState.dragging || (scroller != null && scroller.state == 3);
    }

    public void scrollTo(int offset) {
        int total = getTotalHeight();
        // Clamps to the range -total to 0, e.g. 100 scrollback rows of 20 px allow -2000 to 0.
        offset = Math.max(-total, Math.min(0, offset));
        if (offset != scrollOffset) {
            scrollOffset = offset;
            invalidate();
        }
        // The fast scroller is told even when the offset is unchanged, so it also sees a changed
        // total height.
        FastScroller fastScroller = scroller;
        if (fastScroller != null) {
            fastScroller.onScrollChanged(this, scrollOffset, total);
        }
    }

    public void scrollToPosition(int offset) {
        scrollTo(offset);
    }

    /**
     * While scrolled back, lines that new output pushes into the scrollback keep their place on
     * the view.
     */
    private void followScrollback() {
        AbstractTerminal term = terminal;
        if (term == null) {
            return;
        }
        int sb = term.getScrollbackRows();
        if (sb != lastScrollbackRows) {
            // Adjusts only while scrolled back; at offset 0 the view follows the newest output.
            // Example: 3 new rows at 20 px move the offset 60 px further back, so the same text
            // stays put. A shrinking scrollback only updates the baseline, and scrollTo then
            // clamps.
            if (scrollOffset < 0 && sb > lastScrollbackRows) {
                scrollOffset -= (sb - lastScrollbackRows) * paintMetrics.lineHeight;
            }
            lastScrollbackRows = sb;
            scrollTo(scrollOffset);
        }
    }

    public static void handleDamage(TerminalView view) {
        // pendingDamage works as a one-entry flag: more damage before the frame runs adds nothing,
        // because one redraw covers it all.
        if (view.pendingDamage.isEmpty()) {
            view.pendingDamage.add(view.redrawTask);
            view.postOnAnimation(view.redrawTask);
        }
    }

    public void restartCursorBlink() {
        // Removing the old callback first keeps only one blink chain running, and the cursor shows
        // at once for a full 500 ms.
        removeCallbacks(blinkTask);
        cursor.shown = true;
        if (cursor.blinkEnabled) {
            postDelayed(blinkTask, 500L);
        }
    }

    // ---------------------------------------------------------------------------------------
    // drawing

    @Override
    protected void onDraw(Canvas canvas) {
        AbstractTerminal term = terminal;
        int background = term != null ? term.getBackground() : backgroundColor;
        // The terminal's RGB with backgroundAlpha as alpha, e.g. 0xFF202020 with alpha 128 draws
        // 0x80202020.
        canvas.drawColor((background & 0x00ffffff) | (backgroundAlpha << 24));
        if (term == null) {
            return;
        }
        final PaintMetrics metrics = paintMetrics;
        final Paint paint = metrics.paint;
        final int charWidth = metrics.charWidth;
        final int lineHeight = Math.max(1, metrics.lineHeight);
        final int left = getPaddingLeft();
        final int height = getHeight();
        final int termColumns = term.getColumnCount();
        // floorDiv rounds toward the older row, e.g. offset -45 with 20 px lines gives row -3,
        // whose top is 15 px above the view.
        final int firstRow = Math.floorDiv(scrollOffset, lineHeight);
        final boolean selecting = selectionController != null && selectionController.active;
        final SelectionRange sel = selection;
        final ScreenCell cells = run;
        // Rows run from scrollback (negative) through the last screen row, and the loop stops at
        // the first row whose top is below the view.
        for (int row = firstRow; row < term.getRowCount(); row++) {
            int top = rowToY(this, row);
            if (top >= height) {
                break;
            }
            int col = 0;
            while (col < termColumns) {
                // Fills cells with a run of n cells sharing attributes, starting at col; a result
                // of 0 or less ends the row.
                int n = term.getCellRun(row, col, cells);
                if (n <= 0) {
                    break;
                }
                int x = left + col * charWidth;
                int bg = cells.background;
                // Cells with the default background are skipped, since drawColor already painted
                // it.
                if (bg != background) {
                    paint.setColor(bg);
                    canvas.drawRect(x, top, x + n * charWidth, top + lineHeight, paint);
                }
                if (!cells.invisible && cells.charCount > 0) {
                    int fg = cells.foreground;
                    if (cells.dim) {
                        // Dim halves each RGB channel. The 0xfefefe mask drops each channel's low
                        // bit first so the shift cannot carry into the next channel, e.g.
                        // 0xFFC08040 becomes 0xFF602020.
                        fg = (fg & 0xff000000) | ((fg & 0xfefefe) >> 1);
                    }
                    paint.setColor(fg);
                    paint.setFakeBoldText(cells.bold);
                    paint.setUnderlineText(cells.underline);
                    paint.setStrikeThruText(cells.strike);
                    paint.setTextSkewX(cells.italic ? -0.25f : 0f);
                    drawCells(canvas, term, row, col, n, x, top - metrics.ascent);
                    // The paint is shared with the selection, cursor and composing drawing below,
                    // so the text attributes are reset after each run.
                    paint.setFakeBoldText(false);
                    paint.setUnderlineText(false);
                    paint.setStrikeThruText(false);
                    paint.setTextSkewX(0f);
                }
                col += n;
            }
            // Selection is inclusive at both ends: middle rows span the full width, and the end
            // row reaches endColumn + 1.
            if (selecting && row >= sel.startRow && row <= sel.endRow) {
                int from = row == sel.startRow ? sel.startColumn : 0;
                int to = row == sel.endRow ? sel.endColumn + 1 : termColumns;
                paint.setColor(0x6633b5e5);
                canvas.drawRect(left + from * charWidth, top, left + to * charWidth, top + lineHeight, paint);
            }
        }
        // cursor
        if (term.isCursorVisible() && cursor.shown) {
            int row = term.getCursorRow();
            int col = term.getCursorColumn();
            int top = rowToY(this, row);
            int x = left + col * charWidth;
            // Skipped when the cursor row is scrolled off either edge.
            if (top < height && top + lineHeight > 0) {
                paint.setColor(term.getForeground());
                // Alpha is 0xc0 when focused and 0x60 otherwise; it is reset to 0xff afterwards
                // because setAlpha stays on the shared paint.
                paint.setAlpha(hasFocus() ? 0xc0 : 0x60);
                canvas.drawRect(x, top, x + charWidth, top + lineHeight, paint);
                paint.setAlpha(0xff);
            }
        }
        // text being composed on the soft keyboard
        int composingStart = android.view.inputmethod.BaseInputConnection.getComposingSpanStart(editable);
        int composingEnd = android.view.inputmethod.BaseInputConnection.getComposingSpanEnd(editable);
        // Composing text covers the cursor cell with a box sized by measureText, so it may run
        // past one cell without touching the terminal's cells.
        if (composingStart >= 0 && composingEnd > composingStart) {
            int top = rowToY(this, term.getCursorRow());
            int x = left + term.getCursorColumn() * charWidth;
            String text = editable.subSequence(composingStart, composingEnd).toString();
            float width = paint.measureText(text);
            paint.setColor(term.getBackground());
            canvas.drawRect(x, top, x + width, top + lineHeight, paint);
            paint.setColor(term.getForeground());
            paint.setUnderlineText(true);
            canvas.drawText(text, x, top - metrics.ascent, paint);
            paint.setUnderlineText(false);
        }
        FastScroller fastScroller = scroller;
        // Any non-zero scroller state draws the track and then the thumb, shifted down by
        // thumbTop.
        if (fastScroller != null && fastScroller.state != 0) {
            fastScroller.trackDrawable.draw(canvas);
            canvas.save();
            canvas.translate(0, fastScroller.thumbTop);
            fastScroller.thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the characters of a run; each cell at its own column so that characters the font
     * draws wider or narrower keep the grid.
     */
    private void drawCells(Canvas canvas, AbstractTerminal term, int row, int col, int count, int x, int baseline) {
        final Paint paint = paintMetrics.paint;
        final char[] buf = paintMetrics.charBuffer;
        final int charWidth = paintMetrics.charWidth;
        boolean ascii = true;
        ScreenCell cells = run;
        // Fast path: a run of pure ASCII with one char per cell is drawn in a single call.
        // Anything else is drawn cell by cell from the emulator's code points.
        for (int i = 0; i < cells.charCount; i++) {
            if (cells.chars[i] >= 0x80) {
                ascii = false;
                break;
            }
        }
        if (ascii && cells.charCount == count) {
            canvas.drawText(cells.chars, 0, cells.charCount, x, baseline, paint);
            return;
        }
        for (int i = 0; i < count; i++) {
            int cp = term.emulator.getCodePoint(row, col + i);
            // WIDE_TAIL cells and spaces draw nothing; every other code point is drawn at its own
            // column's x.
            if (cp == TerminalEmulator.WIDE_TAIL || cp == ' ') {
                continue;
            }
            // toChars writes one or two UTF-16 units into the shared buffer and returns how many.
            int len = Character.toChars(cp, buf, 0);
            canvas.drawText(buf, 0, len, x + i * charWidth, baseline, paint);
        }
    }

    // ---------------------------------------------------------------------------------------
    // touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FastScroller fastScroller = scroller;
        // The fast scroller sees the event first; when it consumes it, the gesture detector and
        // drag logic never see it.
        if (fastScroller != null && fastScroller.onTouchEvent(event)) {
            return true;
        }
        // The gesture detector sees every event, so long presses and taps work alongside the drag
        // handling below.
        gestureDetector.onTouchEvent(event);
        TouchState ts = touchState;
        AbstractTerminal term = terminal;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // touchState is added as a span only once; a negative getSpanStart means it is not
                // on the editable yet.
                if (editable.getSpanStart(ts) < 0) {
                    editable.setSpan(ts, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // A new touch stops any running fling so the finger takes over.
                if (ts.flingRunnable != null) {
                    ts.flingRunnable.stop();
                }
                ts.touchX = event.getX();
                ts.touchY = event.getY();
                ts.lastEventTime = event.getEventTime();
                ts.dragging = false;
                if (ts.velocityTracker == null) {
                    ts.velocityTracker = VelocityTracker.obtain();
                } else {
                    ts.velocityTracker.clear();
                }
                ts.velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (ts.velocityTracker != null) {
                    ts.velocityTracker.addMovement(event);
                }
                float dy = event.getY() - ts.touchY;
                // Dragging starts past the slop. touchY resets so the slop distance itself is not
                // scrolled, and any pending long press is cancelled.
                if (!ts.dragging && Math.abs(dy) > touchSlop) {
                    ts.dragging = true;
                    cancelLongPress();
                    ts.touchY = event.getY();
                    dy = 0;
                }
                if (ts.dragging && term != null) {
                    int lineHeight = Math.max(1, paintMetrics.lineHeight);
                    if (term.isAltScreen()) {
                        // Full-screen programs get the wheel instead, one step per line.
                        int lines = (int) (dy / lineHeight);
                        if (lines != 0) {
                            if (term.isMouseTracking()) {
                                term.setMousePosition(rowAt(event.getY()), columnAt(event.getX()));
                                for (int i = 0; i < Math.abs(lines); i++) {
                                    term.sendMouseButton(lines > 0 ? 4 : 5, true);
                                }
                            }
                            ts.touchY += lines * lineHeight;
                        }
                    } else {
                        // Dragging down (positive dy) makes the offset more negative, moving back
                        // into scrollback.
                        scrollTo(scrollOffset - (int) dy);
                        ts.touchY = event.getY();
                    }
                }
                ts.lastEventTime = event.getEventTime();
                break;
            }
            case MotionEvent.ACTION_UP:
                // Only a drag on the normal screen can fling; velocity is in px per second, capped
                // at maxFlingVelocity.
                if (ts.dragging && ts.velocityTracker != null && term != null && !term.isAltScreen()) {
                    ts.velocityTracker.addMovement(event);
                    ts.velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = ts.velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling((int) velocity);
                    }
                }
                ts.dragging = false;
                // The tracker is recycled on up and on cancel, and obtained again on the next
                // down.
                if (ts.velocityTracker != null) {
                    ts.velocityTracker.recycle();
                    ts.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                ts.dragging = false;
                if (ts.velocityTracker != null) {
                    ts.velocityTracker.recycle();
                    ts.velocityTracker = null;
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void fling(int velocityY) {
        TouchState ts = touchState;
        FlingRunnable fling = ts.flingRunnable;
        if (fling == null) {
            fling = ts.flingRunnable = new FlingRunnable(getContext());
        }
        Scroller flingScroller = (Scroller) fling.scroller;
        // Velocity is negated because a downward finger (positive) must make the offset decrease;
        // the limits confine the fling to -getTotalHeight() to 0.
        flingScroller.fling(0, scrollOffset, 0, -velocityY, 0, 0, -getTotalHeight(), 0);
        fling.lastY = scrollOffset;
        fling.state = 3;
        fling.target = this;
        post(fling);
    }

    // ---------------------------------------------------------------------------------------
    // selection

    /**
     * Selects the word under the touch and opens the copy and paste toolbar.
     */
    public static void startSelection(TerminalView view, MotionEvent event) {
        AbstractTerminal term = view.terminal;
        if (term == null) {
            return;
        }
        // The row is clamped from the oldest scrollback row to the last screen row, so a touch
        // below the text selects on the last row.
        int row = Math.max(-term.getScrollbackRows(), Math.min(term.getRowCount() - 1, view.rowAt(event.getY())));
        int col = term.clampColumn(row, view.columnAt(event.getX()));
        int start = col;
        int end = col;
        // On a blank cell only that cell is selected; otherwise the range grows left and right
        // until a blank cell or the row's edges.
        if (!isBlank(term, row, col)) {
            while (start > 0 && !isBlank(term, row, start - 1)) {
                start--;
            }
            while (end < term.getColumnCount() - 1 && !isBlank(term, row, end + 1)) {
                end++;
            }
        }
        SelectionRange sel = view.selection;
        sel.startRow = row;
        sel.endRow = row;
        sel.startColumn = start;
        sel.endColumn = end;
        // The controller is created once. If the view is not attached yet, onAttachedToWindow
        // registers it with the tree observer later.
        if (view.selectionController == null) {
            view.selectionController = new SelectionController(view);
            if (view.isAttachedToWindow()) {
                ViewTreeObserver observer = view.getViewTreeObserver();
                observer.addOnDrawListener(view.selectionController);
                observer.addOnTouchModeChangeListener(view.selectionController);
            }
        }
        view.selectionController.active = true;
        view.selectionController.updateHandles();
        // A second long press updates the range and handles but reuses the open floating toolbar.
        if (view.actionMode == null) {
            view.actionMode = view.startActionMode(new SelectionActionModeCallback(view.selectionController,
                    new TerminalActionModeCallback(view)), ActionMode.TYPE_FLOATING);
        }
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        view.invalidate();
    }

    private static boolean isBlank(AbstractTerminal term, int row, int col) {
        int cp = term.emulator.getCodePoint(row, col);
        // && binds tighter than ||, so a cell is blank when it is a space, or a WIDE_TAIL cell in
        // column 0.
        return cp == ' ' || cp == TerminalEmulator.WIDE_TAIL && col == 0;
    }

    public void clearSelection() {
        SelectionController controller = selectionController;
        if (controller != null) {
            controller.active = false;
            controller.startHandle.dragging = false;
            controller.startHandle.popup.dismiss();
            controller.endHandle.dragging = false;
            controller.endHandle.popup.dismiss();
        }
        SelectionRange sel = selection;
        // Zeroing the range alone would not hide it; setting active to false above is what stops
        // onDraw from highlighting it.
        sel.startRow = sel.endRow = sel.startColumn = sel.endColumn = 0;
        ActionMode mode = actionMode;
        if (mode != null) {
            // actionMode is cleared before finish, so a clearSelection reached again while
            // finishing does not finish the mode twice.
            actionMode = null;
            mode.finish();
        }
        invalidate();
    }

    public String getSelectedText() {
        AbstractTerminal term = terminal;
        if (term == null) {
            return "";
        }
        SelectionRange sel = selection;
        return term.getText(sel.startRow, sel.startColumn, sel.endRow, sel.endColumn);
    }

    /**
     * Sends text as typed: line ends become Enter, and a program that asked for bracketed paste
     * gets the text between its markers.
     */
    public void pasteText(CharSequence text) {
        AbstractTerminal term = terminal;
        if (term == null || text == null) {
            return;
        }
        // CRLF becomes one CR first so it does not turn into two Enters; remaining LFs then become
        // CR. E.g. "a\r\nb\n" sends "a\rb\r".
        String s = text.toString().replace("\r\n", "\r").replace('\n', '\r');
        if (term.isBracketedPaste()) {
            // Inside the markers, C0 and C1 control characters other than tab, LF and CR are
            // removed, so an ESC in the text cannot form the closing marker.
            s = "\033[200~" + s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F-\\x9F]", "") + "\033[201~";
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        term.writeToPty(bytes, bytes.length);
        // Jumps back to the live screen after sending.
        scrollTo(0);
    }

    // ---------------------------------------------------------------------------------------
    // keys and the soft keyboard

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A visible-password type with no suggestions asks keyboards for raw characters rather
        // than corrected words.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // No fullscreen or extract UI keeps the terminal visible while the keyboard is up,
        // including in landscape.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_ACTION_NONE;
        outAttrs.initialSelStart = 0;
        outAttrs.initialSelEnd = 0;
        return new TerminalInputConnection(this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            TerminalHost listener = inputStopListener;
            if (listener != null) {
                listener.onInputStop();
            }
        }
    }

    public Editable getImeBuffer() {
        return editable;
    }

    /**
     * Sends what the soft keyboard committed, with the sticky modifiers applied to it; the
     * modifiers are used up by it.
     */
    public void commitIme(Editable text) {
        AbstractTerminal term = terminal;
        int start = android.view.inputmethod.BaseInputConnection.getComposingSpanStart(text);
        int end = android.view.inputmethod.BaseInputConnection.getComposingSpanEnd(text);
        // When a composing span exists only it is sent; otherwise the whole text is sent.
        String s = (start >= 0 && end > start ? text.subSequence(start, end) : text).toString();
        if (term == null || s.isEmpty()) {
            return;
        }
        int mod = modifiers;
        // Iterates by code point so surrogate pairs reach getCharacterBytes whole. Each is written
        // with the same modifiers, e.g. sticky Ctrl with "c" sends 0x03.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            // LF becomes CR to match what the Enter key sends.
            if (cp == '\n') {
                cp = '\r';
            }
            byte[] bytes = TerminalKeys.getCharacterBytes(cp, mod);
            term.writeToPty(bytes, bytes.length);
        }
        // The sticky modifiers cover the whole commit and are cleared once at the end.
        if (mod != 0) {
            setModifiers(0);
        }
        scrollTo(0);
    }

    public static void onEditableChanged(TerminalView view) {
        view.invalidate();
        if (view.imeState.monitorCursor) {
            view.updateCursor();
        }
    }

    /**
     * Tells the soft keyboard where the cursor is on the screen.
     */
    public void updateCursor() {
        AbstractTerminal term = terminal;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (term == null || imm == null) {
            return;
        }
        int[] location = locationBuffer;
        getLocationOnScreen(location);
        // Coordinates are view-local; the matrix below translates them by the view's screen
        // position.
        float x = columnToX(this, term.getCursorColumn());
        float top = rowToY(this, term.getCursorRow());
        float bottom = top + paintMetrics.lineHeight;
        CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(location[0], location[1]);
        builder.setMatrix(matrix);
        builder.setSelectionRange(Selection.getSelectionStart(editable), Selection.getSelectionEnd(editable));
        // The marker spans the cursor's line, with its baseline placed at bottom -
        // paintMetrics.baseline.
        builder.setInsertionMarkerLocation(x, top, bottom - paintMetrics.baseline, bottom,
                CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION);
        imm.updateCursorAnchorInfo(this, builder.build());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // System and modifier keys always fall through to View, so back, volume and meta-state
        // tracking keep working.
        if (terminal == null || isSystemKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        // A key that produced input uses up the sticky modifiers, drops any selection and jumps to
        // the live screen.
        if (inputHandler.onKeyDown(keyCode, event, modifiers)) {
            if (modifiers != 0) {
                setModifiers(0);
            }
            clearSelection();
            scrollTo(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (terminal == null || isSystemKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        // Up events of the keys the terminal handles are consumed, since their bytes were already
        // sent on key down.
        return true;
    }

    /**
     * Modifier keys are listed so that pressing one alone is never tried as a character; their
     * state is read from the next key's event.
     */
    private static boolean isSystemKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_META_LEFT:
            case KeyEvent.KEYCODE_META_RIGHT:
                return true;
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SelectionController controller = selectionController;
        // Registration is repeated on every attach because onDetachedFromWindow removes it.
        if (controller != null) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnDrawListener(controller);
            observer.addOnTouchModeChangeListener(controller);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SelectionController controller = selectionController;
        if (controller != null) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.removeOnDrawListener(controller);
            observer.removeOnTouchModeChangeListener(controller);
        }
        // Pending tasks are removed so nothing runs on a detached view, and pendingDamage is
        // cleared so handleDamage can post again after reattaching.
        removeCallbacks(blinkTask);
        removeCallbacks(redrawTask);
        pendingDamage.clear();
        if (touchState.flingRunnable != null) {
            touchState.flingRunnable.stop();
        }
        super.onDetachedFromWindow();
    }
}
