/*
 * Android view around one native Scintilla editor made in the constructor. Drawing, scrolling, hit
 * testing and most commands go straight to the native pointer, while the text, its spans and the
 * selection markers are reached through spannableText. Every span change flows through the
 * changeDispatcher span into onTextSpanChanged and updateAfterLayout, which keep caret listeners,
 * blinking, the input method and dismiss listeners in step. Commands that edit the native editor
 * directly are wrapped in beginBatchEdit and endBatchEdit and followed by syncSelection, because
 * they move the selection without span notices. Gestures, keys and the input connection all end in
 * these same selection and edit paths.
 */
package commons.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import in.mfile.R;

import zendelor.Scintilla;
import zendelor.Surface;
import zendelor.lexilla.Lexer;

/**
 * The text editor view over a Scintilla editor: it owns the native editor (scintillaPtr), its text
 * as a NativeSpannableText, and draws, scrolls and edits through NativeUtils and
 * zendelor.Scintilla. Positions are Scintilla (UTF-8 byte) positions; the input method sees
 * UTF-16 offsets, converted with toImeOffset and toDocumentPosition.
 */
public class ScintillaView extends View {

    public static final Rect tempRect = new Rect();

    /**
     * Message 1 hides a cursor handle (CursorHandle.scheduleHide); message 2 blinks the caret of
     * the editor in obj.
     */
    public static final Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ((CursorHandle) msg.obj).dismiss();
            } else if (msg.what == 2) {
                ((ScintillaView) msg.obj).blink();
            }
        }
    };

    /** Pointers taken by a gesture other than the one a handle drag runs in. */
    public static final class GestureState {
        /**
         * Counts ACTION_POINTER_DOWN events since the last down, and is reset on down, up and
         * cancel. onLongPress ignores a press while it is above zero, so a two-finger touch
         * selects no word.
         */
        public int pendingCount;
    }

    /** State of a batch edit from the input method. */
    public static final class EditState {
        /**
         * batchDepth nests: only the outermost begin resets the other fields, and only the
         * outermost end reports to the input method. endBatchEdit reads changed to decide whether
         * layout and extracted text are refreshed.
         */
        public int batchDepth;
        public boolean changed;
        public int rangeStart = -1, rangeEnd;
        public int lengthDelta;
    }

    /** Whether the input method asked for cursor updates. */
    public static final class CursorUpdates {
        public boolean monitoring;
    }

    public final Surface surface;
    /**
     * Made once in the constructor. layout, spannableText and every native call share this
     * pointer, so all of them see the same document.
     */
    public final long scintillaPtr;
    public final TextLayout layout;
    public final NativeSpannableText spannableText;
    public final TextChangeDispatcher changeDispatcher;
    public final Rect visibleRect = new Rect();
    public final int[] windowLocation = new int[2];
    public final GestureState gestureState = new GestureState();
    public final EditState editState = new EditState();
    public final CursorUpdates cursorUpdates = new CursorUpdates();

    /**
     * The handle drawables are loaded lazily, the first time a handle needs them, from the
     * resource ids the constructor reads from the theme.
     */
    public Drawable cursorDrawable, startDrawable, endDrawable;
    public int cursorDrawableRes, startDrawableRes, endDrawableRes;
    public ActionMode actionMode;
    public CursorController cursorController;
    public SelectionController selectionController;
    public ArrayList<CaretListener> caretListeners;
    public ArrayList textChangedListeners;
    public ArrayList<Dismissible> dismissListeners;
    public ActionModeCallback selectCallback, cursorCallback;
    public AutoCompletePopup autoCompletePopup;
    public FastScroller fastScroller;
    public ScrollChangeListener scrollChangeListener;
    public DragController dragController;
    public ExtractedTextRequest extractedTextRequest;
    public TextMovement movement;
    public Lexer lexer;
    public List<String> indentStartWords, indentEndWords;

    public boolean composing;
    public boolean showLineNumber = true;
    public boolean editable = true;
    public boolean autoIndent;
    public boolean blinkCursor = true;
    public boolean cursorVisible = true;
    public boolean cursorAlwaysShow;
    public boolean scaleGestureEnable = true;
    /**
     * While true, every size change requests focus.
     */
    public boolean focusedAfterLayout;
    public boolean fold;
    public boolean longPressed;
    public boolean magnifierEnable;
    public int gutterPadding;
    public int marginFoldWidth;

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public final OverScroller scroller;
    /**
     * Holds the value of Scintilla.getSelectionLength when the pinch began. onScale always works
     * from this value, not from the last step, so the result follows the total pinch factor.
     */
    private float scaleStartZoom;
    /**
     * The last selection passed to listeners. Starting at -1 makes the first check always count as
     * a change.
     */
    private int lastSelStart = -1, lastSelEnd = -1;

    public ScintillaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScintillaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surface = new Surface(context, this);
        // Order matters: the native editor must exist before layout, text and dispatcher, which
        // all take its pointer. The dispatcher span is attached before anything can edit the text.
        scintillaPtr = NativeUtils.newScintilla0(surface);
        layout = new TextLayout(scintillaPtr);
        spannableText = new NativeSpannableText(scintillaPtr);
        changeDispatcher = new TextChangeDispatcher(this);
        attachDispatcher();
        movement = getDefaultMovementMethod();
        // 4 dp of gutter padding in pixels; for example, density 2.75 gives 11.
        gutterPadding = (int) (4 * context.getResources().getDisplayMetrics().density);
        // Values come back in the order asked for: left handle, right handle, plain handle. A
        // missing theme entry gives 0, and nothing is loaded for it later.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight, android.R.attr.textSelectHandle});
        cursorDrawableRes = a.getResourceId(0, 0);
        endDrawableRes = a.getResourceId(1, 0);
        startDrawableRes = a.getResourceId(2, 0);
        // recycle returns the TypedArray to the framework's pool, so it must come after the three
        // reads.
        a.recycle();
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new Gestures());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaleStartZoom = Scintilla.getSelectionLength(scintillaPtr);
                // Returning false refuses the gesture, so with scale gestures off no onScale
                // follows.
                return scaleGestureEnable;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each 0.1 of scale factor moves the zoom by one step from the start value.
                // Example: start 0 and factor 1.34 give round(3.4) = 3, and factor 0.4 gives -6.
                int zoom = Math.round(scaleStartZoom + (detector.getScaleFactor() - 1f) * 10f);
                // The zoom is clamped to -10..20, so factor 4.0 from start 0, which gives 30, is
                // set as 20.
                zoom = Math.max(-10, Math.min(20, zoom));
                if (zoom != Scintilla.getSelectionLength(scintillaPtr)) {
                    setZoom(zoom);
                }
                // Returning false keeps the detector from resetting its reference span, so
                // getScaleFactor stays relative to the start of the gesture, as the formula above
                // needs.
                return false;
            }
        });
        // Focusable in touch mode, so a tap can focus the view and bring up the input method.
        // setWillNotDraw(false) lets onDraw run for this plain View.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLongClickable(true);
        setWillNotDraw(false);
        // The line number margin is measured here and again after every change that can alter it:
        // the document, the zoom, the line number toggle and each layout update.
        NativeUtils.calculateLineNumberWidth0(scintillaPtr, showLineNumber);
    }

    /** The change dispatcher spans the whole text, so every edit reaches it. */
    private void attachDispatcher() {
        // The inclusive flags keep the span covering text typed at either end. The priority goes
        // in the flags' priority bits.
        spannableText.setSpan(changeDispatcher, 0, spannableText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spanned.SPAN_PRIORITY_SHIFT));
    }

    // ---- the native editor and its document

    public final long getScintilla() {
        return scintillaPtr;
    }

    public final TextLayout getLayout() {
        return layout;
    }

    public final NativeSpannableText getText() {
        return spannableText;
    }

    public final NativeSpannableText getEditableText() {
        return spannableText;
    }

    /** A loader for a document of about estimatedSize bytes; options are SC_DOCUMENTOPTION_*. */
    public final DocumentHandle createLoader(int documentOptions, long estimatedSize) {
        long loader = Scintilla.getPositionRelative(scintillaPtr, documentOptions, estimatedSize);
        // A zero pointer becomes null, so a handle returned from here never holds zero.
        if (loader == 0) {
            return null;
        }
        DocumentHandle handle = new DocumentHandle();
        handle.nativeDocPtr = loader;
        return handle;
    }

    /** A new empty document with room for about bytes bytes. */
    public final Document documentOf(long bytes) {
        return new Document(Scintilla.getPositionAfter(scintillaPtr, bytes));
    }

    /** Shows doc in this editor; the caret goes to the start. */
    public void setDocument(Document doc) {
        // The handles and the action mode refer to positions in the old document, so they are
        // closed before the swap.
        finishActionMode();
        hideSelectionUi();
        // The old selection is read before the swap, so the watchers can be told the markers moved
        // from there.
        int oldStart = SelectionUtils.getSelectionStart(spannableText);
        int oldEnd = SelectionUtils.getSelectionEnd(spannableText);
        Scintilla.setDocPointer(scintillaPtr, doc == null ? 0 : doc.pointer);
        // Every span except the dispatcher is removed, so no span set on the old document carries
        // over. The dispatcher is then set again to cover the new length.
        for (Object span : spannableText.getSpans(0, Integer.MAX_VALUE, Object.class)) {
            if (span != changeDispatcher) {
                spannableText.removeSpan(span);
            }
        }
        attachDispatcher();
        // Both markers are announced as moved from their old positions to 0. This reaches
        // onTextSpanChanged, which tells caret listeners and the input method.
        spannableText.notifySpanWatchers(SelectionUtils.SELECTION_START_MARKER, oldStart, oldStart, 0, 0);
        spannableText.notifySpanWatchers(SelectionUtils.SELECTION_END_MARKER, oldEnd, oldEnd, 0, 0);
        NativeUtils.calculateLineNumberWidth0(scintillaPtr, showLineNumber);
        updateClientRect();
        // The input method is restarted because the text it knew is gone.
        restartInput();
        notifyChanged();
    }

    public final void setText(String text) {
        // A null text clears the document. The caret is put at 0 after the replace.
        spannableText.replaceText(0, spannableText.length(), text == null ? "" : text);
        SelectionUtils.setSelection(spannableText, 0, 0);
        notifyChanged();
    }

    public final boolean isEditable() {
        return editable && !Scintilla.isSelectionEmpty(scintillaPtr);
    }

    public final void setEditable(boolean editable) {
        // Restarting input makes the input method ask for a new connection, which
        // onCreateInputConnection withholds from a read-only view.
        this.editable = editable;
        restartInput();
    }

    public final void setUndoCollection(boolean collect) {
        Scintilla.setUndoEnabled(scintillaPtr, collect);
    }

    public final void setLexer(Lexer lexer) {
        this.lexer = lexer;
        Scintilla.setDocPointerNoRef(scintillaPtr, lexer == null ? 0 : lexer.handle);
        invalidate();
    }

    public final String getLexerName() {
        return Scintilla.getTagText(scintillaPtr);
    }

    public final String getLineEndings() {
        // The native mode maps as follows: 0 gives CRLF, 1 gives CR, and any other value LF.
        switch (Scintilla.getLineCursorPosition(scintillaPtr)) {
            case 0:
                return "\r\n";
            case 1:
                return "\r";
            default:
                return "\n";
        }
    }

    public final int getLineCount() {
        return Scintilla.getCodePage(scintillaPtr);
    }

    public final int getLineHeight() {
        return Scintilla.getMarginTypeAt(0, scintillaPtr);
    }

    // ---- settings

    public final int getWrapMode() {
        return Scintilla.getLineWrapCount(scintillaPtr);
    }

    public final void setWrapMode(int mode) {
        Scintilla.setFoldMarginColor(mode, scintillaPtr);
        // Turning wrapping on resets horizontal scroll to 0 and keeps the vertical offset.
        // onScroll and onFling then allow no sideways scroll.
        if (mode != 0) {
            NativeUtils.scrollTo0(scintillaPtr, 0, NativeUtils.getScrollY0(scintillaPtr));
        }
        notifyChanged();
    }

    public final void setZoom(int zoom) {
        Scintilla.setAutoCompleteSeparator(zoom, scintillaPtr);
        NativeUtils.calculateLineNumberWidth0(scintillaPtr, showLineNumber);
        notifyChanged();
    }

    public void setShowLineNumber(boolean show) {
        showLineNumber = show;
        NativeUtils.calculateLineNumberWidth0(scintillaPtr, show);
        notifyChanged();
    }

    public final int getLineNumberMarginWidth() {
        return NativeUtils.getLineNumberMarginWidth0(scintillaPtr);
    }

    /** Shows or hides the fold margin (margin 2). */
    public final void setFold(boolean fold) {
        this.fold = fold;
        // The fold margin is as wide as getLineHeight, and at least 1 px, or 0 when hidden. For
        // example, a 42 px line gives a 42 px margin.
        marginFoldWidth = fold ? Math.max(1, getLineHeight()) : 0;
        Scintilla.setSelectionStart(scintillaPtr, 2, marginFoldWidth);
        notifyChanged();
    }

    public final int getMarginFoldWidth() {
        return marginFoldWidth;
    }

    public final void setAutoIndent(boolean autoIndent) {
        this.autoIndent = autoIndent;
    }

    public final void setBackspaceUnIndents(boolean unindents) {
        Scintilla.setBufferedDraw(scintillaPtr, unindents);
    }

    public final void setIndentStartWordSet(List<String> words) {
        indentStartWords = words;
    }

    public final void setIndentEndWordSet(List<String> words) {
        indentEndWords = words;
    }

    public final void setBlinkCursor(boolean blink) {
        blinkCursor = blink;
        // Changing this setting shows the caret at once, so it is never left hidden by the blink
        // phase.
        cursorVisible = true;
        scheduleBlink();
        invalidate();
    }

    public final void setCursorAlwaysShow(boolean show) {
        cursorAlwaysShow = show;
        cursorVisible = true;
        invalidate();
    }

    public final void setOptimizeLayout(boolean optimize) {
        NativeUtils.setOptimizeLayout0(scintillaPtr, optimize);
    }

    public final void setScaleGestureEnable(boolean enable) {
        scaleGestureEnable = enable;
    }

    public final void setMagnifierEnable(boolean enable) {
        magnifierEnable = enable;
    }

    public final void setUseVolumeKey(boolean use) {
        if (movement != null) {
            // The setting is stored on the movement handler; with no handler it is dropped.
            movement.enabled = use;
        }
    }

    public final void setIsFocusedAfterLayout(boolean focused) {
        focusedAfterLayout = focused;
    }

    public void setFastScrollEnabled(boolean enabled) {
        // Each enable makes a new FastScroller, so any earlier thumb state is lost.
        fastScroller = enabled ? new FastScroller(this) : null;
        invalidate();
    }

    public final void setOnSciScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public TextMovement getDefaultMovementMethod() {
        // Returns null here, so the view has no movement handler and setUseVolumeKey does nothing
        // unless a subclass supplies one.
        return null;
    }

    public final KeyHandler getKeyListener() {
        return movement;
    }

    // ---- listeners

    public final void addCaretListener(CaretListener listener) {
        // The listener lists are created on first add, so each notifier checks for null.
        if (caretListeners == null) {
            caretListeners = new ArrayList<>();
        }
        caretListeners.add(listener);
    }

    public final void addEditorTextListener(EditorTextListener listener) {
        if (textChangedListeners == null) {
            textChangedListeners = new ArrayList();
        }
        textChangedListeners.add(listener);
    }

    /** Told (onDismiss) after each redraw, scroll or layout change, to redraw what follows us. */
    public final void addOnDismissListener(Dismissible listener) {
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }
        dismissListeners.add(listener);
    }

    private void notifyDismissListeners() {
        ArrayList<Dismissible> list = dismissListeners;
        if (list != null) {
            // The loop goes by index and reads size on each pass, so a listener added during the
            // loop is called too.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onDismiss();
            }
        }
    }

    /** Called by TextChangeDispatcher for every span change, the selection markers included. */
    public void onTextSpanChanged(NativeSpannableText text, Object span, int oldStart, int newStart, int newEnd) {
        // Only the two selection markers matter here. Both may fire for one move, and the
        // last-value check in onSelectionChanged keeps listeners to a single call.
        if (span == SelectionUtils.SELECTION_START_MARKER || span == SelectionUtils.SELECTION_END_MARKER) {
            onSelectionChanged();
        }
    }

    private void onSelectionChanged() {
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        // Start and end are compared with the last values sent. A move that reports both markers,
        // or a syncSelection after a span notice already fired, therefore notifies only once.
        if (start == lastSelStart && end == lastSelEnd) {
            return;
        }
        lastSelStart = start;
        lastSelEnd = end;
        // Listeners get the native current position, not start or end, so with a selection they
        // see the end where Scintilla keeps the caret.
        int caret = NativeUtils.getCurrentPos0(scintillaPtr);
        ArrayList<CaretListener> list = caretListeners;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onCaretChanged(this, caret);
            }
        }
        cursorVisible = true;
        scheduleBlink();
        // Inside a batch edit the input method waits for endBatchEdit, which always reports the
        // selection once when the batch ends.
        if (editState.batchDepth == 0) {
            reportSelectionToIme();
        }
        invalidate();
    }

    /** After a Scintilla command that may move the selection without span notifications. */
    final void syncSelection(int oldStart, int oldEnd) {
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        // Only markers that actually moved are announced, each as a zero-length span moving from
        // its old position.
        if (start != oldStart) {
            spannableText.notifySpanWatchers(SelectionUtils.SELECTION_START_MARKER, oldStart, oldStart, start, start);
        }
        if (end != oldEnd) {
            spannableText.notifySpanWatchers(SelectionUtils.SELECTION_END_MARKER, oldEnd, oldEnd, end, end);
        }
        // This runs even when neither marker moved, and the last-value check then turns it into a
        // no-op.
        onSelectionChanged();
    }

    /** Called by TextChangeDispatcher after a text change outside a batch edit. */
    public void updateAfterLayout() {
        NativeUtils.calculateLineNumberWidth0(scintillaPtr, showLineNumber);
        if (hasFocus()) {
            NativeUtils.scrollTo0(scintillaPtr, NativeUtils.getScrollX0(scintillaPtr), NativeUtils.getScrollY0(scintillaPtr));
        }
        notifyChanged();
    }

    /** Redraws and tells the listeners after the text or the view settings changed. */
    public final void notifyChanged() {
        // Scroll listeners and the fast scroller go first, then the redraw, then the dismiss
        // listeners, so views that follow this one redraw after its scroll state is final.
        onScrollChanged();
        invalidate();
        notifyDismissListeners();
    }

    private void onScrollChanged() {
        FastScroller fs = fastScroller;
        // The fast scroller is updated only once the view has height inside its padding. Before
        // layout that height is 0, and the update is skipped.
        int height = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        if (fs != null && height > 0) {
            fs.onScrolled(this, getSciScrollY(), height, layout.getHeight());
        }
        ScrollChangeListener l = scrollChangeListener;
        if (l != null) {
            l.onSciScrollChanged(this, getSciScrollX(), getSciScrollY());
        }
    }

    // ---- geometry

    public final int getSciScrollX() {
        return NativeUtils.getScrollX0(scintillaPtr);
    }

    public final int getSciScrollY() {
        return NativeUtils.getScrollY0(scintillaPtr);
    }

    /**
     * The compound and extended paddings are plain padding here; no drawables or extra offsets are
     * added.
     */
    public final int getCompoundPaddingLeft() {
        return getPaddingLeft();
    }

    public final int getCompoundPaddingRight() {
        return getPaddingRight();
    }

    public final int getExtendedPaddingTop() {
        return getPaddingTop();
    }

    public final int getExtendedPaddingBottom() {
        return getPaddingBottom();
    }

    /** Turns a rect in document coordinates (layout queries) into view coordinates. */
    public final void clampRect(Rect rect) {
        // Example: padding left 10 and top 6 with scroll (100, 400) turn document point (120, 450)
        // into view point (30, 56).
        rect.offset(getCompoundPaddingLeft() - getSciScrollX(), getExtendedPaddingTop() - getSciScrollY());
    }

    /** View x to the editor's document x. */
    public final float toNativeX(int x) {
        // The inverse of clampRect for x: with padding 10 and scroll 100, view x 30 gives document
        // x 120.
        return x - getCompoundPaddingLeft() + getSciScrollX();
    }

    public final float toNativeY(float y) {
        return y - getExtendedPaddingTop() + getSciScrollY();
    }

    /** Text position at a view point; hint is the position the caller had before. */
    public final int positionFromPoint(int x, int y, int hint) {
        int position = Scintilla.findColumn(scintillaPtr, (int) toNativeX(x), (int) toNativeY(y));
        // A negative result from findColumn means no position there, and the caller's hint is
        // kept.
        return position < 0 ? hint : position;
    }

    public final int positionAt(float x, float y) {
        // Unlike positionFromPoint, a negative result is returned as it is.
        return Scintilla.findColumn(scintillaPtr, (int) toNativeX((int) x), (int) toNativeY(y));
    }

    public final boolean isInGutter(float x, float y) {
        return NativeUtils.nativePointInSelMargin(scintillaPtr, toNativeX((int) x), toNativeY(y));
    }

    /** Whether a view point falls on a shown selection handle. */
    public final boolean hitSelectionHandle(float x, float y) {
        SelectionController sc = selectionController;
        if (sc == null || !sc.isActive()) {
            return false;
        }
        return hit(sc.startHandle, x, y) || hit(sc.endHandle, x, y);
    }

    private boolean hit(TextHandle handle, float x, float y) {
        // The test uses each handle's last shown offsets and size, and counts only while its popup
        // is showing.
        return handle.popup.isShowing() && x >= handle.offsetX && x <= handle.offsetX + handle.getWidth()
                && y >= handle.offsetY && y <= handle.offsetY + handle.getHeight();
    }

    public static DragController getDragController(ScintillaView view) {
        // Made on first use and kept for the view's life, so its scheduled flag carries over
        // between drags.
        if (view.dragController == null) {
            view.dragController = new DragController(view);
        }
        return view.dragController;
    }

    private void updateClientRect() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        // The text area is the view minus its padding, clamped at 0, so the native side is never
        // given a negative size.
        NativeUtils.setClientRect0(scintillaPtr, getCompoundPaddingLeft(), getExtendedPaddingTop(), Math.max(0, w), Math.max(0, h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClientRect();
        // Focus is requested on every size change while focusedAfterLayout is set, not only the
        // first.
        if (focusedAfterLayout) {
            requestFocus();
        }
        notifyChanged();
    }

    @Override
    public void scrollTo(int x, int y) {
        // The redraw and the listeners run only when the native side reports that the scroll
        // moved, so repeated scrolls to the same offset cost nothing.
        if (NativeUtils.scrollTo0(scintillaPtr, x, y)) {
            notifyChanged();
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Works relative to the native scroll offsets. View's own scrollX and scrollY are never
        // changed, because scrollTo does not call super.
        scrollTo(getSciScrollX() + x, getSciScrollY() + y);
    }

    @Override
    public void computeScroll() {
        // Drives flings: each frame applies the scroller's position and asks for another frame,
        // until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The range comes from the layout height, matching the native scroll offset that
        // computeVerticalScrollOffset uses as the position.
        return layout.getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getSciScrollY();
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        // The caret is drawn only while the view is focused and has no selection, and only in its
        // visible blink phase unless cursorAlwaysShow forces it on.
        boolean showCaret = isFocused() && (cursorVisible || cursorAlwaysShow)
                && SelectionUtils.getSelectionStart(spannableText) == SelectionUtils.getSelectionEnd(spannableText);
        NativeUtils.nativeDraw(scintillaPtr, canvas, showCaret ? 1 : 0, isFocused() ? 1 : 0, 0,
                NativeUtils.getCurrentPos0(scintillaPtr), true);
        FastScroller fs = fastScroller;
        // Nothing is drawn while the fast scroller's state is 0. Otherwise the thumb is placed
        // against the right edge from thumbTop and thumbHeight on every frame.
        if (fs != null && fs.state != 0) {
            fs.thumb.setBounds(getWidth() - fs.thumbWidth, fs.thumbTop, getWidth(), fs.thumbTop + fs.thumbHeight);
            fs.track.draw(canvas);
            fs.thumb.draw(canvas);
        }
    }

    private void scheduleBlink() {
        // Any pending blink for this view is dropped first, so each call restarts the full 500 ms
        // wait.
        callbackHandler.removeMessages(2, this);
        if (blinkCursor && isFocused()) {
            callbackHandler.sendMessageDelayed(callbackHandler.obtainMessage(2, this), 500);
        }
    }

    final void blink() {
        // Without blinking or focus, the caret is left visible and the loop ends, since no new
        // message is posted.
        if (!blinkCursor || !isFocused()) {
            cursorVisible = true;
            return;
        }
        cursorVisible = !cursorVisible;
        invalidate();
        scheduleBlink();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Any focus change makes the caret visible and restarts or stops the blink. Losing focus
        // also hides the handles.
        cursorVisible = true;
        scheduleBlink();
        if (!focused) {
            hideSelectionUi();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blink messages hold this view on the static handler, so they are removed when the view
        // leaves the window. The controllers are unregistered from the view tree and dropped, so
        // they are built again on next use.
        callbackHandler.removeMessages(2, this);
        hideSelectionUi();
        finishActionMode();
        if (cursorController != null) {
            getViewTreeObserver().removeOnTouchModeChangeListener(cursorController);
            getViewTreeObserver().removeOnDrawListener(cursorController);
            cursorController = null;
        }
        if (selectionController != null) {
            getViewTreeObserver().removeOnTouchModeChangeListener(selectionController);
            getViewTreeObserver().removeOnDrawListener(selectionController);
            selectionController = null;
        }
    }

    // ---- selection UI

    public final void hideSelectionUi() {
        SelectionController sc = selectionController;
        // Both selection handles are dismissed and the controller is marked inactive. The caret
        // handle is dismissed only when its controller is active.
        if (sc != null && sc.isActive()) {
            sc.startHandle.dismiss();
            sc.endHandle.dismiss();
            sc.active = false;
        }
        CursorController cc = cursorController;
        if (cc != null && cc.isActive()) {
            cc.cursorHandle.dismiss();
        }
    }

    private CursorController cursorController() {
        // Built on first need and registered for draw and touch-mode callbacks.
        // onDetachedFromWindow unregisters it and clears the field.
        if (cursorController == null) {
            cursorController = new CursorController(this);
            getViewTreeObserver().addOnTouchModeChangeListener(cursorController);
            getViewTreeObserver().addOnDrawListener(cursorController);
        }
        return cursorController;
    }

    private SelectionController selectionController() {
        if (selectionController == null) {
            if (cursorDrawable == null && cursorDrawableRes != 0) {
                cursorDrawable = getContext().getDrawable(cursorDrawableRes);
            }
            if (endDrawable == null && endDrawableRes != 0) {
                endDrawable = getContext().getDrawable(endDrawableRes);
            }
            selectionController = new SelectionController(this);
            getViewTreeObserver().addOnTouchModeChangeListener(selectionController);
            getViewTreeObserver().addOnDrawListener(selectionController);
        }
        return selectionController;
    }

    /** Shows the selection handles and the action mode, or the caret handle without a selection. */
    public final void showActionMode() {
        // With a selection only the handles are refreshed and no action mode is started. With a
        // bare caret a floating action mode is started instead.
        if (SelectionUtils.getSelectionStart(spannableText) != SelectionUtils.getSelectionEnd(spannableText)) {
            selectionController().refresh();
            return;
        }
        if (startDrawable == null && startDrawableRes != 0) {
            startDrawable = getContext().getDrawable(startDrawableRes);
        }
        TextActionModeCallback callback = new TextActionModeCallback(this, 1);
        // The mode is kept so finishActionMode can end it; it is null when the system starts none.
        actionMode = startActionMode(callback, ActionMode.TYPE_FLOATING);
    }

    public final void finishActionMode() {
        ActionMode mode = actionMode;
        // actionMode is cleared before finish, so a callback that runs during finish and calls
        // here again sees null and does not finish twice.
        if (mode != null) {
            actionMode = null;
            mode.finish();
        }
    }

    public final void selectWordAt(int position) {
        long ptr = scintillaPtr;
        // Two native lookups give the word bounds around position. When they meet, so there is no
        // word, the single character after position is selected instead.
        int start = Scintilla.getLineStateFlag(ptr, position, true);
        int end = Scintilla.getStyleAtBool(ptr, position, true);
        if (start == end) {
            end = NativeUtils.positionAfter0(ptr, position);
            start = position;
        }
        SelectionUtils.setSelection(spannableText, start, end);
        if (start != end) {
            selectionController().refresh();
        }
    }

    // ---- editing commands

    public final boolean canCut() {
        return isEditable() && SelectionUtils.getSelectionStart(spannableText) != SelectionUtils.getSelectionEnd(spannableText);
    }

    public final boolean canCopy() {
        return SelectionUtils.getSelectionStart(spannableText) != SelectionUtils.getSelectionEnd(spannableText);
    }

    public final boolean canPaste() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return isEditable() && cm != null && cm.hasPrimaryClip();
    }

    /** Runs a menu command: cut, copy, paste, select all, undo, redo. */
    public boolean performMenuAction(int id) {
        // Start and end are read once, before the branches, and every branch works on that range.
        NativeSpannableText text = spannableText;
        int start = SelectionUtils.getSelectionStart(text);
        int end = SelectionUtils.getSelectionEnd(text);
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (id == android.R.id.selectAll) {
            SelectionUtils.setSelection(text, 0, text.length());
            // Select all on an empty text sets 0..0 and shows no handles, but still reports
            // success.
            if (text.length() > 0) {
                selectionController().refresh();
            }
            return true;
        } else if (id == android.R.id.copy) {
            if (start == end || cm == null) {
                return false;
            }
            // The clip holds the range as plain text with no label. Copy leaves the text and the
            // selection as they are, but closes the action mode.
            cm.setPrimaryClip(ClipData.newPlainText(null, text.subSequence(start, end)));
            finishActionMode();
            return true;
        } else if (id == android.R.id.cut) {
            if (start == end || cm == null || !isEditable()) {
                return false;
            }
            cm.setPrimaryClip(ClipData.newPlainText(null, text.subSequence(start, end)));
            // The text is copied first and then deleted, both using the range read at the top.
            text.deleteText(start, end);
            finishActionMode();
            return true;
        } else if (id == android.R.id.paste) {
            if (cm == null || !cm.hasPrimaryClip() || !isEditable()) {
                return false;
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return false;
            }
            // Only the first clip item is pasted, turned into text. The batch makes the replace
            // report to the input method once.
            CharSequence paste = clip.getItemAt(0).coerceToText(getContext());
            beginBatchEdit();
            text.replaceText(start, end, paste.toString());
            endBatchEdit();
            finishActionMode();
            scrollCaret();
            return true;
        } else if (id == R.id.undo) {
            // Undo and redo go through runCommand, which syncs the selection and scrolls to the
            // caret after the native change.
            return runCommand(0);
        } else if (id == R.id.redo) {
            return runCommand(1);
        }
        return false;
    }

    /** Scintilla commands that change the selection themselves: 0 undo, 1 redo, 2 newline... */
    private boolean runCommand(int command) {
        long ptr = scintillaPtr;
        // Command 5 runs even on a read-only view. It changes nothing natively, but still syncs
        // the selection and scrolls to the caret.
        if (!isEditable() && command != 5) {
            return false;
        }
        // The selection before the command is kept, so syncSelection can announce any marker that
        // Scintilla moved without a span notice.
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        beginBatchEdit();
        switch (command) {
            case 0:
                // Undo and redo first ask a native check. When it is false, the batch is closed
                // and false is returned, with no sync and no scroll.
                if (!Scintilla.isSelectionRectangle(ptr)) {
                    endBatchEdit();
                    return false;
                }
                Scintilla.clearCaretLine(ptr);
                break;
            case 1:
                if (!Scintilla.isFocused(ptr)) {
                    endBatchEdit();
                    return false;
                }
                Scintilla.clearSelectionCaret(ptr);
                break;
            case 2:
                Scintilla.clearRectangle(ptr);
                break;
            case 3:
                Scintilla.clearLines(ptr);
                break;
            case 4:
                Scintilla.clearMarks(ptr);
                break;
            case 5:
                break;
            case 6:
                Scintilla.clearDocument(ptr);
                break;
            default:
                break;
        }
        // The batch closes first, so with no outer batch open the depth is 0 again and the
        // selection change announced next reaches the input method at once.
        endBatchEdit();
        syncSelection(start, end);
        scrollCaret();
        return true;
    }

    public final boolean performAction(int id) {
        return performMenuAction(id);
    }

    /**
     * Finds pattern from start to the end (or back to the start) with Scintilla search flags;
     * selects and returns {start, end} of the match, or null.
     */
    public final int[] findText(String pattern, int start, int flags, boolean forward) {
        long ptr = scintillaPtr;
        // The flags are passed to the native side before the search. The range runs to the end of
        // the text when searching forward, or back to 0.
        Scintilla.setHighlightLine(flags, ptr);
        int found = Scintilla.searchInRange(ptr, pattern, start, forward ? spannableText.length() : 0, false);
        if (found < 0) {
            return null;
        }
        // After a successful search the match bounds are read back from the native editor, then
        // selected and scrolled into view.
        int[] match = {Scintilla.getUndoCount(ptr), Scintilla.getOverType(ptr)};
        SelectionUtils.setSelection(spannableText, match[0], match[1]);
        scrollCaret();
        return match;
    }

    public final int replaceAllMatches(String pattern, String replacement, int flags) {
        int[] pair = new int[2];
        beginBatchEdit();
        // All replacements run in one batch, so the input method hears about the text once.
        // notifyChanged then redraws even when count is 0.
        int count = NativeUtils.replaceAll0(scintillaPtr, pattern, replacement, flags, pair);
        endBatchEdit();
        notifyChanged();
        return count;
    }

    /** Types one character at the caret(s), as a key press would. */
    public final void insertChar(char c) {
        if (!isEditable()) {
            return;
        }
        String s = String.valueOf(c);
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        // With several selections the character goes through Scintilla so every caret types it,
        // and the markers are synced afterwards. With one selection it replaces the selected text
        // through spannableText, which sends its own notices.
        if (Scintilla.getSelectionCount(scintillaPtr) > 1) {
            Scintilla.insertString(scintillaPtr, s);
            syncSelection(start, end);
        } else {
            spannableText.replaceText(start, end, s);
        }
        scrollCaret();
    }

    /** Ends an edit made by a script: redraws and shows the caret. */
    public final void endEdit() {
        scrollCaret();
        notifyChanged();
    }

    /** Scrolls just enough to show the caret. */
    public final void scrollCaret() {
        long ptr = scintillaPtr;
        int caret = NativeUtils.getCurrentPos0(ptr);
        // The caret x has the margins subtracted, so it can be compared with the text area width;
        // both axes start from the current scroll.
        int margins = NativeUtils.totalMarginsWidth0(ptr);
        int x = Scintilla.getMarkerBits(caret, ptr) - margins;
        int y = Scintilla.getMarkerMaskAt(caret, ptr);
        int lineHeight = getLineHeight();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - margins;
        int height = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int sx = getSciScrollX(), sy = getSciScrollY();
        if (height > 0) {
            // Vertical scroll moves only as far as needed. Example: line height 40, height 400,
            // scroll 1000; a caret at y 1380 ends at 1420, past 1400, so the scroll becomes 1020,
            // while a caret at y 900 sets the scroll to 900.
            if (y < sy) {
                sy = y;
            } else if (y + lineHeight > sy + height) {
                sy = y + lineHeight - height;
            }
        }
        // Horizontal scroll applies only without wrapping, and leaves a quarter-width margin.
        // Example: width 800, line height 40, scroll 0; a caret at x 900 is past 790, so the
        // scroll becomes 900 - 800 + 200 = 300. Then a caret at x 100 gives max(0, 100 - 200) = 0.
        if (width > 0 && getWrapMode() == 0) {
            if (x < sx) {
                sx = Math.max(0, x - width / 4);
            } else if (x > sx + width - lineHeight / 4) {
                sx = x - width + width / 4;
            }
        }
        scrollTo(sx, sy);
        invalidate();
    }

    public final void gotoLine(int line, boolean select) {
        int pos = NativeUtils.getPositionFromLine0(scintillaPtr, Math.max(0, line));
        // Without select the caret goes to the line start; with it the whole line up to its end is
        // selected. Either way the view scrolls to it.
        if (select) {
            SelectionUtils.setSelection(spannableText, pos, NativeUtils.getLineEndPosition0(scintillaPtr, line));
        } else {
            SelectionUtils.setSelection(spannableText, pos, pos);
        }
        scrollCaret();
    }

    public final void indent(boolean forward) {
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        // Indentation runs natively on the current selection, so the markers are synced after the
        // batch.
        beginBatchEdit();
        NativeUtils.indent0(scintillaPtr, forward);
        endBatchEdit();
        syncSelection(start, end);
    }

    public final void moveToLineStart(boolean extend) {
        int caret = NativeUtils.getCurrentPos0(scintillaPtr);
        moveCaret(NativeUtils.startEndDisplayLine0(scintillaPtr, caret, 0, true), extend);
    }

    public final void moveToLineEnd(boolean extend) {
        int caret = NativeUtils.getCurrentPos0(scintillaPtr);
        moveCaret(NativeUtils.startEndDisplayLine0(scintillaPtr, caret, 0, false), extend);
    }

    public final void moveToMatchingBrace(boolean extend) {
        int caret = NativeUtils.getCurrentPos0(scintillaPtr);
        int match = Scintilla.getLineEndBytes(caret, scintillaPtr);
        // When the caret gives no match, the position before it is tried. If both results are
        // negative, the caret stays where it is.
        if (match < 0 && caret > 0) {
            match = Scintilla.getLineEndBytes(caret - 1, scintillaPtr);
        }
        if (match >= 0) {
            moveCaret(match, extend);
        }
    }

    public final void moveBraceMatch(boolean extend) {
        moveToMatchingBrace(extend);
    }

    /** Upper- or lower-cases [start, end). */
    public final void changeCase(int start, int end, boolean upper) {
        if (start >= end || !isEditable()) {
            return;
        }
        String s = spannableText.subSequence(start, end).toString();
        int length = spannableText.length();
        spannableText.replaceText(start, end, upper ? s.toUpperCase() : s.toLowerCase());
        // The selection end is worked out again from the change in length, since changing case can
        // change it. Example: 0..5 with the text growing by 1 selects 0..6.
        SelectionUtils.setSelection(spannableText, start, end + spannableText.length() - length);
    }

    final void moveCaret(int pos, boolean extend) {
        if (extend) {
            SelectionUtils.extendSelection(spannableText, pos);
        } else {
            SelectionUtils.setSelection(spannableText, pos, pos);
        }
        // Whether the selection is extended or collapsed to pos, the view then scrolls to the
        // caret.
        scrollCaret();
    }

    // ---- input method

    public final void beginBatchEdit() {
        EditState state = editState;
        // Only the outermost begin resets the state; nested begins only raise the depth. A paste
        // inside another batch therefore leaves the outer batch's changed flag alone.
        if (state.batchDepth++ == 0) {
            state.changed = false;
            state.rangeStart = -1;
            state.rangeEnd = 0;
            state.lengthDelta = 0;
        }
    }

    public final void endBatchEdit() {
        EditState state = editState;
        // An extra end at depth 0 is ignored. When the outermost batch closes, a change refreshes
        // the layout and the extracted text, and the selection is reported either way.
        if (state.batchDepth > 0 && --state.batchDepth == 0) {
            if (state.changed) {
                updateAfterLayout();
                reportExtractedText();
            }
            reportSelectionToIme();
        }
    }

    public final void beforeCommitText() {
        cursorVisible = true;
    }

    public final void onComposingStarted() {
        hideSelectionUi();
    }

    public final void finishComposing() {
        composing = false;
    }

    public final int getSelections() {
        return Scintilla.getSelectionCount(scintillaPtr);
    }

    /** UTF-16 offset of the input method for a document position. */
    public final int toImeOffset(int position) {
        long doc = Scintilla.getLengthValue(scintillaPtr);
        return Document.indexPositionFromPosition(doc, position, 1);
    }

    /** Document position for a UTF-16 offset of the input method. */
    public final int toDocumentPosition(int offset) {
        long doc = Scintilla.getLengthValue(scintillaPtr);
        return Document.positionFromIndexPosition(doc, offset, 1);
    }

    public final boolean fillExtractedText(ExtractedTextRequest request, ExtractedText out) {
        NativeSpannableText text = spannableText;
        // Partial offsets of -1 mark a full update of the text from offset 0.
        out.partialStartOffset = -1;
        out.partialEndOffset = -1;
        out.startOffset = 0;
        // The full text is sent only while length() is at most 204800. A longer document sends an
        // empty text but still sends the selection offsets.
        out.text = text.length() <= 102400 * 2 ? text.toString() : "";
        out.selectionStart = toImeOffset(SelectionUtils.getSelectionStart(text));
        out.selectionEnd = toImeOffset(SelectionUtils.getSelectionEnd(text));
        out.flags = 0;
        return true;
    }

    public final void setExtracting(ExtractedTextRequest request) {
        extractedTextRequest = request;
    }

    private void reportExtractedText() {
        ExtractedTextRequest request = extractedTextRequest;
        InputMethodManager imm = inputMethodManager();
        // Nothing is sent unless the input method asked for extracted text through setExtracting.
        if (request != null && imm != null) {
            ExtractedText et = new ExtractedText();
            if (fillExtractedText(request, et)) {
                imm.updateExtractedText(this, request.token, et);
            }
        }
    }

    private void reportSelectionToIme() {
        InputMethodManager imm = inputMethodManager();
        if (imm == null) {
            return;
        }
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        int s = toImeOffset(start);
        // An empty selection is converted once, and the result is used for both ends.
        int e = start == end ? s : toImeOffset(end);
        updateImeSelection(spannableText, s, e, imm);
    }

    /** Tells the input method the selection, with the composing region when there is one. */
    public final void updateImeSelection(NativeSpannableText text, int start, int end, InputMethodManager imm) {
        // The composing region is the noCopyMarker span. With none, its start is negative, and
        // both values reach the input method unconverted.
        int cs = text.getSpanStart(ScintillaInputConnection.noCopyMarker);
        int ce = text.getSpanEnd(ScintillaInputConnection.noCopyMarker);
        if (cs >= 0) {
            cs = toImeOffset(cs);
            ce = toImeOffset(ce);
        }
        imm.updateSelection(this, start, end, cs, ce);
    }

    public final void updateAutoComplete() {
        AutoCompletePopup popup = autoCompletePopup;
        // Only a showing popup is touched. When the native start position equals the caret the
        // popup closes; otherwise its replace range becomes that start up to the caret.
        if (popup == null || !popup.popupWindow.isShowing()) {
            return;
        }
        int caret = NativeUtils.getCurrentPos0(scintillaPtr);
        int wordStart = Scintilla.getLineStateFlag(scintillaPtr, caret, true);
        if (wordStart == caret) {
            popup.dismiss();
        } else {
            popup.replaceStart = wordStart;
            popup.replaceEnd = caret;
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void restartInput() {
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.restartInput(this);
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return isEditable();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // No suggestions and no extract or fullscreen UI. The initial selection is converted to
        // the input method's offsets.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_NONE;
        outAttrs.initialSelStart = toImeOffset(SelectionUtils.getSelectionStart(spannableText));
        outAttrs.initialSelEnd = toImeOffset(SelectionUtils.getSelectionEnd(spannableText));
        // A read-only view still fills outAttrs, then switches to TYPE_NULL and returns no
        // connection, so the keyboard has nothing to type into.
        if (!isEditable()) {
            outAttrs.inputType = InputType.TYPE_NULL;
            return null;
        }
        return new ScintillaInputConnection(this);
    }

    // ---- keys

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AutoCompletePopup popup = autoCompletePopup;
        // Keys are offered in this order: the completion popup, the movement handler, Ctrl
        // shortcuts, editing keys, and finally printable characters.
        if (popup != null && popup.handleKey(this, keyCode, event)) {
            return true;
        }
        TextMovement m = movement;
        if (m != null && m.onKeyDown(this, keyCode, event)) {
            return true;
        }
        boolean ctrl = event.isCtrlPressed();
        if (ctrl) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_A:
                    return performMenuAction(android.R.id.selectAll);
                case KeyEvent.KEYCODE_C:
                    return performMenuAction(android.R.id.copy);
                case KeyEvent.KEYCODE_X:
                    return performMenuAction(android.R.id.cut);
                case KeyEvent.KEYCODE_V:
                    return performMenuAction(android.R.id.paste);
                case KeyEvent.KEYCODE_Z:
                    // Both Ctrl+Shift+Z and Ctrl+Y redo; Ctrl+D runs command 6.
                    return event.isShiftPressed() ? runCommand(1) : runCommand(0);
                case KeyEvent.KEYCODE_Y:
                    return runCommand(1);
                case KeyEvent.KEYCODE_D:
                    return runCommand(6);
                default:
                    break;
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (!isEditable()) {
                    return false;
                }
                newLine();
                return true;
            case KeyEvent.KEYCODE_DEL:
                // Backspace runs command 3. Its editable check is inside runCommand, so a
                // read-only view returns false.
                return runCommand(3);
            case KeyEvent.KEYCODE_FORWARD_DEL: {
                if (!isEditable()) {
                    return false;
                }
                int start = SelectionUtils.getSelectionStart(spannableText);
                int end = SelectionUtils.getSelectionEnd(spannableText);
                // Without a selection, forward delete removes the character after the caret, as
                // positionAfter0 gives it. The end > start test keeps an empty range from reaching
                // the text.
                if (start == end) {
                    end = NativeUtils.positionAfter0(scintillaPtr, start);
                }
                if (end > start) {
                    spannableText.deleteText(start, end);
                }
                return true;
            }
            case KeyEvent.KEYCODE_TAB:
                if (event.isShiftPressed()) {
                    indent(false);
                    return true;
                }
                // Shift+Tab removes one level of indentation; plain Tab runs command 4.
                return runCommand(4);
            default:
                break;
        }
        // Characters are typed only without Ctrl, so unhandled Ctrl combinations fall through to
        // the framework. A unicode value of 0 marks a key with no character.
        int unicode = event.getUnicodeChar(event.getMetaState());
        if (unicode != 0 && !ctrl && isEditable()) {
            insertChar((char) unicode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** A line break with the indentation of the current line when auto-indent is on. */
    public final void newLine() {
        long ptr = scintillaPtr;
        int start = SelectionUtils.getSelectionStart(spannableText);
        int end = SelectionUtils.getSelectionEnd(spannableText);
        beginBatchEdit();
        // These native calls run inside the batch, before the indent lookup. The indent is then
        // copied from line - 1 into the caret's current line.
        Scintilla.clearAllMarkers(ptr);
        Scintilla.clearRectangle(ptr);
        if (autoIndent) {
            int caret = NativeUtils.getCurrentPos0(ptr);
            int line = NativeUtils.getLineFromPosition0(ptr, caret);
            if (line > 0) {
                int prevStart = NativeUtils.getPositionFromLine0(ptr, line - 1);
                int prevIndentEnd = Scintilla.getCharAt(line - 1, ptr);
                // The indent is the text of the line above, from its start up to the position
                // Scintilla.getCharAt gives for that line. prevLine is the trimmed whole line,
                // used for the word test.
                String indent = spannableText.subSequence(prevStart, prevIndentEnd).toString();
                String prevLine = spannableText.subSequence(prevStart, NativeUtils.getLineEndPosition0(ptr, line - 1)).toString().trim();
                int extra = 0;
                if (indentStartWords != null) {
                    for (String w : indentStartWords) {
                        // When the line above ends with any non-empty start word, extra
                        // indentation of at least 1 is added. It comes from getIndentationGuides,
                        // or from getCurrentLine when that is 0, and the first matching word wins.
                        if (!w.isEmpty() && prevLine.endsWith(w)) {
                            extra = Math.max(1, Scintilla.getIndentationGuides(ptr) == 0
                                    ? Scintilla.getCurrentLine(ptr) : Scintilla.getIndentationGuides(ptr));
                            break;
                        }
                    }
                }
                // Nothing is inserted when the line above has no indent and no start word matched.
                if (!indent.isEmpty() || extra > 0) {
                    spannableText.replaceText(caret, caret, indent);
                    if (extra > 0) {
                        int ind = Scintilla.getStyleAt(line - 1, ptr);
                        // With extra indent, the new line's indentation is set natively to the
                        // value read for the line above plus extra; for example, 4 + 4 gives 8.
                        Scintilla.setCaretPeriod(ptr, line, ind + extra);
                    }
                    // The caret goes to the position getCharAt gives for the new line, after the
                    // inserted indent.
                    int pos = Scintilla.getCharAt(line, ptr);
                    SelectionUtils.setSelection(spannableText, pos, pos);
                }
            }
        }
        Scintilla.clearUndo(ptr);
        endBatchEdit();
        syncSelection(start, end);
        scrollCaret();
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Touches of the editor and of its handles and gutter views come through here. */
    public final boolean handleTouchEvent(MotionEvent event) {
        // The pointer state is updated before any handler sees the event, so even a fast-scroller
        // touch resets the long-press flag and the pointer count.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            longPressed = false;
            gestureState.pendingCount = 0;
            // A new touch stops any fling in progress.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            gestureState.pendingCount++;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            gestureState.pendingCount = 0;
        }
        FastScroller fs = fastScroller;
        // A fast-scroller touch is consumed before the zoom and gesture detectors see it.
        if (fs != null && fs.onTouchEvent(event)) {
            return true;
        }
        if (scaleGestureEnable) {
            scaleDetector.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // ACTION_DOWN is always claimed, so the view receives the rest of the gesture even when
        // the detector did not handle it.
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector go on to report scrolls, flings and taps.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // Scroll events are swallowed during a pinch, so zoom and pan do not mix.
            if (scaleDetector.isInProgress()) {
                return true;
            }
            // Wrapped text scrolls only vertically.
            scrollBy(getWrapMode() != 0 ? 0 : (int) dx, (int) dy);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            // The fling runs from 0 to the layout height vertically and from 0 to the native
            // widest-line value sideways. Horizontal speed is dropped when wrapping, and
            // computeScroll drives the frames.
            int maxY = Math.max(0, layout.getHeight());
            int maxX = getWrapMode() != 0 ? 0 : NativeUtils.lineWidthMaxScreen0(scintillaPtr);
            scroller.fling(getSciScrollX(), getSciScrollY(), getWrapMode() != 0 ? 0 : (int) -vx, (int) -vy, 0, maxX, 0, maxY);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            // A tap is checked in order: on a shown handle it only redraws, in the gutter it
            // selects that whole line, and otherwise it places the caret.
            if (hitSelectionHandle(x, y)) {
                invalidate();
                return true;
            }
            if (isInGutter(x, y)) {
                // A gutter tap uses x 0, so the line is found from y alone.
                int position = positionAt(0.0F, y);
                int line = NativeUtils.getLineFromPosition0(scintillaPtr, position);
                SelectionUtils.setSelection(spannableText, NativeUtils.getPositionFromLine0(scintillaPtr, line),
                        NativeUtils.getLineEndPosition0(scintillaPtr, line));
                return true;
            }
            if (!isFocused()) {
                requestFocus();
            }
            finishActionMode();
            hideSelectionUi();
            int pos = positionAt(x, y);
            SelectionUtils.setSelection(spannableText, pos, pos);
            InputMethodManager imm = inputMethodManager();
            // The keyboard is requested only when the view is editable.
            if (imm != null && isEditable()) {
                imm.showSoftInput(ScintillaView.this, 0);
            }
            if (startDrawable == null && startDrawableRes != 0) {
                startDrawable = getContext().getDrawable(startDrawableRes);
            }
            // The caret handle appears only in touch mode, and only once its drawable could be
            // loaded.
            if (startDrawable != null && isInTouchMode()) {
                cursorController().refresh();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            selectWordAt(positionAt(e.getX(), e.getY()));
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press during a pinch, or after a second finger went down, does nothing, and
            // does not even set longPressed.
            if (scaleDetector.isInProgress() || gestureState.pendingCount > 0) {
                return;
            }
            if (hitSelectionHandle(e.getX(), e.getY())) {
                invalidate();
            } else if (isInGutter(e.getX(), e.getY())) {
                // A long press in the gutter selects all, with haptic feedback only when that
                // succeeded.
                if (performMenuAction(android.R.id.selectAll)) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            } else {
                selectWordAt(positionAt(e.getX(), e.getY()));
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            longPressed = true;
        }
    }

    // ---- members the Lua style API (NmmStyle) calls

    /** Colour of the composing-text indicator, as set by the style scripts. */
    public int indicatorComposingFore;
    /** Colour of the find-marker indicator, as set by the style scripts. */
    public int indicatorFindMarkerFore;
    /** Word completion source; null turns auto completion off. */
    public app.spanned.TimedCache completionProvider;

    public final void setIndicatorComposingFore(int color) {
        indicatorComposingFore = color;
    }

    public final void setIndicatorFindMarkerFore(int color) {
        indicatorFindMarkerFore = color;
    }

    public final void setCompletionProvider(app.spanned.TimedCache provider) {
        completionProvider = provider;
        // Clearing the provider also closes the completion popup when one exists.
        if (provider == null && autoCompletePopup != null) {
            autoCompletePopup.dismiss();
        }
    }

    /**
     * Defines the seven fold-margin markers (25..31) in one of four symbol sets: 0 arrows, 1 plus
     * and minus, 2 circle tree, 3 box tree. Colours are ARGB.
     */
    public final void setFoldSymbol(int symbols, int fore, int back, int backSelected) {
        final int[][] sets = {
                // FOLDEREND, FOLDEROPENMID, FOLDERMIDTAIL, FOLDERTAIL, FOLDERSUB, FOLDER, FOLDEROPEN
                {5, 5, 5, 5, 5, 2, 6},
                {5, 5, 5, 5, 5, 8, 7},
                {19, 21, 17, 16, 9, 18, 20},
                {13, 15, 11, 10, 9, 12, 14},
        };
        // Out-of-range symbol values are clamped: -1 uses set 0 and 7 uses set 3.
        int[] set = sets[Math.max(0, Math.min(3, symbols))];
        zendelor.sci.SciEditor editor = zendelor.sci.Handles.editor(scintillaPtr);
        for (int i = 0; i < 7; i++) {
            int marker = 25 + i;
            // Each marker 25..31 gets four messages: its symbol from the chosen set, then the
            // fore, back and selected-back colours, each converted by toBgr.
            editor.send(2040, marker, set[i]);
            editor.send(2041, marker, toBgr(fore));
            editor.send(2042, marker, toBgr(back));
            editor.send(2292, marker, toBgr(backSelected));
        }
    }

    private static int toBgr(int argb) {
        // Swaps the red and blue bytes and drops alpha; for example, 0xFF112233 gives 0x332211.
        return ((argb >> 16) & 255) | (argb & 65280) | ((argb & 255) << 16);
    }
}
