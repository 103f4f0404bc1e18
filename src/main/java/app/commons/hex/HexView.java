package app.commons.hex;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dratenex.hexedit.viewmodel.HexDocument;

import aterm.terminal.EditWatcher;
import aterm.terminal.TouchGestureListener;
import span.SpanListener;
import span.ByteBuffer;
import common.CallbackForwarder;
import content.Buffer2;
import codec.HexCodec;
import app.diff.DiffChange;
import app.torrenix.HexEditListener;
import app.actions.ActionDispatcher2;
import movement.EditListener;
import movement.MetaKeys;
import app.archive2.EditorView;
import app.dorvilin.DorviLin;
import pattern.HexParser;
import scroll.FadeRunnable;
import storage2.ArchiveSelectionListener;
import app.notify.Messages;
import rbtree.Span;
import rbtree.IndexFlagPair;
import styleable.HexViewAttrs;
import app.tasks2.DelayedTapTask;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A view that shows and edits bytes as an address column, a hex column and a text column.
 */
public abstract class HexView extends View implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Horizontal scroll offset in pixels, kept as a long and apart from View's int scroll values
     * so tall documents fit; in this class it is written only by setScrollPosition, which also
     * updates the fast scroller and posts a redraw.
     */
    public long myScrollX;
    /**
     * Vertical scroll offset in pixels; onDraw adds it to the clip rectangle to find the first and
     * last visible line, and getFocusedRect subtracts it to get view coordinates.
     */
    public long myScrollY;

    /**
     * The document being shown; setText replaces a null argument with a new empty SpannedBuffer,
     * so after the constructor this field is not null.
     */
    public SpannedBuffer text;

    /**
     * Span created once and attached over the whole document by setText; before it is attached,
     * setText strips every SpanAdapter from both the old and the new document, so each document
     * carries at most this one.
     */
    public SpanAdapter caretSpan;

    /**
     * 0 means overwrite: onDraw draws a block cursor, insertBytes replaces as many bytes as it
     * writes, and inputNibble overwrites halves of existing bytes. inputNibble inserts a new byte
     * only when this is 1; insertBytes treats every non-zero value as insert.
     */
    public int editMode;

    public Rect focusRect;
    /**
     * Comes from getDefaultMovementMethod, which returns null in this class. When it is null the
     * caret is not drawn, onMeasure resets the scroll to 0,0, onPreDraw scrolls by gravity instead
     * of to the caret, and the touch selection code in onTouchEvent is skipped.
     */
    public final EditListener movementMethod;
    /**
     * When false, onDraw draws the caret without the half-second on/off cycle and scheduleBlink
     * posts nothing.
     */
    public boolean blinkCursor;
    /**
     * Cleared by setCursorVisible(false), which also cancels any pending blink callback; onDraw
     * hides the caret while this is false.
     */
    public boolean cursorVisible;

    /**
     * Created by setFastScrollEnabled(true); onDraw paints its track and thumb after the bytes,
     * and onTouchEvent offers it each touch before anyone else.
     */
    public FastScroller fastScroller;

    /** Flag indicating current document is being searched */
    public boolean searching;

    /**
     * Cast to HexEditListener in onSelectionUpdate to reach the activity's current document and
     * ask for a delayed refresh of its data types.
     */
    public SelectionListener caretWatcher;

    /**
     * Cast to HexEditListener in updateInputMode so the input method can be restarted on the
     * activity when the input column changes.
     */
    public SelectionListener inputModeListener;
    /**
     * onCreateContextMenu builds menu entries only when this is set.
     */
    public SelectionMarkerB contextMenuListener;
    /**
     * -1 means no submenu, 1 makes onCreateContextMenu offer the copy-as entries and 2 the
     * paste-from entries; performMenuAction resets it to -1 before it handles each action.
     */
    public int contextMenuMode;

    public Drawable selectionStartDrawable;
    public Drawable selectionEndDrawable;
    public Drawable insertionDrawable;

    /**
     * Resource ids read from the styled attributes in the constructor; 0 when the attribute is
     * absent.
     */
    public int selectHandleRes;
    public int cursorDrawableRes;
    public int insertHandleRes;

    public ActionMode.Callback customSelectionCallback;
    public ActionMode.Callback customInsertionCallback;

    public boolean navigationDevice;
    public final int[] location = new int[2];

    /**
     * True while this view is registered as its own pre-draw listener, so the several places that
     * register it do not add it twice; onPreDraw clears it after one run.
     */
    public boolean preDrawRegistered;
    /**
     * Set when the view is detached while a pre-draw pass is still pending, so onAttachedToWindow
     * can register the listener again.
     */
    public boolean preDrawPending;

    /** Number of successive taps, from 1 up to 3 */
    public int tapCount;
    /**
     * Uptime of the last ACTION_UP; the next ACTION_DOWN compares against it and the double-tap
     * timeout to decide whether tapCount grows or restarts at 1.
     */
    public long lastTapUpTime;

    /**
     * Created lazily by getSelectionController; its minTouchOffset and maxTouchOffset record where
     * the current touch landed, and onFocusChanged uses minTouchOffset to place the cursor.
     */
    public SelectionController selectionController;
    /**
     * Created lazily by getInsertionController; its long-press controller owns the popup shown at
     * a collapsed cursor.
     */
    public SelectionController2 insertionController;

    /**
     * Set by startSelectionActionMode and cleared by collapseSelection; while it is set the Back
     * key collapses the selection instead of going to the superclass.
     */
    public boolean actionModeActive;
    public ActionMode actionMode;
    /**
     * Posted by updateActionModeOnTouch after the double-tap timeout when a touch ends, and
     * removed again when a move follows.
     */
    public final DelayedTapTask dismissRunnable;
    /**
     * Set when the view gains focus and cleared at each ACTION_DOWN before requestFocus; while it
     * is set onTouchEvent skips its selection code, so the touch that gives focus moves no
     * selection.
     */
    public boolean suppressTouch;

    /** Composing text from the input method */
    public final SpannableStringBuilder textBuffer;

    /**
     * Pixel geometry of the current document. setText, updateLayoutWidth and onDraw create it, and
     * most hit-testing and drawing methods return early or fall back to the superclass while it is
     * null.
     */
    public HexLayout layout;
    /**
     * A byte offset waiting for the next onLayout, set when scrollToPosition is called while a
     * layout is pending; onLayout runs it when it is 0 or more and then sets it to -1. It starts
     * at 0, so the first onLayout scrolls to offset 0.
     */
    public long pendingScrollPosition;

    /**
     * SpanListener objects told about document replacement by the three notify methods; null means
     * no one is told.
     */
    public ArrayList listeners;

    public int focusSerial;
    public int gravity;

    /**
     * Sees each touch after the fast scroller; when it reports the event as consumed, onTouchEvent
     * returns at once and nothing later sees the event.
     */
    public final GestureDetector gestureDetector;
    /**
     * Records that the view received focus through a touch rather than through keys;
     * onFocusChanged uses it to choose between restoring the old selection and jumping to the last
     * tap.
     */
    public boolean focusedByTouch;
    /**
     * One worker thread, so FindRangeRunnable tasks run one after another in the order they were
     * submitted.
     */
    public final ExecutorService executor;

    /**
     * Created lazily by scheduleBlink; removing its own callbacks is how the class stops the
     * blink.
     */
    public Blink blink;

    /** Time of the last input, used for cursor blinking */
    public long lastInputTime;

    /** About the shadow */
    public float shadowRadius;
    /**
     * Shadow offsets used with shadowRadius to widen the clip rectangle in onDraw and the padding
     * offsets; they are set in the constructor only when a non-zero shadow color is given.
     */
    public float shadowDx;
    public float shadowDy;

    /**
     * Menu item ids, read from the app's resource class once in the static block and compared
     * against in performMenuAction and onKeyShortcut.
     */
    public static final int pasteFromId;
    public static final int copyAsId;
    public static final int selectId;
    public static final int undoId;
    public static final int redoId;

    public static final Segment sharedTouchHelper;
    /**
     * Set between onStartTemporaryDetach and onFinishTemporaryDetach; onFocusChanged skips its own
     * selection work while it is set.
     */
    public boolean temporarilyDetached;
    /**
     * Set by performLongClick; the next ACTION_UP clears it and returns before onTouchEvent can
     * move the caret or open an action mode.
     */
    public boolean longPressHandled = false;

    public static final Handler mainHandler;

    static {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.measureText("");
        // The five ids are resolved here once for the class and compared by value later.
        pasteFromId = in.mfile.R.id.pasteFrom;
        copyAsId = in.mfile.R.id.copyAs;
        selectId = in.mfile.R.id.select;
        undoId = in.mfile.R.id.undo;
        redoId = in.mfile.R.id.redo;
        sharedTouchHelper = new Segment();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the view with editTextStyle as its default style, reads colors and flags from the
     * styled attributes into the shared color scheme, then installs an empty document so that
     * `text` and `layout` exist before the first measure.
     */
    public HexView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // The cast fails for any subclass that is not an EditHex; the gesture listener and the
        // delayed tap task both need that type.
        EditHex hex = (EditHex) this;
        gestureDetector = new GestureDetector(getContext(), new TouchGestureListener(3, hex));
        focusedByTouch = false;
        suppressTouch = false;
        textBuffer = new SpannableStringBuilder();
        dismissRunnable = new DelayedTapTask(20, hex);
        listeners = null;
        contextMenuMode = -1;
        cursorVisible = true;
        actionModeActive = false;
        gravity = Gravity.TOP | Gravity.LEFT;
        tapCount = 0;
        lastTapUpTime = 0L;
        executor = Executors.newSingleThreadExecutor();
        // Called here during construction, so a subclass override runs before the subclass's own
        // field initializers.
        movementMethod = getDefaultMovementMethod();

        // Each index returned by the typed array is matched against fixed positions in
        // HexViewAttrs.HEX_VIEW; the local variables start with the values used when an attribute
        // is missing from the XML.
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, HexViewAttrs.HEX_VIEW, android.R.attr.editTextStyle, 0);
        EditorView scheme = EditorView.obtainShared();
        int indexCount = typedArray.getIndexCount();
        int shadowColor = 0;
        int textBackground = Color.WHITE;
        int evenLineColor = Color.WHITE;
        int selectionForeground = Color.WHITE;
        int highlightBackground = Color.WHITE;
        int matchBackground = Color.WHITE;
        int matchForeground = Color.WHITE;
        float radius = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;
        int textColor = Color.GRAY;
        int cursorColor = Color.GRAY;
        int selectionBackground = Color.BLUE;
        int highlightForeground = Color.RED;
        int oddLineColor = Color.GREEN;
        int currentLineColor = Color.YELLOW;

        // Only the attributes that were actually set are visited, so every local keeps its initial
        // value unless the layout supplies it.
        for (int i = 0; i < indexCount; ++i) {
            int index = typedArray.getIndex(i);

            if (index == 10) {
                setGravity(typedArray.getInt(index, -1));
            } else if (index == 5) {
                this.setCursorVisible(typedArray.getBoolean(index, true));
            } else if (index == 2) {
                this.setBlinkCursor(typedArray.getBoolean(index, true));
            } else if (index == 16) {
                shadowColor = typedArray.getInt(index, 0);
            } else if (index == 17) {
                dx = typedArray.getFloat(index, 0.0F);
            } else if (index == 18) {
                dy = typedArray.getFloat(index, 0.0F);
            } else if (index == 19) {
                radius = typedArray.getFloat(index, 0.0F);
            } else if (index == 8) {
                this.setEnabled(typedArray.getBoolean(index, this.isEnabled()));
            } else if (index == 21) {
                this.selectHandleRes = typedArray.getResourceId(index, 0);
            } else if (index == 22) {
                this.cursorDrawableRes = typedArray.getResourceId(index, 0);
            } else if (index == 20) {
                this.insertHandleRes = typedArray.getResourceId(index, 0);
            } else if (index == 6) {
                textBackground = typedArray.getColor(index, Color.WHITE);
            } else if (index == 7) {
                textColor = typedArray.getColor(index, Color.GRAY);
            } else if (index == 14) {
                selectionBackground = typedArray.getColor(index, Color.BLUE);
            } else if (index == 15) {
                selectionForeground = typedArray.getColor(index, Color.WHITE);
            } else if (index == 11) {
                highlightBackground = typedArray.getColor(index, Color.WHITE);
            } else if (index == 12) {
                highlightForeground = typedArray.getColor(index, Color.RED);
            } else if (index == 0) {
                matchBackground = typedArray.getColor(index, Color.WHITE);
            } else if (index == 1) {
                matchForeground = typedArray.getColor(index, Color.GRAY);
            } else if (index == 3) {
                cursorColor = typedArray.getColor(index, Color.GRAY);
            } else if (index == 4) {
                currentLineColor = typedArray.getColor(index, Color.YELLOW);
            } else if (index == 9) {
                evenLineColor = typedArray.getColor(index, Color.GREEN);
            } else if (index == 13) {
                oddLineColor = typedArray.getColor(index, Color.GREEN);
            }
        }

        // Recycled before the scheme is touched, since the loop above copied everything it needs
        // into locals.
        typedArray.recycle();
        // The scheme comes from EditorView.obtainShared, so it is locked while entries are reset;
        // each entry's `first` is used as the foreground and `second` as the background by onDraw.
        synchronized (scheme) {
            IndexFlagPair[] styles = (IndexFlagPair[]) scheme.value;
            // Entries 0 to 39 get plain text colors; entries from 40 up to scheme.count are not
            // reset here.
            for (int i = 0; i < 40; ++i) {
                IndexFlagPair style = styles[i];
                style.first = textColor;
                style.second = textBackground;
            }

            // Entries from scheme.count up to 79 also get plain text colors, so only the range 40
            // to count-1 keeps whatever the scheme already held.
            for (int i = scheme.count; i < 80; ++i) {
                IndexFlagPair style = styles[i];
                style.first = textColor;
                style.second = textBackground;
            }
        }

        synchronized (scheme) {
            // Entry 32 keeps its colors but has its background turned off, so onDraw will not fill
            // cells with that style.
            scheme.getEntry(32).enabled = false;
        }

        // Entries 0 to 3 have fixed roles that onDraw reads back: 0 is the selection, 1 the caret
        // color and current-line band, 2 the even-line stripe and 3 the odd-line stripe.
        IndexFlagPair[] styles = (IndexFlagPair[]) scheme.value;
        styles[2].first = evenLineColor;
        styles[3].first = oddLineColor;
        IndexFlagPair selectionStyle = styles[0];
        selectionStyle.second = selectionBackground;
        selectionStyle.first = selectionForeground;
        IndexFlagPair cursorStyle = styles[1];
        cursorStyle.first = cursorColor;
        cursorStyle.second = currentLineColor;
        synchronized (scheme) {
            // Entry 34 takes the highlight colors but starts with its background disabled, so it
            // only paints text color until something enables it.
            IndexFlagPair style = scheme.getEntry(34);
            style.second = highlightBackground;
            style.enabled = false;
        }

        synchronized (scheme) {
            scheme.getEntry(34).first = highlightForeground;
        }

        // White is the initial value here, so entry 33 is changed only when the XML gives a
        // non-white match background; then its background is also switched on.
        if (matchBackground != Color.WHITE) {
            synchronized (scheme) {
                IndexFlagPair style = scheme.getEntry(33);
                style.second = matchBackground;
                style.enabled = true;
            }
        }

        if (matchForeground != Color.WHITE) {
            synchronized (scheme) {
                scheme.getEntry(33).first = matchForeground;
            }
        }

        // A shadow is applied only for a non-zero color; the color itself is not stored, only the
        // radius and offsets, which later widen the clip and padding offsets.
        if (shadowColor != 0) {
            this.shadowRadius = radius;
            this.shadowDx = dx;
            this.shadowDy = dy;
            this.invalidate();
        }

        // The EditWatcher covers the composing buffer that the input connection fills, so
        // composing changes reach the hex view.
        this.textBuffer.setSpan(new EditWatcher(hex, 1), 0, this.textBuffer.length(), 6553618);

        // Creates an empty document, its HexLayout and the caret span before the view is measured.
        this.setText(new SpannedBuffer());
        this.setClickable(true);
        this.setLongClickable(true);
        com.bumptech.glide.c_2.a = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Switches between hex and text input depending on which column the x coordinate falls in.
     */
    public static void updateInputMode(EditHex hex, int x) {
        // Picks the input column from a touch x: anything left of dataEndX is the hex column (mode
        // 0), anything at or right of it the character column (mode 1). The input method is
        // restarted only when the mode really changes, so onCreateInputConnection can hand it the
        // other editor options.
        HexLayout hexLayout = hex.layout;
        if (x < hexLayout.dataEndX) {
            if (hexLayout.inputMode == 1) {
                hex.setInputMode(0);
                SelectionListener listener = hex.inputModeListener;
                if (listener != null) {
                    Context context = ((HexEditListener) listener).activity;
                    InputMethodManager manager = context.getSystemService(InputMethodManager.class);
                    if (manager != null) {
                        manager.restartInput(hex);
                        return;
                    }
                }
            }
        } else if (hexLayout.inputMode == 0) {
            hex.setInputMode(1);
            SelectionListener listener = hex.inputModeListener;
            if (listener != null) {
                Context context = ((HexEditListener) listener).activity;
                InputMethodManager manager = context.getSystemService(InputMethodManager.class);
                if (manager != null) {
                    manager.restartInput(hex);
                }
            }
        }
    }

    @Override
    public final int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }


    @Override
    public final int computeVerticalScrollExtent() {
        // The visible content height, padding removed, which View's scroll bar code compares
        // against the range below.
        return this.getHeight() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom();
    }


    @Override
    public final int computeVerticalScrollRange() {
        // The full content height from the layout, cut down to int; without a layout the
        // superclass value is used.
        HexLayout hexLayout = this.layout;
        if (hexLayout != null) {
            return (int) hexLayout.getContentHeight();
        }

        return super.computeVerticalScrollRange();
    }


    /**
     * Reports false both when the clipboard is empty and when asking the clipboard service throws.
     */
    public final boolean clipboardHasContent() {
        boolean hasClip = false;

        try {
            if (((ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip()) {
                hasClip = true;
            }
        } catch (Exception e) {
        }

        return hasClip;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        this.isShown();
        return false;
    }

    /**
     * history.deleted serves as the cursor in the change list and history.inserted as its end
     * (redo walks up to it); undo needs both to be above zero.
     */
    public final boolean canUndo() {
        SpannedBuffer buffer = this.text;
        if (buffer == null) {
            return false;
        }

        DiffChange history = buffer.history;
        return history.deleted > 0 && history.inserted > 0;
    }

    /**
     * Returns the first byte the last touch hit, clamped to the document length with an error
     * logged, or -1 when there is no selection controller or no recorded touch.
     */
    private long getLastTapPosition() {
        SelectionController controller = this.selectionController;
        if (controller != null) {
            long position = controller.minTouchOffset;
            if (position >= 0L) {
                if (position > this.text.pieces.length) {
                    Log.e("HexView", Messages.rangeMessage(position, "Invalid tap focus position (", "")
                            .append(this.text.pieces.length).append(")").toString());
                    position = this.text.pieces.length;
                }
                return position;
            }
        }

        return -1L;
    }

    /**
     * No movement method here, which disables caret handling; a subclass can return one to turn on
     * caret drawing, caret scrolling and touch selection.
     */
    public EditListener getDefaultMovementMethod() {
        return null;
    }

    /**
     * Any failure from the clipboard service is turned into a null clip, which paste treats as
     * nothing to paste.
     */
    private ClipData getPrimaryClip() {
        ClipboardManager manager = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            return manager.getPrimaryClip();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A failure to write the clipboard is dropped, so copy still shows its toast and cut still
     * deletes the bytes.
     */
    private void setPrimaryClip(ClipData data) {
        ClipboardManager manager = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            manager.setPrimaryClip(data);
        } catch (Throwable e) {
        }
    }

    /**
     * Loops by index over the size captured at the start; setText calls it with the new document's
     * length as both the old and the new length.
     */
    public final void notifyBeforeChange(SpannedBuffer text, long start, long before, long after) {
        ArrayList list = this.listeners;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                ((SpanListener) list.get(i)).beforeChange(text, start, before, after);
            }
        }
    }

    public final void notifyAfterChange(SpannedBuffer text, long start, long before, long after) {
        ArrayList list = this.listeners;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                ((SpanListener) list.get(i)).afterChange(text, start, before, after);
            }
        }
    }

    /**
     * Called last by setText, after the layout and address width are settled.
     */
    public final void notifyTextReplaced(SpannedBuffer text) {
        ArrayList list = this.listeners;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                ((SpanListener) list.get(i)).finish(text);
            }
        }
    }

    /**
     * Reacts only to moves of the selection end key. For a valid position it redraws, registers
     * the pre-draw pass that scrolls the caret into view, asks the current document for a
     * data-type refresh in 300 ms and restarts the blink. It then hides the popup of the other
     * kind (the selection popup when the selection is collapsed, the insertion popup otherwise)
     * and drops any composing text.
     */
    public final void onSelectionUpdate(Object span, long nstart, long nend) {
        Object endKey = Selections.SELECTION_END_KEY;
        if (span == endKey) {

            // A selection change while unfocused is treated as coming from touch, so
            // onFocusChanged later keeps the selection instead of jumping to the last tap.
            if (!this.isFocused()) {
                this.focusedByTouch = true;
            }

            if (nstart >= 0L || nend >= 0L) {
                this.invalidate();
                if (!this.preDrawRegistered) {
                    this.getViewTreeObserver().addOnPreDrawListener(this);
                    this.preDrawRegistered = true;
                }

                SelectionListener watcher = this.caretWatcher;
                if (watcher != null) {
                    HexDocument document = (HexDocument) ((HexEditListener) watcher).activity.viewModel.current.get();
                    if (document != null) {
                        document.dataTypes.scheduleRefresh(300);
                    }
                }

                // Resetting lastInputTime starts a new blink cycle, so the caret is shown at once
                // after every move.
                if (this.isFocused()) {
                    this.lastInputTime = SystemClock.uptimeMillis();
                    this.scheduleBlink();
                }
            }

            long start = this.text.getStart(Selections.SELECTION_START_KEY);
            if (this.text.getStart(endKey) == start) {
                this.hideSelectionPopup();
            } else {
                this.hideInsertionPopup();
            }

            // Composing text is drawn at the selection start, so it is cleared once the selection
            // moves away from it.
            this.textBuffer.clear();
        }
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // Only drawables this view knows about, as judged by verifyDrawable, cause a redraw.
        if (this.verifyDrawable(drawable)) {
            this.invalidate();
        }
    }

    @Override
    public final boolean isPaddingOffsetRequired() {
        // A non-zero shadow radius means drawing reaches outside the padding, so the padding
        // offsets below are honored.
        return this.shadowRadius != 0.0F;
    }

    @Override
    public int getBaseline() {
        // Uses the bottom of the first offset's line plus the top padding, so the baseline follows
        // the first row of bytes.
        if (this.layout == null) {
            return super.getBaseline();
        }

        long paddingTop = this.getCompoundPaddingTop();
        return (int) (this.layout.getOffsetBottom(0L) + paddingTop);
    }

    @Override
    public int getBottomPaddingOffset() {
        // How far the shadow reaches below the text; for example shadowDy 2 and radius 3 give 5,
        // and an upward shadow gives 0.
        return (int) Math.max(0.0F, this.shadowDy + this.shadowRadius);
    }

    public int getCompoundPaddingBottom() {
        return this.getPaddingBottom();
    }

    public int getCompoundPaddingLeft() {
        return this.getPaddingLeft();
    }

    public int getCompoundPaddingRight() {
        return this.getPaddingRight();
    }

    public int getCompoundPaddingTop() {
        return this.getPaddingTop();
    }

    public ActionMode.Callback getCustomInsertionActionModeCallback() {
        return this.customInsertionCallback;
    }

    public ActionMode.Callback getCustomSelectionActionModeCallback() {
        return this.customSelectionCallback;
    }

    public int getEditMode() {
        return this.editMode;
    }

    public long getLineCount() {
        HexLayout hexLayout = this.layout;
        if (hexLayout != null) {
            // Whole lines only: with 20 bytes and 8 per line this gives 2, and the partial third
            // line is not counted.
            return hexLayout.document.pieces.length / hexLayout.bytesPerLine;
        }

        return 0L;
    }

    /**
     * Without a layout the wanted height is 0; otherwise it is the current height plus vertical
     * padding, but never below the suggested minimum height.
     */
    private int getDesiredHeight() {
        if (this.layout == null) {
            return 0;
        }

        int paddingTop = this.getCompoundPaddingTop();
        int padding = this.getCompoundPaddingBottom() + paddingTop;
        return Math.max(this.getHeight() + padding, this.getSuggestedMinimumHeight());
    }

    public final EditListener getMovementMethod() {
        return this.movementMethod;
    }

    public long getMyScrollX() {
        return this.myScrollX;
    }

    public long getMyScrollY() {
        return this.myScrollY;
    }


    /**
     * The width left for content between the left and right padding.
     */
    public int getMaxScrollRight() {
        return this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
    }


    @Override
    public int getRightPaddingOffset() {
        // The first part is zero unless getCompoundPaddingRight is overridden; the second is how
        // far the shadow reaches to the right.
        return -(this.getCompoundPaddingRight() - this.getPaddingRight()) + (int) Math.max(0.0F, this.shadowDx + this.shadowRadius);
    }

    /**
     * Returns an empty array for a collapsed selection, null after a toast when more than 512000
     * bytes are selected, and otherwise a copy of the selected bytes in document order, whichever
     * end is the anchor.
     */
    public byte[] getSelectedBytes() {
        SpannedBuffer buffer = this.text;
        long start = buffer.getStart(Selections.SELECTION_START_KEY);
        long end = buffer.getStart(Selections.SELECTION_END_KEY);
        if (start == end) {
            return new byte[0];
        }

        long nstart = Math.min(start, end);
        long nend = Math.max(start, end);
        if (nend - nstart > 512000L) {
            Toast.makeText(this.getContext(), in.mfile.R.string.toast_overflow_of_limit, Toast.LENGTH_LONG).show();
            return null;
        }

        // The range is checked against the document before reading.
        buffer.checkRange(nstart, "byteRange", nend);
        return buffer.pieces.readRange(nstart, nend);
    }

    /**
     * Created on first use; removing each listener before adding it keeps the controller
     * registered once even if this runs again for the same tree observer.
     */
    public SelectionController2 getInsertionController() {
        if (this.insertionController == null) {
            SelectionController2 controller = new SelectionController2(this);
            this.insertionController = controller;
            ViewTreeObserver observer = this.getViewTreeObserver();
            observer.removeOnTouchModeChangeListener(controller);
            observer.addOnTouchModeChangeListener(controller);
            observer.removeOnDrawListener(controller);
            observer.addOnDrawListener(controller);
        }

        return this.insertionController;
    }

    @Override
    public int getLeftPaddingOffset() {
        // The padding difference is zero unless the compound padding is overridden; the shadow
        // part is negative when the shadow reaches left of the text.
        return this.getCompoundPaddingLeft() - this.getPaddingLeft() + (int) Math.min(0.0F, this.shadowDx - this.shadowRadius);
    }

    /**
     * Created on first use and hooked to touch-mode and draw callbacks in the same remove-then-add
     * way as the insertion controller.
     */
    public SelectionController getSelectionController() {
        if (this.selectionController == null) {
            SelectionController controller = new SelectionController(this);
            this.selectionController = controller;
            ViewTreeObserver observer = this.getViewTreeObserver();
            observer.removeOnTouchModeChangeListener(controller);
            observer.addOnTouchModeChangeListener(controller);
            observer.removeOnDrawListener(controller);
            observer.addOnDrawListener(controller);
        }

        return this.selectionController;
    }

    public final void hideInsertionPopup() {
        SelectionController2 controller = this.insertionController;
        // Only hidden when its popup is currently showing, so calling this often costs little.
        if (controller != null && controller.longPressController.popupWindow.isShowing()) {
            this.insertionController.longPressController.hide();
        }
    }

    public final void hideSelectionPopup() {
        SelectionController controller = this.selectionController;
        // Only an active selection controller is hidden; an inactive one is left alone.
        if (controller != null && controller.active) {
            controller.hide();
        }
    }

    public final void hideEditorOverlays() {
        this.hideInsertionPopup();
        this.hideSelectionPopup();
    }

    @ViewDebug.CapturedViewProperty
    public SpannedBuffer getText() {
        return this.text;
    }

    @Override
    public int getTopPaddingOffset() {
        // Negative when the shadow reaches above the text, zero otherwise.
        return (int) Math.min(0.0F, this.shadowDy - this.shadowRadius);
    }

    public int getTotalPaddingBottom() {
        return this.getCompoundPaddingBottom();
    }

    public int getTotalPaddingLeft() {
        return this.getCompoundPaddingLeft();
    }

    public int getTotalPaddingRight() {
        return this.getCompoundPaddingRight();
    }

    public int getTotalPaddingTop() {
        return this.getCompoundPaddingTop();
    }

    public int getVisibleHeight() {
        // The height between the top and bottom padding, taken from the view's bounds.
        return this.getBottom() - this.getTop() - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();
    }

    /**
     * True when the selection start is valid and differs from its end; a collapsed cursor is not a
     * selection.
     */
    public final boolean hasSelection() {
        long start = this.text.getStart(Selections.SELECTION_START_KEY);
        long end = this.text.getStart(Selections.SELECTION_END_KEY);
        return start >= 0L && start != end;
    }

    /**
     * Searches for a text query, starting at the selection.
     */
    public final void findText(String query, boolean backward, SeekCallback callback) {
        // An empty or null query is reported at once with -1, -1, and nothing goes to the
        // executor.
        if (TextUtils.isEmpty(query)) {
            callback.seek(-1L, -1L, this.text);
            return;
        }

        HexParser pattern = HexParser.parse(query);
        this.search(new ObjectWrapper(pattern), backward, callback);
    }

    /**
     * Runs a search on the background executor. A search already running is reported with -3.
     */
    public final void search(LongRangeSearcher pattern, boolean backward, SeekCallback callback) {
        // A second call while one search is running is answered with -3 and not queued. Searching
        // backward starts at the lower selection end and runs toward 0; searching forward starts
        // at the selection end and runs toward the document length.
        SpannedBuffer buffer = this.text;
        if (this.searching) {
            callback.seek(-3L, -1L, buffer);
            return;
        }

        long from;
        long to;
        if (backward) {
            from = Math.min(buffer.getStart(Selections.SELECTION_END_KEY), buffer.getStart(Selections.SELECTION_START_KEY));
            to = 0L;
        } else {
            from = buffer.getStart(Selections.SELECTION_END_KEY);
            to = buffer.pieces.length;
        }

        // Set before the task is submitted, so a call arriving before the task starts is already
        // turned away; this class sets the flag but does not clear it.
        this.searching = true;
        FindRangeRunnable task = new FindRangeRunnable(this, buffer, from, to, pattern, backward, callback);
        this.executor.execute(task);
    }

    public final void findBytes(byte[] bytes, boolean backward, SeekCallback callback) {
        // An empty pattern is reported with -1, -1, as in findText; otherwise the callback is
        // wrapped in a CallbackForwarder bound to this view.
        if (bytes.length == 0) {
            callback.seek(-1L, -1L, this.text);
            return;
        }

        this.search(new ActionDispatcher2(28, bytes), backward, new CallbackForwarder(this, callback));
    }


    /**
     * Scrolls as little as possible to bring the byte at `offset` into view with a margin. While a
     * layout is pending the offset is stored and onLayout calls this again afterwards.
     */
    public final void scrollToPosition(long offset) {
        if (this.isLayoutRequested()) {
            this.pendingScrollPosition = offset;
            return;
        }

        long scrollX = this.myScrollX;
        long scrollY = this.myScrollY;
        HexLayout hexLayout = this.layout;
        long line = offset / hexLayout.bytesPerLine;
        int offsetX = hexLayout.getColumnX(offset);
        long offsetTop = hexLayout.getLineStartY(offset);
        long offsetBottom = hexLayout.paintHolder.lineHeight + offsetTop;
        // Scrolling left never goes past the point that shows 60 pixels before the address column
        // end, and never below 0.
        long newScrollX = Math.min(scrollX, offsetX - hexLayout.addressStartX - 60);

        if (newScrollX < 0L) {
            newScrollX = 0L;
        }

        int contentWidth = (int) Math.ceil(hexLayout.width + 60);
        long contentHeight = hexLayout.getContentHeight();
        int viewWidth = this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
        int viewHeight = this.getHeight() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom();
        // The margins are half a line height, capped at a quarter of the view height (vertical)
        // and a quarter of the view width (horizontal); with 40-pixel lines and an 800-pixel-high
        // view the vertical margin is 20.
        int horizontalSlack = (int) ((offsetBottom - offsetTop) / 2L);
        int verticalSlack = viewHeight / 4;
        if (horizontalSlack <= verticalSlack) {
            verticalSlack = horizontalSlack;
        }

        int quarterWidth = viewWidth / 4;
        if (horizontalSlack > quarterWidth) {
            horizontalSlack = quarterWidth;
        }

        long verticalSlackLong = verticalSlack;
        long newScrollY;
        // If the line top is closer than the margin to the top edge, scroll up so it sits one
        // margin below the edge: with scrollY 1000, line top 900 and margin 20 the new scrollY is
        // 880.
        if (offsetTop - scrollY < verticalSlackLong) {
            newScrollY = offsetTop - verticalSlackLong;
        } else {
            newScrollY = scrollY;
        }

        long maxBottom = viewHeight - verticalSlack;
        // If the line bottom would fall within the margin of the bottom edge, scroll down just
        // enough to keep the margin; with line bottom 940 and new scrollY 880 the line already
        // fits.
        if (offsetBottom - newScrollY > maxBottom) {
            newScrollY = offsetBottom - maxBottom;
        }

        long viewHeightLong = viewHeight;
        // Never scroll past the end of the content, and never above 0, even if that leaves the
        // line closer to an edge than the margin.
        if (contentHeight - newScrollY < viewHeightLong) {
            newScrollY = contentHeight - viewHeightLong;
        }

        if (newScrollY < 0L) {
            newScrollY = 0L;
        }

        long offsetXLong = offsetX;
        long candidateX;
        // The same margin logic as the vertical case, this time for the byte's column x within the
        // content width plus 60 pixels.
        if (offsetXLong - newScrollX < horizontalSlack) {
            candidateX = offsetX - horizontalSlack;
        } else {
            candidateX = newScrollX;
        }

        int maxRight = viewWidth - horizontalSlack;
        if (offsetXLong - candidateX > maxRight) {
            candidateX = offsetX - maxRight;
        }

        if (contentWidth - candidateX < viewWidth) {
            candidateX = contentWidth - viewWidth;
        }

        // The horizontal result is the larger of the left-limited value and the margin-based one,
        // so a column near the right edge wins over the address column limit.
        if (newScrollX <= candidateX) {
            newScrollX = candidateX;
        }

        // Leaves early when nothing moved, so the fast scroller is not told and no frame is
        // posted.
        if (newScrollX == scrollX && newScrollY == scrollY) {
            return;
        }

        this.setScrollPosition(newScrollX, newScrollY);
    }

    public void setCaretWatcher(SelectionListener watcher) {
        this.caretWatcher = watcher;
    }

    public void setContextMenuListener(SelectionMarkerB listener) {
        this.contextMenuListener = listener;
    }

    /**
     * Turning the caret on restarts the blink; turning it off cancels the pending blink callback
     * so no more on/off redraws arrive.
     */
    public void setCursorVisible(boolean visible) {
        this.cursorVisible = visible;
        this.invalidate();
        if (visible) {
            this.scheduleBlink();
            return;
        }

        Blink currentBlink = this.blink;
        if (currentBlink != null) {
            currentBlink.removeCallbacks(currentBlink);
        }
    }

    public void setCustomInsertionActionModeCallback(ActionMode.Callback action) {
        this.customInsertionCallback = action;
    }

    public void setCustomSelectionActionModeCallback(ActionMode.Callback action) {
        this.customSelectionCallback = action;
    }

    /**
     * Also redraws, since the cursor shape depends on the mode.
     */
    public void setEditMode(int mode) {
        this.editMode = mode;
        this.invalidate();
    }

    /**
     * Disabling puts the scroller into state 0 before dropping it; enabling does nothing if one
     * already exists.
     */
    public void setFastScrollEnabled(boolean flag) {
        if (flag) {
            if (this.fastScroller == null) {
                this.fastScroller = new FastScroller(this);
                return;
            }
        } else {
            FastScroller scroller = this.fastScroller;
            if (scroller != null) {
                scroller.setState(0);
                this.fastScroller = null;
            }
        }
    }

    /**
     * Missing parts get defaults: Gravity.BOTTOM alone becomes BOTTOM plus LEFT, and 0 becomes TOP
     * plus LEFT. Only a change in the horizontal part rebuilds the layout width.
     */
    @SuppressLint("RtlHardcoded")
    public void setGravity(int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        boolean horizontalChanged = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        if (gravity != this.gravity) {
            this.invalidate();
        }

        this.gravity = gravity;
        if (this.layout != null && horizontalChanged) {
            this.updateLayoutWidth(this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight(), true);
        }
    }

    /**
     * Does nothing without a layout, and does not restart the input method; updateInputMode does
     * that when the column changes.
     */
    public void setInputMode(int mode) {
        HexLayout hexLayout = this.layout;
        if (hexLayout == null) {
            return;
        }

        hexLayout.inputMode = mode;

        this.invalidate();
    }

    public void setInputModeChangedListener(SelectionListener listener) {
        this.inputModeListener = listener;
    }


    /**
     * Installs a new document: releases the movement method's spans from the old one, strips
     * SpanAdapters from both, attaches the single caret span to the new one, puts the cursor at 0
     * when a movement method exists, builds a new layout and tells the listeners before, after and
     * finally that the text was replaced.
     */
    public final void setText(SpannedBuffer newText) {
        SpannedBuffer text;
        if (newText == null) {
            text = new SpannedBuffer();
        } else {
            text = newText;
        }

        DorviLin pieces = text.pieces;
        EditListener movement = this.movementMethod;
        if (movement != null) {
            SpannedBuffer oldText = this.text;
            if (oldText != null) {
                ((HexMovementMethod) movement).onSpanRelease(this, oldText);
            }
        }

        SpannedBuffer oldText = this.text;
        if (oldText != null) {
            SpanAdapter[] adapters = (SpanAdapter[]) oldText.getSpans(0L, oldText.pieces.length, SpanAdapter.class);
            for (SpanAdapter adapter : adapters) {
                oldText.removeSpan(adapter);
            }
        }

        this.text = text;
        long length = pieces.length;
        notifyBeforeChange(text, 0L, length, length);
        long newLength = pieces.length;
        SpanAdapter[] adapters = (SpanAdapter[]) text.getSpans(0L, newLength, SpanAdapter.class);
        for (SpanAdapter adapter : adapters) {
            text.removeSpan(adapter);
        }

        if (this.caretSpan == null) {
            this.caretSpan = new SpanAdapter(this);
        }
        text.setSpan(this.caretSpan, 0L, newLength, 6553618);
        if (movement != null) {
            Selections.setCursor(text, 0L);
            this.focusedByTouch = false;
        }

        int width = this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, which gets 16 bytes per line;
        // every other orientation gets 8.
        boolean landscape = this.getResources().getConfiguration().orientation == 2;
        this.layout = new HexLayout(text, width, landscape ? 16 : 8);
        notifyAfterChange(text, 0L, length, newLength);
        // Run after the new layout exists, since it needs the new document's length to size the
        // address column.
        this.refreshLayoutLineWidth();
        this.notifyTextReplaced(text);
    }

    /**
     * Rebuilds the layout only when none exists or its width differs, so repeated measure passes
     * with the same width keep the current one. With refreshAndBlock the pre-draw pass is also
     * requested.
     */
    public final void updateLayoutWidth(int preferWidth, boolean refreshAndBlock) {
        HexLayout hexLayout = this.layout;
        if (hexLayout == null || hexLayout.width != preferWidth) {
            boolean landscape = this.getResources().getConfiguration().orientation == 2;
            this.layout = new HexLayout(this.text, preferWidth, landscape ? 16 : 8);
        }

        if (refreshAndBlock && !this.preDrawRegistered) {
            this.getViewTreeObserver().addOnPreDrawListener(this);
            this.preDrawRegistered = true;
        }
    }

    /**
     * Unchanged positions return early; otherwise the fast scroller gets the new vertical position
     * and a redraw is posted for the next animation frame.
     */
    public final void setScrollPosition(long nx, long ny) {
        if (this.myScrollX == nx && this.myScrollY == ny) {
            return;
        }

        this.myScrollX = nx;
        this.myScrollY = ny;
        FastScroller scroller = this.fastScroller;
        if (scroller != null) {
            scroller.onScrollChanged(this, ny, this.getVisibleHeight(), this.layout.getContentHeight());
        }

        this.postInvalidateOnAnimation();
    }

    /**
     * Recreates the layout lines when the address column needs a different number of digits.
     */
    public final void refreshLayoutLineWidth() {
        // Compares the digit count the document length needs with layout.charHeight, which onDraw
        // also uses as the number of address digits, and recomputes the metrics only when they
        // differ.
        SpannedBuffer buffer = this.text;
        if (buffer != null && this.layout != null) {
            int digits = HexCodec.addressDigits(buffer.pieces.length);
            if (digits != this.layout.charHeight) {
                int width = this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
                boolean landscape = this.getResources().getConfiguration().orientation == 2;
                this.layout.computeMetrics(width, digits, landscape ? 16 : 8);
            }
        }
    }

    public void setUndoCollection(boolean enable) {}

    public void setCaretFore(int color) {}

    public ByteBuffer getEditableText() {
        return this.text;
    }

    /**
     * Reports a one-pixel-wide rectangle at the selection end's column and line, moved into view
     * coordinates, so the system can keep the caret on screen; without a layout or a valid
     * position the superclass answer is used.
     */
    @Override
    public final void getFocusedRect(Rect rect) {
        if (this.layout == null) {
            super.getFocusedRect(rect);
            return;
        }

        long nsel = this.text.getStart(Selections.SELECTION_END_KEY);
        if (nsel < 0L) {
            super.getFocusedRect(rect);
            return;
        }

        rect.top = (int) (this.layout.getLineStartY(nsel) - this.myScrollY);
        rect.bottom = (int) (this.layout.getOffsetBottom(nsel) - this.myScrollY);
        rect.left = this.layout.getColumnX(nsel);
        rect.right = rect.left + 1;
        rect.offset(this.getCompoundPaddingLeft(), this.getCompoundPaddingTop());
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * 0 (hex column) when there is no layout yet.
     */
    public int getInputMode() {
        HexLayout hexLayout = this.layout;
        if (hexLayout == null) {
            return 0;
        }

        return hexLayout.inputMode;
    }

    public final HexLayout getLayout() {
        return this.layout;
    }

    /**
     * Clamps x into the content area and adds the horizontal scroll; with left padding 10, a touch
     * at x 5 maps to the scroll offset itself.
     */
    public final long offsetForX(float x) {
        long max = Math.max(0L, (long) x - this.getTotalPaddingLeft());
        return Math.min(this.getWidth() - this.getTotalPaddingRight() - 1, max) + this.myScrollX;
    }

    /**
     * Finds the position under a point, keeping the current line when the point is
     * only slightly above or below it.
     */
    public final CursorPosition locateOffset(long nOffset, int x, int y, boolean isEdit) {

        // Without a layout every point maps to offset 0.
        HexLayout hexLayout = this.getLayout();
        if (hexLayout == null) {
            return new CursorPosition(0, 0L);
        }

        long newX = Math.max(0L, this.myScrollX - this.getTotalPaddingRight() - this.getTotalPaddingLeft()) + x;
        long newY = Math.max(0L, this.myScrollY - this.getTotalPaddingTop() - this.getTotalPaddingBottom()) + y;
        long targetLine = Math.max(0L, newY / hexLayout.paintHolder.lineHeight);
        long currentLine = nOffset / hexLayout.bytesPerLine;
        long currentLineTop = hexLayout.getLineY(currentLine);
        long nextLine = currentLine + 1L;
        long nextLineTop = hexLayout.getLineY(nextLine);
        // An eighth of a line height; with 40-pixel lines the slop is 5.
        int slop = (int) ((nextLineTop - currentLineTop) / 8L);
        if ((targetLine != nextLine || newY - nextLineTop >= slop)
                && (targetLine != currentLine - 1L || currentLineTop - newY >= slop)) {
            currentLine = targetLine;
        }
        return hexLayout.positionAt(currentLine, (int) newX, isEdit);
    }


    /**
     * Maps a touch point to a position without the stickiness of locateOffset; y is clamped into
     * the view before the scroll is added.
     */
    public final CursorPosition hitTest(float touchX, float touchY) {
        if (this.layout == null) {
            return new CursorPosition(0, 0L);
        }

        long realX = this.offsetForX(touchX);
        long newY = Math.max(0L, (long) touchY - this.getTotalPaddingTop());
        long scrollY = Math.min(this.getHeight() - this.getTotalPaddingBottom() - 1, newY) + this.myScrollY;
        HexLayout hexLayout = this.layout;
        long length = hexLayout.document.pieces.length;
        return hexLayout.positionAt(Math.min(Math.max(0L, scrollY / hexLayout.paintHolder.lineHeight), length / hexLayout.bytesPerLine), (int) realX, false);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.temporarilyDetached = false;
        // Restores the pre-draw pass that onDetachedFromWindow had to drop.
        if (this.preDrawPending) {
            this.getViewTreeObserver().addOnPreDrawListener(this);
            this.preDrawPending = false;
        }

        // Both controllers are hooked again to this window's tree observer, removing first so a
        // listener is not added twice.
        SelectionController2 insertion = this.insertionController;
        if (insertion != null) {
            ViewTreeObserver observer = insertion.editor.getViewTreeObserver();
            observer.removeOnTouchModeChangeListener(insertion);
            observer.addOnTouchModeChangeListener(insertion);
            observer.removeOnDrawListener(insertion);
            observer.addOnDrawListener(insertion);
        }

        SelectionController selection = this.selectionController;
        if (selection != null) {
            ViewTreeObserver observer = selection.view.getViewTreeObserver();
            observer.removeOnTouchModeChangeListener(selection);
            observer.addOnTouchModeChangeListener(selection);
            observer.removeOnDrawListener(selection);
            observer.addOnDrawListener(selection);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // preDrawRegistered stays true here, so the pending flag is what tells onAttachedToWindow
        // to register again.
        if (this.preDrawRegistered) {
            this.getViewTreeObserver().removeOnPreDrawListener(this);
            this.preDrawPending = true;
        }

        Blink currentBlink = this.blink;
        if (currentBlink != null) {
            currentBlink.cancel();
        }

        SelectionController2 insertion = this.insertionController;
        if (insertion != null) {
            insertion.longPressController.hide();
            ViewTreeObserver observer = insertion.editor.getViewTreeObserver();
            observer.removeOnTouchModeChangeListener(insertion);
            observer.removeOnDrawListener(insertion);
        }

        SelectionController selection = this.selectionController;
        if (selection != null) {
            ViewTreeObserver observer = selection.view.getViewTreeObserver();
            observer.removeOnTouchModeChangeListener(selection);
            observer.removeOnDrawListener(selection);
        }

        // Hides both popups before the superclass finishes detaching.
        this.hideEditorOverlays();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishTemporaryDetach() {
        this.temporarilyDetached = false;
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // During a temporary detach focus changes pass straight to the superclass, leaving the
        // selection and blink as they were.
        if (this.temporarilyDetached) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            return;
        }

        this.lastInputTime = SystemClock.uptimeMillis();
        this.focusSerial = 0;
        if (focused) {
            // Both selection ends are read before anything moves them, so a touch-driven focus
            // gain can put them back.
            long oldStart = this.text.getStart(Selections.SELECTION_START_KEY);
            long oldEnd = this.text.getStart(Selections.SELECTION_END_KEY);
            long lastTapPos = this.getLastTapPosition();
            // Focus not caused by touch moves the cursor to the last tapped byte, when there is
            // one.
            if (!this.focusedByTouch && lastTapPos >= 0L) {
                Selections.setCursor(this.text, lastTapPos);
            }
            if (this.focusedByTouch && oldStart >= 0L && oldEnd >= 0L) {
                Selections.setSelection(this.text, oldStart, oldEnd);
            }
            // The touch that gave focus must not also move the selection; onTouchEvent clears this
            // at the next ACTION_DOWN.
            this.suppressTouch = true;
            this.focusedByTouch = false;
            this.scheduleBlink();
        } else {
            this.hideInsertionPopup();
            this.hideSelectionPopup();
            // Forgetting the touch offsets on focus loss means the next key-driven focus gain does
            // not jump to an old tap.
            SelectionController controller = this.selectionController;
            if (controller != null) {
                controller.maxTouchOffset = -1L;
                controller.minTouchOffset = -1L;
            }
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu) {
        if (this.contextMenuListener != null) {
            menu.clear();
            int mode = this.contextMenuMode;
            if (mode == 1) {
                menu.add(0, in.mfile.R.id.copyAsHexText, 0, in.mfile.R.string.copy_as_hex_text);
                menu.add(0, in.mfile.R.id.copyAsDecText, 0, in.mfile.R.string.copy_as_dec_text);
                menu.add(0, in.mfile.R.id.copyAsBinText, 0, in.mfile.R.string.copy_as_bin_text);
                menu.add(0, in.mfile.R.id.copyAsBase64Text, 0, in.mfile.R.string.copy_as_base64_text);
            } else if (mode == 2) {
                menu.add(0, in.mfile.R.id.pasteFromHexText, 0, in.mfile.R.string.paste_from_hex_text);
                menu.add(0, in.mfile.R.id.pasteFromDecText, 0, in.mfile.R.string.paste_from_dec_text);
                menu.add(0, in.mfile.R.id.pasteFromBinText, 0, in.mfile.R.string.paste_from_bin_text);
                menu.add(0, in.mfile.R.id.pasteFromBase64Text, 0, in.mfile.R.string.paste_from_base64_text);
            }
            // One listener instance serves every item of the menu.
            MenuClickListener listener = new MenuClickListener(this);
            int i = 0;
            while (i < menu.size()) {
                menu.getItem(i).setOnMenuItemClickListener(listener);
                ++i;
            }
        }
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        // Hex mode and text mode get different editor options, and text mode also sets an input
        // type; the initial selection is given as 0,0 in both.
        if (this.getInputMode() == 0) {
            info.imeOptions = -1845493760;
        } else {
            info.imeOptions = 1375731712;
            info.inputType = 524289;
        }
        info.hintText = "";
        info.initialSelStart = 0;
        info.initialSelEnd = 0;
        info.initialCapsMode = 0;
        return new HexInputConnection(this);
    }

    /**
     * Paints the visible rows: it clips to the padding (widened for a shadow), works out the
     * visible line range, loads those bytes and their style ids, then for each line draws the
     * address, stripes, current-line band, hex cells, character cells, selection, caret and any
     * composing text, and finally draws the fast scroller on top.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int compoundPaddingLeft = this.getCompoundPaddingLeft();
        this.getCompoundPaddingTop();
        int compoundPaddingRight = this.getCompoundPaddingRight();
        this.getCompoundPaddingBottom();
        long scrollY = this.myScrollY;
        int right = this.getRight();
        int left = this.getLeft();
        int bottom = this.getBottom();
        int top = this.getTop();
        // A layout is created on demand so drawing works even before the first measure.
        if (this.layout == null) {
            this.updateLayoutWidth(this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight(), false);
        }
        canvas.save();
        int paddingTop = this.getCompoundPaddingTop();
        int paddingBottom = this.getCompoundPaddingBottom();
        long clipLeft = compoundPaddingLeft;
        long clipTop = paddingTop;
        long clipRight = right - left - compoundPaddingRight;
        long clipBottom = bottom - top - paddingBottom;
        float radius = this.shadowRadius;
        // The clip is widened by the shadow reach on each side, so shadows are not cut at the
        // padding edge.
        if (radius != 0.0F) {
            clipLeft = (long) (Math.min(0.0F, this.shadowDx - radius) + clipLeft);
            clipRight = (long) (Math.max(0.0F, this.shadowDx + this.shadowRadius) + clipRight);
            clipTop = (long) (Math.min(0.0F, this.shadowDy - this.shadowRadius) + clipTop);
            clipBottom = (long) (Math.max(0.0F, this.shadowDy + this.shadowRadius) + clipBottom);
        }
        float clipLeftF = clipLeft;
        canvas.clipRect(clipLeftF, clipTop, clipRight, clipBottom);
        canvas.translate(compoundPaddingLeft, paddingTop);
        // With blinking off the caret is drawn whenever drawing reaches it. With blinking on it
        // needs a movement method, focus, visibility and enabled state, and is shown in the first
        // 500 ms of each second since the last input: 1250 ms after input it shows, at 1700 ms it
        // does not.
        boolean drawCursor = !this.blinkCursor;
        if (this.movementMethod != null && this.isFocused() && this.cursorVisible && this.isEnabled()
                && ((SystemClock.uptimeMillis() - this.lastInputTime) % 1000L < 500L || !this.blinkCursor)) {
            drawCursor = true;
        }
        HexLayout hexLayout = this.layout;
        long visibleTop = clipTop + scrollY;
        long visibleBottom = clipBottom + scrollY;
        boolean overwriteMode = this.editMode == 0;
        PaintHolder paints = hexLayout.paintHolder;
        SpannedBuffer buffer = hexLayout.document;
        int fadeAlpha = -1;
        if (buffer != null) {
            EditorView scheme = hexLayout.typefaceHolder;
            int ascent = paints.ascent;
            int lineHeight = paints.lineHeight;
            int charWidth = paints.charWidth;
            int descent = paints.baseline;
            Paint fillPaint = paints.backgroundPaint;
            Paint selectionPaint = paints.addressPaint;
            Paint textPaint = paints.textPaint;
            Paint cursorPaint = paints.dimPaint;
            int bytesPerLine = hexLayout.bytesPerLine;
            long lineHeightLong = lineHeight;
            long firstLine = visibleTop / lineHeightLong;
            long lastLine = visibleBottom / lineHeightLong;
            long endLine = lastLine + 1L;
            long selStart = buffer.getStart(Selections.SELECTION_START_KEY);
            long selEnd = buffer.getStart(Selections.SELECTION_END_KEY);
            long bytesPerLineLong = bytesPerLine;
            long cursorLine = selEnd / bytesPerLineLong;
            long cursorColumn = selEnd % bytesPerLineLong;
            long min = Math.min(selStart, selEnd);
            long max = Math.max(selStart, selEnd);
            long minLine = min / bytesPerLineLong;
            long maxLine = max / bytesPerLineLong;
            boolean hasSelection = min != max;
            canvas.save();
            canvas.translate(0.0F, -(int) (visibleTop % lineHeightLong));
            int offsetLeft = (int) clipLeft;
            int hexTextLeft = hexLayout.dataStartX + offsetLeft;
            int asciiTextLeft = hexLayout.rowHeight + offsetLeft;
            int hexAreaLeft = hexLayout.separatorX + offsetLeft;
            int hexAreaRight = hexAreaLeft + hexLayout.asciiStartX;
            int asciiAreaLeft = hexLayout.dataEndX + offsetLeft;
            int asciiAreaRight = hexLayout.textColumnWidth + asciiAreaLeft;
            char[] singleChar = hexLayout.charBuffer;
            long length = buffer.pieces.length;
            long rangeStart = Math.min(hexLayout.bytesPerLine * firstLine, length);
            if (rangeStart < 0L) {
                rangeStart = 0L;
            }
            long rangeEnd = Math.min((lastLine + 2L) * hexLayout.bytesPerLine - 1L, length);
            if (rangeEnd < 0L) {
                rangeEnd = 0L;
            }
            int rangeSize = (int) (rangeEnd - rangeStart);
            int[] styles;
            byte[] bytes;
            // Ranges over 4096 bytes get new arrays; smaller ones reuse the layout's buffers so an
            // ordinary frame allocates nothing.
            if (rangeSize > 4096) {
                bytes = new byte[rangeSize];
                styles = new int[rangeSize];
            } else {
                bytes = hexLayout.dataBuffer;
                styles = hexLayout.colorBuffer;
            }
            int count = buffer.getBytes(rangeStart, rangeEnd, bytes);
            buffer.checkRange(rangeStart, "styleRange", rangeEnd);
            // Rows are drawn only when the number of style ids read matches the number of bytes
            // read; on a mismatch nothing is painted for this frame beyond the fast scroller.
            if (count == buffer.spans.fillRange(rangeStart, rangeEnd, styles)) {
                IndexFlagPair addressStyle = hexLayout.addressPaint;
                IndexFlagPair[] schemeStyles = (IndexFlagPair[]) scheme.value;
                IndexFlagPair selectionStyle = schemeStyles[0];
                int selectionBackground = selectionStyle.second;
                int selectionForeground = selectionStyle.first;
                IndexFlagPair cursorStyle = schemeStyles[1];
                int cursorColor = cursorStyle.first;
                int currentLineColor = cursorStyle.second;
                selectionPaint.setColor(selectionBackground);
                cursorPaint.setColor(cursorColor);
                boolean textMode = hexLayout.inputMode == 1;
                int lineCount = (int) (endLine - firstLine);
                canvas.save();
                long addressRight = hexLayout.addressStartX + clipLeft;
                float linesHeight = lineCount * lineHeight;
                // Fills the address column background for the drawn lines only.
                canvas.clipRect(clipLeftF, 0.0F, addressRight, linesHeight);
                fillPaint.setColor(addressStyle.second);
                canvas.drawPaint(fillPaint);
                canvas.restore();
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(2.0F);
                fillPaint.setColor(addressStyle.first);
                // A 2-pixel separator at the right edge of the address column, and a stroked
                // outline one character wide just right of the hex area.
                float separatorX = addressRight - 2L;
                canvas.drawLine(separatorX, 0.0F, separatorX, linesHeight, fillPaint);
                canvas.drawRect(hexAreaRight + 2, -2.0F, hexAreaRight + charWidth - 2, linesHeight, fillPaint);
                fillPaint.setStyle(Paint.Style.FILL);
                int y = 0;
                for (int line = 0; line < lineCount; line++) {
                    int baseline = y - ascent;
                    int lineOffset = line * bytesPerLine;
                    // Stops once the line would start past the loaded bytes; a line that starts
                    // exactly at the end is still drawn, so the append position has a row.
                    if (lineOffset > count) {
                        break;
                    }
                    int addressDigits = hexLayout.charHeight;
                    char[] addressChars = hexLayout.charCache;
                    textPaint.setColor(addressStyle.first);
                    long address = rangeStart + lineOffset;
                    char[] hexDigits = HexCodec.HEX_DIGITS;
                    // Writes the address one hex digit at a time from the highest nibble down:
                    // with 4 digits, address 416 gives nibbles 0, 1, 10 and 0 for shifts 12, 8, 4
                    // and 0.
                    int shift = (addressDigits - 1) * 4;
                    int charIndex = 0;
                    while (shift >= 0) {
                        addressChars[charIndex] = hexDigits[(int) (address >>> shift) & 0xf];
                        shift -= 4;
                        charIndex++;
                    }
                    int halfCharWidth = charWidth >> 1;
                    float baselineF = baseline;
                    canvas.drawText(addressChars, 0, addressDigits, halfCharWidth, baselineF, textPaint);
                    long lineNumber = firstLine + line;
                    // Odd lines take stripe color 3 and even lines stripe color 2, counted from
                    // the document's first line so stripes do not shift while scrolling.
                    if ((lineNumber & 1L) == 1L) {
                        fillPaint.setColor(schemeStyles[3].first);
                    } else {
                        fillPaint.setColor(schemeStyles[2].first);
                    }
                    float hexLeftF = hexAreaLeft;
                    float lineTop = y;
                    float hexRightF = hexAreaRight;
                    y += lineHeight;
                    float lineBottom = y;
                    canvas.drawRect(hexLeftF, lineTop, hexRightF, lineBottom, fillPaint);
                    float asciiLeftF = asciiAreaLeft;
                    float asciiRightF = asciiAreaRight;
                    canvas.drawRect(asciiLeftF, lineTop, asciiRightF, lineBottom, fillPaint);
                    // The caret's line is painted over the stripe in the current-line color,
                    // across both the hex and character areas.
                    if (lineNumber == cursorLine) {
                        fillPaint.setColor(currentLineColor);
                        canvas.drawRect(hexLeftF, lineTop, hexRightF, lineBottom, fillPaint);
                        canvas.drawRect(asciiLeftF, lineTop, asciiRightF, lineBottom, fillPaint);
                    }
                    int selFrom;
                    if (lineNumber == minLine) {
                        selFrom = (int) (min % bytesPerLineLong);
                    } else {
                        selFrom = -1;
                    }
                    int selTo;
                    if (minLine <= lineNumber && lineNumber <= maxLine) {
                        if (lineNumber == maxLine) {
                            selTo = (int) (max % bytesPerLineLong);
                        } else {
                            selTo = bytesPerLine;
                        }
                    } else {
                        selTo = -1;
                    }
                    // Without a selection the cursor byte is marked in the column that is not being typed in.
                    int hexSelTo;
                    if (!hasSelection && textMode) {
                        hexSelTo = selTo + 1;
                    } else {
                        hexSelTo = selTo;
                    }
                    int asciiSelTo;
                    if (!hasSelection && !textMode) {
                        asciiSelTo = selTo + 1;
                    } else {
                        asciiSelTo = selTo;
                    }
                    for (int column = 0; column < bytesPerLine; column++) {
                        int index = lineOffset + column;
                        // One cell past the last byte is still laid out, with the layout's default
                        // style and no text, so the cursor and selection can mark the append
                        // position.
                        if (index <= count) {
                            boolean inRange = index < count;
                            IndexFlagPair style;
                            if (inRange) {
                                style = scheme.getEntry(styles[index]);
                            } else {
                                style = hexLayout.dataPaint;
                            }
                            fillPaint.setColor(style.second);
                            boolean hexSelected = selFrom <= column && column < hexSelTo;
                            textPaint.setColor(hexSelected ? selectionForeground : style.first);
                            int columnOffset = column * charWidth;
                            int hexX = columnOffset * 3 + hexTextLeft;
                            boolean lastColumn = column == bytesPerLine - 1;
                            // Cells are three characters wide (two digits and a gap), except the
                            // last column, which drops the gap.
                            int cellWidth = charWidth * (lastColumn ? 2 : 3);
                            if (inRange && style.enabled) {
                                canvas.drawRect(hexX, lineTop, hexX + cellWidth, lineBottom, fillPaint);
                            }
                            // A thin divider after every fourth byte except the last: after
                            // columns 3, 7 and 11 when a line holds 16 bytes.
                            if (!lastColumn && (column + 1 & 3) == 0) {
                                fillPaint.setColor(addressStyle.first);
                                fillPaint.setStrokeWidth(1.0F);
                                float groupX = charWidth * 3 + hexX - halfCharWidth;
                                canvas.drawLine(groupX, lineTop, groupX, lineBottom, fillPaint);
                            }
                            if (hexSelected) {
                                // The column equal to selTo only shows as selected when the cursor
                                // byte was added for the inactive column, and it is drawn two
                                // characters wide without the gap.
                                if (column == selTo) {
                                    canvas.drawRect(hexX, lineTop, charWidth * 2 + hexX, lineBottom, selectionPaint);
                                } else {
                                    canvas.drawRect(hexX, lineTop, hexX + cellWidth, lineBottom, selectionPaint);
                                }
                            }
                            if (inRange) {
                                byte value = bytes[index];
                                // The byte is looked up by its unsigned value, so -1 and 255 give
                                // the same two characters.
                                canvas.drawText(HexCodec.BYTE_HEX[value & 0xff], 0, 2, hexX, baselineF, textPaint);
                            }
                            fillPaint.setColor(style.second);
                            boolean asciiSelected = selFrom <= column && column < asciiSelTo;
                            textPaint.setColor(asciiSelected ? selectionForeground : style.first);
                            int asciiX = asciiTextLeft + columnOffset;
                            if (inRange && style.enabled) {
                                canvas.drawRect(asciiX, lineTop, asciiX + charWidth, lineBottom, fillPaint);
                            }
                            if (asciiSelected) {
                                canvas.drawRect(asciiX, lineTop, asciiX + charWidth, lineBottom, selectionPaint);
                            }
                            if (inRange) {
                                int ch = bytes[index] & 0xff;
                                // Zero bytes are drawn with a replacement character instead of a
                                // NUL; every other byte is drawn as the character with the same
                                // code, 1 to 255.
                                if (ch == 0) {
                                    ch = 46;
                                }
                                singleChar[0] = (char) ch;
                                canvas.drawText(singleChar, 0, 1, asciiX, baselineF, textPaint);
                            }
                            if (drawCursor && cursorLine == lineNumber && cursorColumn == column) {
                                int cursorX;
                                if (textMode) {
                                    cursorX = (int) (charWidth * cursorColumn + asciiTextLeft);
                                } else {
                                    // In hex mode the caret sits in the byte's cell and moves one
                                    // character right once the high digit has been typed,
                                    // following buffer.nibble.
                                    cursorX = (int) (charWidth * cursorColumn * 3L + hexTextLeft + buffer.nibble * charWidth);
                                }
                                // Overwrite mode draws a block about a third of a character wide;
                                // insert mode a 4-pixel bar.
                                if (overwriteMode) {
                                    canvas.drawRect(cursorX - 2, lineTop, charWidth / 3.0F + cursorX, lineBottom, cursorPaint);
                                } else {
                                    float cursorLeft = cursorX - 2;
                                    cursorX += 2;
                                    canvas.drawRect(cursorLeft, lineTop, cursorX, lineBottom, cursorPaint);
                                }
                            }
                        }
                    }
                    // Composing text from the input method is drawn on the first selection line,
                    // starting at the first selected column in whichever area is being typed in.
                    if (minLine == lineNumber) {
                        SpannableStringBuilder composing = this.textBuffer;
                        int composingLength = composing.length();
                        if (composingLength > 0) {
                            float[] widths = paints.charWidths;
                            // The shared width array is replaced by a larger one when the
                            // composing text is longer than it.
                            if (composingLength > widths.length) {
                                widths = new float[composingLength];
                            }
                            int widthCount = textPaint.getTextWidths(composing, 0, composingLength, widths);
                            int composeX;
                            if (textMode) {
                                composeX = selFrom * charWidth + asciiTextLeft;
                            } else {
                                composeX = selFrom * charWidth * 3 + hexTextLeft + buffer.nibble * charWidth;
                            }
                            // Only the tail of the composing text that fits before the right edge is drawn.
                            int firstVisible = widthCount - 1;
                            // Space left before the right edge of the character area, minus one
                            // character; walking back from the last character, for example with
                            // widths of 10 and 60 pixels available, up to six trailing characters
                            // fit.
                            int available = asciiAreaRight - composeX - charWidth;
                            int composedWidth = 0;
                            while (firstVisible >= 0 && composedWidth < available) {
                                composedWidth = (int) (composedWidth + widths[firstVisible]);
                                firstVisible--;
                            }
                            int drawFrom = firstVisible + 1;
                            composeX -= 2;
                            cursorPaint.setColor(selectionForeground);
                            float composeLeft = composeX;
                            float composeRight = composedWidth + composeX;
                            canvas.drawRect(composeLeft, lineTop, composeRight, lineBottom, cursorPaint);
                            textPaint.setColor(selectionBackground);
                            canvas.drawText(composing, drawFrom, composingLength, composeLeft, baselineF, textPaint);
                            cursorPaint.setColor(selectionBackground);
                            // An underline as high as the descent marks the composing text, in the
                            // selection background color.
                            canvas.drawRect(composeLeft, y - descent - 1, composeRight, y - 1, cursorPaint);
                            // The caret inside the composing text is placed by adding up the
                            // widths of the drawn characters before the input method's selection
                            // end.
                            if (drawCursor) {
                                int selectionEnd = Selection.getSelectionEnd(composing);
                                if (selectionEnd >= 0) {
                                    for (; drawFrom < selectionEnd && drawFrom < widthCount; drawFrom++) {
                                        composeX = (int) (composeX + widths[drawFrom]);
                                    }
                                    cursorPaint.setColor(selectionBackground);
                                    float caretLeft = composeX - 2;
                                    composeX += 2;
                                    canvas.drawRect(caretLeft, lineTop, composeX, lineBottom, cursorPaint);
                                }
                            }
                        }
                    }
                }
                canvas.restore();
            }
        }
        // Ends the padding clip before the fast scroller is drawn, so the scroller can sit over
        // the padding.
        canvas.restore();
        FastScroller scroller = this.fastScroller;
        if (scroller != null) {
            View scrollerView = scroller.view;
            if (scroller.state != 0) {
                int viewScrollY = scrollerView.getScrollY();
                int thumbTop = scroller.thumbOffset + viewScrollY;
                int width = scrollerView.getWidth();
                FadeRunnable fade = scroller.hideTask;
                int viewScrollX = scrollerView.getScrollX();
                // In the fading state the scroller's alpha slides the thumb and track in from the
                // right edge: alpha 100 shows half their widths, and below 100 they also become
                // transparent.
                if (scroller.state == 4) {
                    fadeAlpha = fade.computeAlpha();
                    if (fadeAlpha < 100) {
                        Drawable thumb = scroller.thumb;
                        int alpha = fadeAlpha * 2;
                        thumb.setAlpha(alpha);
                        scroller.track.setAlpha(alpha);
                    }
                    int thumbLeft = width - scroller.thumbWidth * fadeAlpha / 200;
                    scroller.thumb.setBounds(thumbLeft, 0, width, scroller.thumbHeight);
                    int trackLeft = width - scroller.trackWidth * fadeAlpha / 200;
                    scroller.track.setBounds(trackLeft, 0, width, scrollerView.getHeight());
                    scroller.needsLayout = true;
                }
                float translateX = viewScrollX;
                canvas.translate(translateX, viewScrollY);
                scroller.track.draw(canvas);
                float backX = -viewScrollX;
                canvas.translate(backX, -viewScrollY);
                canvas.translate(translateX, thumbTop);
                scroller.thumb.draw(canvas);
                canvas.translate(backX, -thumbTop);
                // Once the fade reaches 0 the scroller goes back to state 0 and no further redraw
                // is requested; fadeAlpha stays -1 outside the fading state, so this check only
                // ends fades.
                if (fadeAlpha == 0) {
                    scroller.setState(0);
                    return;
                }
                // While visible, only the thumb's area is invalidated for the next frame.
                scrollerView.invalidate(width - scroller.thumbWidth, thumbTop, width, scroller.thumbHeight + thumbTop);
            }
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Hands generic motion such as mouse wheels to the movement method; an AbstractMethodError
        // from it is ignored, and the event is reported as handled either way.
        EditListener movement = this.movementMethod;
        if (movement != null && this.text != null) {
            try {
                ((HexMovementMethod) movement).handleScroll(this, event);
            } catch (AbstractMethodError e) {
            }
        }

        return true;
    }

    /**
     * A result of -1 marks the key as consumed, 0 passes it to the superclass. A frozen document
     * or a disabled view sends every key to the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        SpannedBuffer buffer = this.text;
        boolean enabled = this.isEnabled();
        int result = 0;
        if (enabled && (buffer == null || !buffer.frozen)) {
            HexLayout hexLayout = this.layout;
            if (hexLayout != null) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    if (keyCode != KeyEvent.KEYCODE_DEL) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP: {
                                // Up and down move the cursor by one line of bytes, clamped to 0
                                // and to the document length; with 8 bytes per line, up from
                                // offset 5 lands on 0.
                                long mso = buffer.getStart(Selections.SELECTION_END_KEY) - hexLayout.bytesPerLine;
                                Selections.setCursor(buffer, mso >= 0L ? mso : 0L);
                                result = -1;
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_DOWN: {
                                long mso = buffer.getStart(Selections.SELECTION_END_KEY) + hexLayout.bytesPerLine;
                                long length = buffer.pieces.length;
                                Selections.setCursor(buffer, mso > length ? length : mso);
                                result = -1;
                                break;
                            }
                            // Left and right move by one byte without clamping here and leave the
                            // range checks to Selections.setCursor.
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                Selections.setCursor(buffer, buffer.getStart(Selections.SELECTION_END_KEY) - 1L);
                                result = -1;
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                Selections.setCursor(buffer, buffer.getStart(Selections.SELECTION_END_KEY) + 1L);
                                result = -1;
                                break;
                            default: {
                                // In hex mode only the digits 0 to 9 and letters A to F are taken;
                                // each becomes a half byte typed by inputNibble inside one batch,
                                // and any other key goes to the superclass.
                                if (hexLayout.inputMode == 0) {
                                    int nibble;
                                    switch (keyCode) {
                                        case KeyEvent.KEYCODE_0:
                                            nibble = 0x0;
                                            break;
                                        case KeyEvent.KEYCODE_1:
                                            nibble = 0x1;
                                            break;
                                        case KeyEvent.KEYCODE_2:
                                            nibble = 0x2;
                                            break;
                                        case KeyEvent.KEYCODE_3:
                                            nibble = 0x3;
                                            break;
                                        case KeyEvent.KEYCODE_4:
                                            nibble = 0x4;
                                            break;
                                        case KeyEvent.KEYCODE_5:
                                            nibble = 0x5;
                                            break;
                                        case KeyEvent.KEYCODE_6:
                                            nibble = 0x6;
                                            break;
                                        case KeyEvent.KEYCODE_7:
                                            nibble = 0x7;
                                            break;
                                        case KeyEvent.KEYCODE_8:
                                            nibble = 0x8;
                                            break;
                                        case KeyEvent.KEYCODE_9:
                                            nibble = 0x9;
                                            break;
                                        case KeyEvent.KEYCODE_A:
                                            nibble = 0xa;
                                            break;
                                        case KeyEvent.KEYCODE_B:
                                            nibble = 0xb;
                                            break;
                                        case KeyEvent.KEYCODE_C:
                                            nibble = 0xc;
                                            break;
                                        case KeyEvent.KEYCODE_D:
                                            nibble = 0xd;
                                            break;
                                        case KeyEvent.KEYCODE_E:
                                            nibble = 0xe;
                                            break;
                                        case KeyEvent.KEYCODE_F:
                                            nibble = 0xf;
                                            break;
                                        default:
                                            nibble = -1;
                                            break;
                                    }

                                    if (buffer != null && nibble != -1) {
                                        buffer.beginBatch();
                                        try {
                                            this.inputNibble(buffer, nibble);
                                        } finally {
                                            buffer.endBatch();
                                        }
                                        result = -1;
                                    }
                                    break;
                                }

                                // In text mode the typed character keeps its low 8 bits only, so
                                // U+00E9 writes 0xE9 and U+0141 writes 0x41; keys with no
                                // character are not consumed.
                                int unicodeChar = event.getUnicodeChar();
                                if (unicodeChar == 0) {
                                    break;
                                }
                                result = this.insertBytes(new byte[]{(byte) unicodeChar});
                                break;
                            }
                        }
                    } else if (buffer != null) {
                        long nstart = buffer.getStart(Selections.SELECTION_START_KEY);
                        long nend = buffer.getStart(Selections.SELECTION_END_KEY);
                        // Orders the ends so deletion works whichever way the selection was made.
                        if (nstart > nend) {
                            long tmp = nstart;
                            nstart = nend;
                            nend = tmp;
                        }

                        buffer.beginBatch();
                        // A selection is deleted whole, with both ends clamped to the document
                        // length.
                        if (nstart != nend) {
                            long length = buffer.pieces.length;
                            buffer.delete(Math.min(nstart, length), Math.min(nend, length));
                        } else {
                            int nibble = buffer.nibble;
                            long length = buffer.pieces.length;
                            // With no half byte typed, delete removes the byte before the cursor;
                            // after a half byte it removes the byte at the cursor. With the cursor
                            // at 10, the first case deletes byte 9 and leaves the cursor at 9.
                            if (nibble == 0) {
                                nstart = Math.min(Math.max(0L, nend - 1L), length);
                                buffer.delete(nstart, Math.min(nend, length));
                            } else {
                                buffer.delete(nend, Math.min(1L + nend, length));
                                nstart = nend;
                            }
                        }

                        // The half-byte state is cleared so the next digit starts a fresh byte.
                        buffer.nibble = 0;
                        Selections.setCursor(buffer, nstart);
                        buffer.endBatch();
                        result = -1;
                    }
                } else if (this.actionModeActive) {
                    // Back while the selection action mode is up collapses the selection instead
                    // of leaving the screen.
                    this.collapseSelection();
                    result = -1;
                }
            }
        }
        if (result == 0) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 23 is reported as unhandled without reaching the superclass; all other keys go
        // to it.
        if (keyCode != 23) {
            return super.onKeyUp(keyCode, event);
        }

        return false;
    }

    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // hasModifiers matches the exact modifier set, so Ctrl alone is handled here and Ctrl with
        // Shift in the branch below. Each shortcut runs its menu action only when it can do
        // something, otherwise the superclass sees the key.
        if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_A: {
                    if (this.text.pieces.length != 0L) {
                        return this.performMenuAction(android.R.id.selectAll);
                    }

                    break;
                }
                case KeyEvent.KEYCODE_C: {
                    if (this.text.pieces.length > 0L && this.hasSelection()) {
                        return this.performMenuAction(android.R.id.copy);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_Z: {
                    if (this.canUndo()) {
                        return this.performMenuAction(HexView.undoId);
                    }

                    break;
                }
                case KeyEvent.KEYCODE_X: {
                    if (this.text.pieces.length > 0L && this.hasSelection()) {
                        return this.performMenuAction(android.R.id.cut);
                    }

                    break;
                }
                case KeyEvent.KEYCODE_V: {
                    if (this.clipboardHasContent()) {
                        return this.performMenuAction(android.R.id.paste);
                    }

                    break;
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_V: {
                    if (this.clipboardHasContent()) {
                        return this.performMenuAction(android.R.id.paste);
                    }

                    break;
                }
                // Ctrl+Shift+Z redoes only while the history cursor is below its end.
                case KeyEvent.KEYCODE_Z: {
                    SpannedBuffer buffer = this.text;
                    if (buffer != null) {
                        DiffChange history = buffer.history;
                        if (history.inserted > history.deleted) {
                            return this.performMenuAction(HexView.redoId);
                        }
                    }

                    break;
                }
            }
        }

        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs a scroll that scrollToPosition had to put off, clamped to the current document
        // length, and marks it as done.
        long pending = this.pendingScrollPosition;
        if (pending >= 0L) {
            this.pendingScrollPosition = -1L;
            this.scrollToPosition(Math.min(pending, this.text.pieces.length));
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // When the width is not given exactly, the wanted width is the layout width plus
        // horizontal padding, no less than the suggested minimum and capped by an AT_MOST limit.
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            int layoutWidth;
            if (this.layout != null) {
                layoutWidth = this.layout.width;
            } else {
                layoutWidth = -1;
            }

            int contentWidth = layoutWidth < 0 ? 0 : layoutWidth;
            int paddingLeft = this.getCompoundPaddingLeft();
            int preferredWidth = Math.max(this.getCompoundPaddingRight() + paddingLeft + contentWidth, this.getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, preferredWidth);
            } else {
                width = preferredWidth;
            }
        }

        // The layout follows the measured width at once, so the height and the next draw use it.
        this.updateLayoutWidth(width - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight(), false);
        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = this.getDesiredHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, height);
            } else {
                height = desiredHeight;
            }
        }

        // With a movement method each measure asks for a pre-draw pass that scrolls to the caret;
        // without one the scroll is reset to the top left.
        if (this.movementMethod != null) {
            if (!this.preDrawRegistered) {
                this.getViewTreeObserver().addOnPreDrawListener(this);
                this.preDrawRegistered = true;
            }
        } else {
            this.setScrollPosition(0L, 0L);
        }
        this.setMeasuredDimension(width, height);
    }


    /**
     * Runs once per registration: it creates a missing layout, then either scrolls to the
     * selection end or applies gravity, and unregisters itself before letting the frame draw.
     */
    @Override
    public final boolean onPreDraw() {
        if (this.layout == null) {
            this.updateLayoutWidth(this.getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight(), false);
        }

        if (this.movementMethod != null) {
            long nsel = this.text.getStart(Selections.SELECTION_END_KEY);
            if (nsel >= 0L) {
                this.scrollToPosition(nsel);
            }
        } else { // scrolling to the end when gravity is BOTTOM
            int visibleHeight = this.getBottom() - this.getTop() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom();
            long totalHeight = this.layout.getContentHeight();
            long scrollY;
            if (totalHeight < (long) visibleHeight || (this.gravity & 112) != 80) {
                scrollY = 0L;
            } else {
                scrollY = totalHeight - (long) visibleHeight;
            }

            // Without a movement method the view rests at the top, or at the bottom when the
            // vertical gravity is BOTTOM and the content is taller than the view.
            if (0L != this.myScrollX || scrollY != this.myScrollY) {
                this.setScrollPosition(0L, scrollY);
            }
        }

        this.getViewTreeObserver().removeOnPreDrawListener(this);
        this.preDrawRegistered = false;
        this.preDrawPending = false;
        return true;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // States of another type go to the superclass untouched.
        if (!(state instanceof TextSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        TextSavedState savedState = (TextSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        long start = savedState.start;
        // The saved selection is restored only when both ends are valid and fit in the current
        // document, which may be shorter than when it was saved.
        if (start >= 0L) {
            long end = savedState.end;
            if (end >= 0L) {
                SpannedBuffer buffer = this.text;
                if (buffer != null) {
                    long length = buffer.pieces.length;
                    if (start <= length && end <= length) {
                        Selections.setSelection(buffer, start, end);
                    }
                }
            }
        }
    }


    @Override
    public final Parcelable onSaveInstanceState() {
        // Extra state is saved only when at least one selection end is valid; otherwise only the
        // superclass state is returned.
        Parcelable superState = super.onSaveInstanceState();
        boolean hasState = false;
        long start;
        long end;
        if (this.text != null) {
            start = this.text.getStart(Selections.SELECTION_START_KEY);
            end = this.text.getStart(Selections.SELECTION_END_KEY);
            if (start >= 0L || end >= 0L) {
                hasState = true;
            }
        } else {
            start = 0L;
            end = 0L;
        }

        if (!hasState) {
            return superState;
        }

        TextSavedState state = new TextSavedState(superState);
        state.start = start;
        state.end = end;

        // The saved state is marked active when the view had focus and both ends were valid.
        if (this.isFocused() && start >= 0L && end >= 0L) {
            state.active = true;
        }

        return state;
    }


    /**
     * Keeps the fast scroller's thumb at the same relative place after a resize: with thumb height
     * 40, old height 440, new height 840 and offset 200, the new offset is 200 * 800 / 400 = 400.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        FastScroller scroller = this.fastScroller;
        if (scroller != null) {
            int thumbHeight = scroller.thumbHeight;
            int oldRange = oldh - thumbHeight;
            // A zero range would divide by zero, so the offset is then left unchanged.
            if (oldRange != 0) {
                scroller.thumbOffset = (int) ((double) scroller.thumbOffset * (h - thumbHeight) / oldRange);
            }
            Drawable thumb = scroller.thumb;
            if (thumb != null) {
                thumb.setBounds(w - scroller.thumbWidth, 0, w, thumbHeight);
            }
            Drawable track = scroller.track;
            if (track != null) {
                track.setBounds(w - scroller.trackWidth, 0, w, h);
            }
        }
    }

    @Override
    public final void onStartTemporaryDetach() {
        this.temporarilyDetached = true;
    }

    /**
     * Handles a touch in stages: tap counting, action-mode hiding, selection controller offsets,
     * fast scroller, gesture detector, focus, superclass click handling, then span-based dragging,
     * flinging and tap selection. Returns true when any stage consumed the event, otherwise the
     * superclass result.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & 0xFF;
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            boolean fromMouse = event.isFromSource(InputDevice.SOURCE_MOUSE);
            // The count restarts at 1 unless the previous up came within the double-tap timeout
            // and the count was 1, or 2 from a mouse. So finger taps reach 2 at most and mouse
            // clicks reach 3.
            int previousTapCount = this.tapCount;
            if (previousTapCount != 1 && (previousTapCount != 2 || !fromMouse)
                    || SystemClock.uptimeMillis() - this.lastTapUpTime > ViewConfiguration.getDoubleTapTimeout()) {
                this.tapCount = 1;
            } else if (this.tapCount == 1) {
                this.tapCount = 2;
            } else {
                this.tapCount = 3;
            }
        }

        if (actionMasked == MotionEvent.ACTION_UP) {
            this.lastTapUpTime = SystemClock.uptimeMillis();
        }

        this.updateActionModeOnTouch(event);
        this.getInsertionController();
        SelectionController controller = this.getSelectionController();
        HexView controllerView = controller.view;
        // Down sets both touch offsets to the byte hit; extra pointers going down or up widen the
        // range on devices with distinct multitouch; up records the time.
        int controllerAction = event.getAction() & 0xff;
        if (controllerAction != MotionEvent.ACTION_DOWN) {
            if (controllerAction != MotionEvent.ACTION_UP) {
                if ((controllerAction == MotionEvent.ACTION_POINTER_DOWN || controllerAction == MotionEvent.ACTION_POINTER_UP)
                        && controllerView.getContext().getPackageManager()
                        .hasSystemFeature("android.hardware.touchscreen.multitouch.distinct")) {
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        long offset = controllerView.hitTest(event.getX(i), event.getY(i)).offset;
                        if (offset < controller.minTouchOffset) {
                            controller.minTouchOffset = offset;
                        }
                        if (offset > controller.maxTouchOffset) {
                            controller.maxTouchOffset = offset;
                        }
                    }
                }
            } else {
                controller.previousTapUpTime = SystemClock.uptimeMillis();
            }
        } else {
            controller.minTouchOffset = controller.maxTouchOffset = controllerView.hitTest((int) event.getX(), (int) event.getY()).offset;
            if (SystemClock.uptimeMillis() - controller.previousTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                ViewConfiguration.get(controllerView.getContext()).getScaledDoubleTapSlop();
            }
        }

        FastScroller scroller = this.fastScroller;
        EditListener movement = this.movementMethod;
        if (scroller != null) {
            // A down on a visible thumb starts a thumb drag in state 3 and consumes the event; the
            // movement method's spans are released so no caret drag starts.
            if (scroller.state > 0 && event.getAction() == MotionEvent.ACTION_DOWN && scroller.isInThumb(event.getX(), event.getY())) {
                scroller.cancelFling();
                scroller.thumb.setState(FastScroller.PRESSED_STATE);
                scroller.setState(3);
                ((HexMovementMethod) movement).onSpanRelease(this, this.text);
                return true;
            }

            if (this.fastScroller.handleTouch(event)) {
                ((HexMovementMethod) movement).onSpanRelease(this, this.text);
                return true;
            }
        }

        GestureDetector detector = this.gestureDetector;
        // A gesture the detector consumes ends handling here, so neither the superclass nor the
        // drag code sees it.
        if (detector != null && detector.onTouchEvent(event)) {
            return true;
        }

        // The down that gives focus clears suppressTouch first; requestFocus then runs
        // onFocusChanged, which sets it again, so this gesture does not move the selection.
        if (action == MotionEvent.ACTION_DOWN) {
            this.suppressTouch = false;
            if (!this.isFocused()) {
                this.requestFocus();
                this.focusedByTouch = true;
            }
        }

        boolean handledBySuper = super.onTouchEvent(event);

        // After a long press the matching up returns here, so releasing the finger does not place
        // the caret or open an action mode.
        if (this.longPressHandled && action == MotionEvent.ACTION_UP) {
            this.longPressHandled = false;
            return handledBySuper;
        }

        if (movement != null) {
            SpannedBuffer text = this.text;
            if (text != null) {
                DorviLin pieces = text.pieces;
                if (this.layout != null) {
                    long oldScrollX = this.myScrollX;
                    long oldScrollY = this.myScrollY;
                    long downScrollX;
                    long downScrollY;
                    // On up, the scroll position saved at down is read back from the TouchTracker
                    // span; a tap counts only if the view did not scroll in between.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        TouchTracker[] items = (TouchTracker[]) text.getSpans(0L, pieces.length, TouchTracker.class);
                        downScrollX = items.length > 0 ? items[0].scrollX : -1L;
                        TouchTracker[] itemsAgain = (TouchTracker[]) text.getSpans(0L, pieces.length, TouchTracker.class);
                        downScrollY = itemsAgain.length > 0 ? itemsAgain[0].scrollY : -1L;
                    } else {
                        downScrollY = -1L;
                        downScrollX = -1L;
                    }

                    // The TouchTracker span carries the touch across events: where the finger last
                    // was, the scroll at down, the velocity tracker and the fling runner.
                    TouchTracker[] touchTrackers = (TouchTracker[]) text.getSpans(0L, pieces.length, TouchTracker.class);
                    if (touchTrackers.length > 0) {
                        TouchTracker tracker = touchTrackers[0];
                        if (tracker.velocityTracker == null) {
                            tracker.velocityTracker = VelocityTracker.obtain();
                        }
                        touchTrackers[0].velocityTracker.addMovement(event);
                    }

                    int touchAction = event.getAction();
                    boolean handled;
                    if (touchAction != MotionEvent.ACTION_DOWN) {
                        if (touchAction != MotionEvent.ACTION_UP) {
                            if (touchAction == MotionEvent.ACTION_MOVE && touchTrackers.length > 0) {
                                // A move becomes a drag once it leaves the touch slop on either
                                // axis; before that it is not consumed here.
                                if (!touchTrackers[0].dragging) {
                                    int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
                                    float distanceX = Math.abs(event.getX() - touchTrackers[0].touchX);
                                    float slop = touchSlop;
                                    if (distanceX >= slop || Math.abs(event.getY() - touchTrackers[0].touchY) >= slop) {
                                        touchTrackers[0].dragging = true;
                                    }
                                }

                                TouchTracker tracker = touchTrackers[0];
                                if (tracker.dragging) {
                                    tracker.flinging = true;
                                    event.getX();
                                    float dy = touchTrackers[0].touchY - event.getY();
                                    touchTrackers[0].touchX = event.getX();
                                    touchTrackers[0].touchY = event.getY();
                                    // Dragging scrolls vertically only, by the finger's movement,
                                    // clamped between 0 and the content height minus the visible
                                    // height; the horizontal scroll is set to 0.
                                    long scrollY = this.myScrollY;
                                    int totalPaddingTop = this.getTotalPaddingTop();
                                    int verticalPadding = this.getTotalPaddingBottom() + totalPaddingTop;
                                    long newScrollY = Math.max(Math.min(scrollY + (int) dy,
                                            this.getLayout().getContentHeight() - (this.getHeight() - verticalPadding)), 0L);
                                    long beforeScrollX = this.myScrollX;
                                    long beforeScrollY = this.myScrollY;
                                    this.setScrollPosition(0L, newScrollY);
                                    // A drag that really scrolled cancels the pending long press.
                                    if (beforeScrollX != this.myScrollX || beforeScrollY != this.myScrollY) {
                                        super.cancelLongPress();
                                    }
                                    handled = true;
                                } else {
                                    handled = false;
                                }
                            } else {
                                handled = false;
                            }
                        } else if (touchTrackers.length > 0) {
                            TouchTracker tracker = touchTrackers[0];
                            if (tracker.flinging) {
                                VelocityTracker velocityTracker = tracker.velocityTracker;
                                // Velocity is measured in pixels per second and capped at the
                                // system maximum; a fling starts only when the vertical speed
                                // exceeds the system minimum.
                                int minimumVelocity = ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity();
                                velocityTracker.computeCurrentVelocity(1000,
                                        ViewConfiguration.get(this.getContext()).getScaledMaximumFlingVelocity());
                                int velocityX = (int) velocityTracker.getXVelocity();
                                int velocityY = (int) velocityTracker.getYVelocity();
                                if (Math.abs(velocityY) > minimumVelocity) {
                                    TouchTracker first = touchTrackers[0];
                                    if (first.flingRunnable == null) {
                                        Context ctx = this.getContext();
                                        first.flingRunnable = new FlingRunnable(ctx);
                                    }

                                    FlingRunnable runnable = touchTrackers[0].flingRunnable;
                                    // Signs are flipped because pulling the content up has to
                                    // scroll toward larger offsets.
                                    int flingVelocityX = -velocityX;
                                    int flingVelocityY = -velocityY;
                                    runnable.view = this;
                                    long startX = this.myScrollX;
                                    long startY = this.myScrollY;
                                    runnable.lastX = startX;
                                    runnable.lastY = startY;
                                    FlingScroller flingScroller = runnable.scroller;
                                    boolean flywheel = flingScroller.flywheel;
                                    float physicalCoeff = flingScroller.physicalCoeff;
                                    float friction = flingScroller.friction;
                                    // A new fling in the same direction adds to the velocity of the running one.
                                    if (flywheel && !flingScroller.finished) {
                                        float oldVelocity;
                                        // Speed of the fling still running: the stored current
                                        // speed in mode 1, otherwise the start speed minus the
                                        // slowdown since it began.
                                        if (flingScroller.mode == 1) {
                                            oldVelocity = flingScroller.currVelocityX;
                                        } else {
                                            float velocity = flingScroller.velocity;
                                            float deceleration = flingScroller.decelerationCoeff;
                                            oldVelocity = velocity - (int) (AnimationUtils.currentAnimationTimeMillis() - flingScroller.startTime) * deceleration
                                                    / 2000.0F;
                                        }
                                        // The old speed is split along the old fling's direction;
                                        // a new fling adds it only when both axes point the same
                                        // way.
                                        float distanceX = flingScroller.finalX - flingScroller.startX;
                                        float distanceY = flingScroller.finalY - flingScroller.startY;
                                        float distance = (float) Math.hypot(distanceX, distanceY);
                                        float oldVelocityX = distanceX / distance * oldVelocity;
                                        float oldVelocityY = distanceY / distance * oldVelocity;
                                        float newVelocityX = flingVelocityX;
                                        if (Math.signum(newVelocityX) == Math.signum(oldVelocityX)) {
                                            float newVelocityY = flingVelocityY;
                                            if (Math.signum(newVelocityY) == Math.signum(oldVelocityY)) {
                                                flingVelocityX = (int) (newVelocityX + oldVelocityX);
                                                flingVelocityY = (int) (newVelocityY + oldVelocityY);
                                            }
                                        }
                                    }
                                    flingScroller.mode = 1;
                                    flingScroller.finished = false;
                                    float velocity = (float) Math.hypot(flingVelocityX, flingVelocityY);
                                    flingScroller.velocity = velocity;
                                    // Fling length and time follow the spline model: duration is
                                    // exp(ln(|v| * 0.35 / (friction * coeff)) / (ratio - 1))
                                    // seconds turned into milliseconds, and distance is friction *
                                    // coeff * exp(ratio / (ratio - 1) * the same logarithm).
                                    double splineDeceleration = Math.log(Math.abs(velocity) * 0.35F / (friction * physicalCoeff));
                                    double decelerationRate = FlingScroller.DECELERATION_RATIO;
                                    double decelerationRateMinusOne = decelerationRate - 1.0;
                                    flingScroller.duration = (int) (Math.exp(splineDeceleration / decelerationRateMinusOne) * 1000.0);
                                    flingScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                                    flingScroller.startX = startX;
                                    flingScroller.startY = startY;
                                    float coeffX = velocity == 0.0F ? 1.0F : flingVelocityX / velocity;
                                    float coeffY = velocity != 0.0F ? flingVelocityY / velocity : 1.0F;
                                    double totalDistance = Math.exp(decelerationRate / decelerationRateMinusOne
                                            * Math.log(Math.abs(velocity) * 0.35F / (friction * physicalCoeff)))
                                            * (friction * physicalCoeff);
                                    // pendingDuration receives the signed total distance.
                                    flingScroller.pendingDuration = (long) (Math.signum(velocity) * totalDistance);
                                    flingScroller.maxX = Long.MAX_VALUE;
                                    flingScroller.maxY = Long.MAX_VALUE;
                                    // The end points split the distance by the direction of the
                                    // speed and are clamped at 0; the maximum is Long.MAX_VALUE,
                                    // so there is no upper clamp here.
                                    flingScroller.finalX = startX + (int) Math.round(coeffX * totalDistance);
                                    flingScroller.finalX = Math.min(flingScroller.finalX, flingScroller.maxX);
                                    flingScroller.finalX = Math.max(flingScroller.finalX, 0L);
                                    flingScroller.finalY = startY + (int) Math.round(totalDistance * coeffY);
                                    flingScroller.finalY = Math.min(flingScroller.finalY, flingScroller.maxY);
                                    flingScroller.finalY = Math.max(flingScroller.finalY, 0L);
                                    // State 3 is set before the runner is posted to the view.
                                    runnable.state = 3;
                                    runnable.view.post(runnable);
                                }

                                // The velocity tracker goes back to the pool at the end of each
                                // flung gesture and a new one is taken at the next move.
                                VelocityTracker finishedTracker = touchTrackers[0].velocityTracker;
                                if (finishedTracker != null) {
                                    finishedTracker.recycle();
                                    touchTrackers[0].velocityTracker = null;
                                }
                                handled = true;
                            } else {
                                handled = false;
                            }
                        } else {
                            handled = false;
                        }
                    } else {
                        if (touchTrackers.length > 0) {
                            // A new touch stops a running fling and cancels the long press it
                            // might start.
                            FlingRunnable runnable = touchTrackers[0].flingRunnable;
                            if (runnable != null) {
                                runnable.stop();
                                super.cancelLongPress();
                            }
                        }

                        // Old trackers are dropped so each gesture starts with one fresh
                        // TouchTracker span.
                        for (int i = 0; i < touchTrackers.length; ++i) {
                            text.removeSpan(touchTrackers[i]);
                        }

                        float downX = event.getX();
                        float downY = event.getY();
                        long scrollX = this.myScrollX;
                        long scrollY = this.myScrollY;
                        TouchTracker newTouchItem = new TouchTracker();
                        newTouchItem.touchX = downX;
                        newTouchItem.touchY = downY;
                        newTouchItem.scrollX = scrollX;
                        newTouchItem.scrollY = scrollY;
                        newTouchItem.velocityTracker = null;
                        newTouchItem.flingRunnable = null;
                        text.setSpan(newTouchItem, 0L, 0L, 17);
                        handled = true;
                    }

                    if (this.isFocused() && !this.suppressTouch) {
                        int selectAction = event.getAction();
                        Object lastTapDown = HexMovementMethod.LAST_TAP_DOWN;
                        if (selectAction != MotionEvent.ACTION_DOWN) {
                            if (selectAction != MotionEvent.ACTION_UP) {
                                // While the selecting meta test holds (state 1 equal to 1, or
                                // state 2048 non-zero), a handled move with an active selection
                                // span selects the one byte at the stored tap-down offset.
                                if (selectAction == MotionEvent.ACTION_MOVE
                                        && (MetaKeys.getMetaState(text, 1) == 1 || MetaKeys.getMetaState(text, 2048) != 0)
                                        && handled) {
                                    super.cancelLongPress();
                                    SelectionSpan[] selectionSpans = (SelectionSpan[]) text.getSpans(0L, pieces.length, SelectionSpan.class);
                                    if (selectionSpans.length > 0 && selectionSpans[0].active) {
                                        this.hitTest(event.getX(), event.getY());
                                        long tapOffset = text.getStart(lastTapDown);
                                        text.nibble = 0;
                                        Selections.setSelection(text, tapOffset, 1L + tapOffset);
                                    }
                                    handled = true;
                                }
                            } else {
                                // An up moves the selection only when the view did not scroll
                                // since the down.
                                if ((downScrollY < 0L || downScrollY == this.myScrollY) && (downScrollX < 0L || downScrollX == this.myScrollX)) {
                                    CursorPosition hitPosition = this.hitTest(event.getX(), event.getY());
                                    int currentNibble = hitPosition.nibble;
                                    long downPos = hitPosition.offset;
                                    SelectionSpan[] selectionSpans = (SelectionSpan[]) text.getSpans(0L, pieces.length, SelectionSpan.class);
                                    // An active selection drag ends at this up: the selecting
                                    // marker, the selection spans and the tap-down anchor are
                                    // removed.
                                    if (selectionSpans.length > 0 && selectionSpans[0].active) {
                                        text.removeSpan(MetaKeys.SELECTING);
                                        for (SelectionSpan span : selectionSpans) {
                                            text.removeSpan(span);
                                        }
                                        text.removeSpan(lastTapDown);
                                    }
                                    boolean selecting = MetaKeys.getMetaState(text, 1) == 1 || MetaKeys.getMetaState(text, 2048) != 0;
                                    CursorSpan[] cursorSpans = (CursorSpan[]) text.getSpans(0L, pieces.length, CursorSpan.class);
                                    long end = text.getStart(Selections.SELECTION_END_KEY);
                                    boolean doubleTap;
                                    // A second up within the double-tap timeout and less than 5
                                    // bytes from the cursor is a double tap; the first up creates
                                    // the CursorSpan that holds the time.
                                    if (cursorSpans.length > 0) {
                                        doubleTap = event.getEventTime() - cursorSpans[0].upTime <= ViewConfiguration.getDoubleTapTimeout()
                                                && Math.abs(downPos - end) < 5L;
                                        cursorSpans[0].upTime = event.getEventTime();
                                    } else {
                                        CursorSpan newCursorTap = new CursorSpan();
                                        newCursorTap.upTime = event.getEventTime();
                                        text.setSpan(newCursorTap, 0L, pieces.length, 18);
                                        doubleTap = false;
                                    }
                                    // While selecting, an ending drag leaves the selection as it
                                    // is, otherwise the cursor goes to the tapped byte and half; a
                                    // double tap selects one byte; a plain tap puts the cursor on
                                    // the tapped byte and half.
                                    if (selecting) {
                                        text.removeSpan(lastTapDown);
                                        if (selectionSpans.length > 0 && selectionSpans[0].active) {
                                            text.removeSpan(MetaKeys.SELECTING);
                                        } else {
                                            text.nibble = currentNibble;
                                            Selections.setCursor(text, downPos);
                                        }
                                    } else if (doubleTap) {
                                        text.nibble = 0;
                                        this.selectByteAt(downPos);
                                    } else {
                                        text.nibble = currentNibble;
                                        Selections.setCursor(text, downPos);
                                    }

                                    // Each tap then updates and unlocks the cap, alt, sym and
                                    // selecting meta states, so a locked state ends with the tap.
                                    NoCopySpan.Concrete cap = MetaKeys.CAP;
                                    MetaKeys.adjust(text, cap);
                                    NoCopySpan.Concrete alt = MetaKeys.ALT;
                                    MetaKeys.adjust(text, alt);
                                    NoCopySpan.Concrete sym = MetaKeys.SYM;
                                    MetaKeys.adjust(text, sym);
                                    MetaKeys.resetLock(text, cap);
                                    MetaKeys.resetLock(text, alt);
                                    MetaKeys.resetLock(text, sym);
                                    MetaKeys.resetLock(text, MetaKeys.SELECTING);
                                }
                                handled = true;
                            }
                        } else {
                            boolean selecting = MetaKeys.getMetaState(text, 1) == 1 || MetaKeys.getMetaState(text, 2048) != 0;
                            long downPos = this.hitTest(event.getX(), event.getY()).offset;
                            long clampedPos = Math.min(downPos, pieces.length);
                            // While selecting, the down anchors the tap span and keeps the parent
                            // from taking over the gesture.
                            if (selecting) {
                                text.setSpan(lastTapDown, clampedPos, clampedPos, 34);
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                SelectionSpan[] selectionSpans = (SelectionSpan[]) text.getSpans(0L, pieces.length, SelectionSpan.class);
                                if (selectionSpans.length > 0) {
                                    // A second down within the double-tap timeout and less than 3
                                    // bytes from the cursor starts a selection drag; every down
                                    // records its time for the next check.
                                    if (event.getEventTime() - selectionSpans[0].downTime <= ViewConfiguration.getDoubleTapTimeout()
                                            && Math.abs(downPos - text.getStart(Selections.SELECTION_END_KEY)) < 3L) {
                                        selectionSpans[0].active = true;
                                        text.setSpan(MetaKeys.SELECTING, 0L, 0L, 16777233);
                                        this.getParent().requestDisallowInterceptTouchEvent(true);
                                        text.setSpan(lastTapDown, clampedPos, clampedPos, 34);
                                    }
                                    selectionSpans[0].downTime = event.getEventTime();
                                } else {
                                    SelectionSpan newSelection = new SelectionSpan();
                                    newSelection.downTime = event.getEventTime();
                                    newSelection.active = false;
                                    text.setSpan(newSelection, 0L, pieces.length, 18);
                                }
                            }
                        }
                    }

                    // If this event scrolled, the insertion popup is hidden and an active
                    // selection's handles follow the new position.
                    if (this.myScrollX != oldScrollX || this.myScrollY != oldScrollY) {
                        this.hideInsertionPopup();
                        SelectionController selection = this.selectionController;
                        if (selection != null && selection.active) {
                            selection.updateSelection();
                        }
                    }

                    // When a focused touch ends, a real selection opens the selection action mode;
                    // a collapsed one closes any action mode and shows the insertion handle.
                    if (action == MotionEvent.ACTION_UP && this.isFocused()) {
                        if (this.text.getStart(Selections.SELECTION_START_KEY) != this.text.getStart(Selections.SELECTION_END_KEY)) {
                            this.startSelectionActionMode();
                        } else {
                            this.finishActionMode();
                            this.collapseSelection();
                            SelectionController2 insertion = this.getInsertionController();
                            insertion.updateHandle();
                            insertion.longPressController.show();
                        }
                    }

                    if (handled) {
                        return true;
                    }
                }
            }
        }
        return handledBySuper;
    }


    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus clears the blink's cancelled flag and, if the view itself has
        // focus, restarts the blink from now.
        if (hasWindowFocus) {
            Blink currentBlink = this.blink;
            if (currentBlink != null) {
                currentBlink.cancelled = false;
                if (this.isFocused()) {
                    this.lastInputTime = SystemClock.uptimeMillis();
                    this.scheduleBlink();
                }
            }
            return;
        }

        // Losing window focus stops the blink and hides both popups.
        Blink currentBlink = this.blink;
        if (currentBlink != null) {
            currentBlink.cancel();
        }

        this.hideEditorOverlays();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than View.VISIBLE hides both popups.
        if (visibility != 0) {
            this.hideEditorOverlays();
        }
    }

    @Override
    public final boolean performLongClick() {
        // A handled long press sets a flag that makes the next ACTION_UP skip caret placement.
        if (super.performLongClick()) {
            this.longPressHandled = true;
            return true;
        }

        return false;
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return false;
    }

    /**
     * Runs a menu or shortcut action on the current selection. Returns false for a null document
     * or an unknown id; every known id returns true, even when the action could not run (undo with
     * no history, cut on a frozen document).
     */
    public final boolean performMenuAction(int menuAction) {
        this.contextMenuMode = -1;
        SpannedBuffer text = this.text;
        if (text == null) {
            return false;
        }

        Object startKey = Selections.SELECTION_START_KEY;
        long selStart = text.getStart(startKey);
        Object endKey = Selections.SELECTION_END_KEY;
        long selEnd = text.getStart(endKey);
        // Both ends are clamped at 0 and ordered, so -1 positions give an empty range at 0.
        long minSelPos = Math.max(0L, Math.min(selStart, selEnd));
        long max = Math.max(0L, Math.max(selStart, selEnd));

        if (menuAction == android.R.id.selectAll) {
            Selections.setSelection(text, 0L, text.pieces.length);
            this.startSelectionActionMode();
            return true;
        }

        if (menuAction == android.R.id.startSelectingText) {
            // With a navigation device the action does nothing but still returns true.
            if (!this.navigationDevice) {
                this.selectByteAt(text.getStart(startKey));
                this.startSelectionActionMode();
                return true;
            }
        } else if (menuAction == android.R.id.stopSelectingText) {
            Selections.setCursor(text, text.getStart(endKey));
            return true;
        } else if (menuAction == undoId) {
            if (this.canUndo()) {
                this.undo();
                return true;
            }
        } else if (menuAction == redoId) {
            SpannedBuffer current = this.text;
            if (current != null) {
                DiffChange history = current.history;
                if (history.inserted > history.deleted) {
                    this.redo();
                    return true;
                }
            }
        } else if (menuAction == android.R.id.cut) {
            // Cut and copy stop above 512000 bytes with a toast and return true without touching
            // the clipboard.
            if (max - minSelPos > 512000L) {
                Toast.makeText(this.getContext(), in.mfile.R.string.toast_overflow_of_limit, Toast.LENGTH_LONG).show();
                return true;
            }

            if (!text.frozen) {
                text.checkRange(minSelPos, "byteRange", max);
                byte[] buffer = text.pieces.readRange(minSelPos, max);
                // Each byte becomes the character with the same code from 0 to 255, so byte -1
                // becomes U+00FF and the clipboard text keeps every byte.
                char[] buf = new char[buffer.length];
                for (int x = 0; x < buffer.length; ++x) {
                    buf[x] = (char) (buffer[x] & 0xff);
                }

                this.setPrimaryClip(ClipData.newPlainText("text", new String(buf)));
                // The delete runs inside a batch.
                this.beginEdit();
                text.delete(minSelPos, max);
                this.endEdit();
                this.collapseSelection();
                return true;
            }
        } else if (menuAction == android.R.id.copy) {
            if (max - minSelPos > 512000L) {
                Toast.makeText(this.getContext(), in.mfile.R.string.toast_overflow_of_limit, Toast.LENGTH_LONG).show();
                return true;
            }

            text.checkRange(minSelPos, "byteRange", max);
            byte[] buffer = text.pieces.readRange(minSelPos, max);
            char[] buf = new char[buffer.length];
            for (int x = 0; x < buffer.length; ++x) {
                buf[x] = (char) (buffer[x] & 0xff);
            }

            this.setPrimaryClip(ClipData.newPlainText("text", new String(buf)));
            this.collapseSelection();
            Toast.makeText(this.getContext(), in.mfile.R.string.copied, Toast.LENGTH_LONG).show();
            return true;
        } else if (menuAction == android.R.id.paste) {
            if (!text.frozen) {
                ClipData clip = this.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence paste = clip.getItemAt(0).coerceToText(this.getContext());
                    if (!TextUtils.isEmpty(paste)) {
                        this.beginEdit();
                        // Each pasted character keeps its low 8 bits, the reverse of copy: U+00FF
                        // becomes 0xFF, and U+20AC becomes 0xAC.
                        char[] bufferChars = paste.toString().toCharArray();
                        int length = bufferChars.length;
                        byte[] replacement = new byte[length];
                        for (int x = 0; x < bufferChars.length; ++x) {
                            replacement[x] = (byte) (bufferChars[x] & 0xff);
                        }

                        // The pasted bytes replace the selection, or are inserted at a collapsed
                        // cursor, and the cursor goes just past them, clamped to the new length.
                        text.replace(minSelPos, max, replacement);
                        Selections.setCursor(text, Math.min(minSelPos + length, text.pieces.length));
                        this.endEdit();
                    }

                    this.collapseSelection();
                }
            }
        } else if (menuAction == copyAsId) {
            // Copy-as and paste-from store the submenu mode and reopen the context menu, which
            // onCreateContextMenu then fills.
            this.contextMenuMode = 1;
            this.showContextMenu();
            return true;
        } else if (menuAction == pasteFromId) {
            this.contextMenuMode = 2;
            this.showContextMenu();
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens a batch on the current document; each call has to be matched by endEdit, and both do
     * nothing without a document.
     */
    public final void beginEdit() {
        SpannedBuffer buffer = this.text;
        if (buffer == null) {
            return;
        }
        buffer.beginBatch();
    }

    public final void endEdit() {
        SpannedBuffer buffer = this.text;
        if (buffer == null) {
            return;
        }
        buffer.endBatch();
    }

    /**
     * Does nothing for an empty document or when focus cannot be taken. Otherwise it hides the
     * insertion popup, shows both selection handles and starts a floating action mode whose
     * callback wraps ActionCallback.
     */
    public final void startSelectionActionMode() {
        if (this.text.pieces.length == 0L) {
            return;
        }

        if (!this.requestFocus()) {
            return;
        }

        SelectionController controller = this.getSelectionController();
        HexView view = controller.view;
        view.hideInsertionPopup();
        controller.active = true;
        controller.updateSelection();
        controller.startHandle.show();
        controller.endHandle.show();
        ActionCallback callback = new ActionCallback(view, 0);
        view.actionMode = view.startActionMode(new ActionModeWrapper(view, callback), ActionMode.TYPE_FLOATING);

        this.actionModeActive = true;
    }

    /**
     * Finishes the current action mode, if any; actionModeActive is left for collapseSelection.
     */
    public final void finishActionMode() {
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    // Collapses the selection to its end and leaves selection action mode
    public final void collapseSelection() {
        // Does nothing unless the selection action mode flag is set, and does not finish the
        // ActionMode object.
        if (this.actionModeActive) {
            this.hideSelectionPopup();
            long selend = this.text.getStart(Selections.SELECTION_END_KEY);
            Selections.setCursor(this.text, selend);
            this.actionModeActive = false;
        }
    }

    /**
     * Undoes the changes back to the previous group boundary (change type 3)
     * and selects the bytes that were restored.
     */
    public final void undo() {
        // Clears the half-byte state, then for an unfrozen document steps the history cursor back
        // over one group and reverses each change in it.
        SpannedBuffer buffer = this.text;
        if (buffer != null) {
            buffer.nibble = 0;
            long finalSelPosition;
            long selLen;
            if (!buffer.frozen) {
                DiffChange history = buffer.history;
                ArrayList changes = (ArrayList) history.buffer;
                // If the cursor sits on a group marker it first steps below it, so the walk starts
                // inside the group being undone.
                if (((HexConfig) changes.get(history.deleted)).columns == 3) {
                    int position = history.deleted;
                    if (position > 0) {
                        history.deleted = position - 1;
                    }
                }
                int boundary;
                // Walks down to the previous marker or to entry 0; the entries between are the
                // changes to reverse, counted by opCount.
                for (boundary = history.deleted; ((HexConfig) changes.get(boundary)).columns != 3 && boundary > 0; boundary--) {
                }
                int opCount = history.deleted - boundary;
                int previousType = 0;
                selLen = 0L;
                long restoredLength = 0L;
                long removedLength = 0L;
                finalSelPosition = -1L;
                long restoredStart = -1L;
                long lastRestored = -1L;
                long lastRemoved = -1L;
                for (int step = 0; step < opCount; step++) {
                    DiffChange current = buffer.history;
                    HexConfig change = (HexConfig) ((ArrayList) current.buffer).get(current.deleted);
                    DorviLin dorviLin = buffer.pieces;
                    int type = change.columns;
                    // Type 1 entries are reversed by cutting their bytes and style runs out;
                    // endOffset holds the change length, and a change longer than the document
                    // stops with an exception.
                    if (type == 1) {
                        long length = dorviLin.length;
                        long changeLength = change.endOffset;
                        if (length < changeLength) {
                            throw new IllegalStateException("performUndoStep: deletion must be less than document length.");
                        }
                        dorviLin.cutRange(change.startOffset, changeLength);
                        buffer.spans.removeRange(change.startOffset, change.endOffset);
                    } else if (type == 2 && change.endOffset > 0L) {
                        Buffer2 data = change.formatter;
                        List dataPieces = (List) data.pieces;
                        if (dataPieces != null) {
                            dorviLin.insertPieces(change.startOffset, dataPieces);
                        } else {
                            byte[] bytes = (byte[]) data.bytes;
                            if (bytes != null) {
                                dorviLin.insertAt(change.startOffset, bytes);
                            }
                        }
                        long position = change.startOffset;
                        for (Span run : (List<Span>) change.rows) {
                            ArchiveSelectionListener styleMap = buffer.spans;
                            int style = run.offset;
                            long runLength = run.length;
                            styleMap.allocateRange(position, style, runLength);
                            position += runLength;
                        }
                    }
                    buffer.history.deleted--;
                    int typeBefore;
                    // Spans are shifted the way an insertion (type 2) or a deletion (type 1) at
                    // that place would shift them.
                    if (change.columns == 2) {
                        SpanListener[] watchers = buffer.beginSpanChange(change.startOffset, 0L, change.endOffset);
                        long start = change.startOffset;
                        long length = change.endOffset;
                        typeBefore = previousType;
                        buffer.shiftSpans(watchers, start, 0L, length);
                    } else {
                        typeBefore = previousType;
                        SpanListener[] watchers = buffer.beginSpanChange(change.startOffset, change.endOffset, 0L);
                        long start = change.startOffset;
                        long length = change.endOffset;
                        buffer.shiftSpans(watchers, start + length, length, 0L);
                    }
                    finalSelPosition = change.startOffset;
                    previousType = change.columns;
                    // Undoing a one-byte insertion at 10 and then restoring a one-byte deletion at
                    // 10 leaves a plain cursor at 10; any other restore selects the bytes of the
                    // last change reversed.
                    if (previousType == 2) {
                        if (restoredStart != -1L && finalSelPosition == lastRestored) {
                            restoredLength += change.endOffset;
                        } else {
                            restoredLength = change.endOffset;
                            restoredStart = finalSelPosition;
                        }
                        selLen = typeBefore == 1 && lastRemoved == finalSelPosition && restoredLength == 1L && removedLength == 1L
                                ? 0L : change.endOffset;
                        lastRestored = finalSelPosition;
                    } else if (previousType == 1) {
                        removedLength = change.endOffset;
                        lastRemoved = finalSelPosition;
                        restoredStart = -1L;
                        lastRestored = -1L;
                        selLen = 0L;
                        restoredLength = 0L;
                    }
                }
            } else {
                finalSelPosition = -1L;
                selLen = 0L;
            }

            // The selection is set once, after the whole group, at the last change reversed.
            if (finalSelPosition != -1L) {
                Selections.setSelection(buffer, finalSelPosition, selLen + finalSelPosition);
            }
        }
    }

    /**
     * While a finger moves, the floating action mode is hidden and the pending dismiss is dropped;
     * when the touch ends or is cancelled, the dismiss task is posted after the double-tap
     * timeout.
     */
    public final void updateActionModeOnTouch(MotionEvent event) {
        if (this.actionMode == null) {
            return;
        }

        int masked = event.getActionMasked();
        DelayedTapTask dismiss = this.dismissRunnable;
        if (masked != MotionEvent.ACTION_UP && masked != MotionEvent.ACTION_CANCEL) {
            if (masked == MotionEvent.ACTION_MOVE && this.actionMode != null) {
                this.removeCallbacks(dismiss);
                this.actionMode.hide(-1);
            }

            return;
        }

        if (this.actionMode != null) {
            this.postDelayed(dismiss, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    /**
     * Redoes the changes up to the next group boundary (change type 3)
     * and selects the bytes that were inserted again.
     */
    public final void redo() {
        // Mirrors undo upward: clears the half-byte state, then replays the changes from the
        // history cursor to the next marker or to the end of the history.
        SpannedBuffer buffer = this.text;
        if (buffer != null) {
            buffer.nibble = 0;
            long finalSelPosition;
            long selLen;
            if (!buffer.frozen) {
                DiffChange history = buffer.history;
                ArrayList changes = (ArrayList) history.buffer;
                int position = history.deleted;
                // A cursor sitting on a marker steps past it first, so the walk starts inside the
                // next group.
                if (position < history.inserted && ((HexConfig) changes.get(position)).columns == 3) {
                    history.deleted++;
                }
                int boundary;
                for (boundary = history.deleted; boundary < history.inserted && ((HexConfig) changes.get(boundary)).columns != 3; boundary++) {
                }
                int opCount = boundary - history.deleted;
                int previousType = 0;
                selLen = 0L;
                long removedLength = 0L;
                finalSelPosition = -1L;
                long removedStart = -1L;
                long lastRemoved = -1L;
                for (int step = 0; step < opCount; step++) {
                    DiffChange current = buffer.history;
                    HexConfig change = (HexConfig) ((ArrayList) current.buffer).get(current.deleted);
                    DorviLin dorviLin = buffer.pieces;
                    DiffChange redoHistory = buffer.history;
                    HexConfig redoChange = (HexConfig) ((ArrayList) redoHistory.buffer).get(redoHistory.deleted);
                    int type = redoChange.columns;
                    // Replaying type 1 reinserts its saved bytes and style runs; replaying type 2
                    // cuts its range out again.
                    if (type == 1) {
                        if (redoChange.endOffset > 0L) {
                            Buffer2 data = redoChange.formatter;
                            List dataPieces = (List) data.pieces;
                            if (dataPieces != null) {
                                dorviLin.insertPieces(redoChange.startOffset, dataPieces);
                            } else {
                                byte[] bytes = (byte[]) data.bytes;
                                if (bytes != null) {
                                    dorviLin.insertAt(redoChange.startOffset, bytes);
                                }
                            }
                            long runPosition = redoChange.startOffset;
                            for (Span run : (List<Span>) redoChange.rows) {
                                ArchiveSelectionListener styleMap = buffer.spans;
                                int style = run.offset;
                                long runLength = run.length;
                                styleMap.allocateRange(runPosition, style, runLength);
                                runPosition += runLength;
                            }
                        }
                    } else if (type == 2) {
                        dorviLin.cutRange(redoChange.startOffset, redoChange.endOffset);
                        buffer.spans.removeRange(redoChange.startOffset, redoChange.endOffset);
                    }
                    redoHistory.deleted++;
                    int typeBefore;
                    if (change.columns == 1) {
                        SpanListener[] watchers = buffer.beginSpanChange(change.startOffset, 0L, change.endOffset);
                        long start = change.startOffset;
                        typeBefore = previousType;
                        buffer.shiftSpans(watchers, start, 0L, change.endOffset);
                    } else {
                        typeBefore = previousType;
                        SpanListener[] watchers = buffer.beginSpanChange(change.startOffset, change.endOffset, 0L);
                        long start = change.startOffset;
                        long length = change.endOffset;
                        buffer.shiftSpans(watchers, start + length, length, 0L);
                    }
                    finalSelPosition = change.startOffset;
                    previousType = change.columns;
                    // A one-byte insertion right after a one-byte deletion at the same place
                    // leaves a cursor there; other insertions select their bytes, and deletions
                    // leave a cursor.
                    if (previousType == 1) {
                        selLen = typeBefore == 2 && lastRemoved == finalSelPosition && removedLength == 1L && change.endOffset == 1L
                                ? 0L : change.endOffset;
                        removedStart = -1L;
                        lastRemoved = -1L;
                        removedLength = 0L;
                    } else if (previousType == 2) {
                        if (removedStart != -1L && finalSelPosition == lastRemoved) {
                            removedLength += change.endOffset;
                        } else {
                            removedLength = change.endOffset;
                            removedStart = finalSelPosition;
                        }
                        lastRemoved = finalSelPosition;
                        selLen = 0L;
                    }
                }
            } else {
                finalSelPosition = -1L;
                selLen = 0L;
            }

            if (finalSelPosition != -1L) {
                Selections.setSelection(buffer, finalSelPosition, selLen + finalSelPosition);
            }
        }
    }

    /**
     * Selects the one byte at p, moving p to the last byte when it is at or past the end; an empty
     * document selects nothing.
     */
    public final void selectByteAt(long p) {
        SpannedBuffer buffer = this.text;
        long length = buffer.pieces.length;
        if (p >= length) {
            p = length - 1L;
        }

        if (p >= 0L) {
            Selections.setSelection(buffer, p, 1L + p);
        }
    }


    /**
     * Positioned context menu requests are refused; menus come through showContextMenu without a
     * position.
     */
    @Override
    public final boolean showContextMenu(float x, float y) {
        return false;
    }

    /**
     * Writes bytes at the selection; returns -1 when handled, 0 otherwise.
     */
    public final int insertBytes(byte[] bytes) {
        // Returns -1 after writing and 0 when there is no document, no bytes, or a selection
        // outside the document.
        SpannedBuffer buffer = this.text;
        if (buffer != null) {
            DorviLin dorvilin = buffer.pieces;
            if (bytes != null && bytes.length != 0) {
                long nstart = buffer.getStart(Selections.SELECTION_START_KEY);
                long nend = buffer.getStart(Selections.SELECTION_END_KEY);
                if (nstart > nend) {
                    long tmp = nend;
                    nend = nstart;
                    nstart = tmp;
                }

                if (nstart >= 0L && nend <= dorvilin.length) {
                    buffer.beginBatch();
                    // A selection is replaced whole, whatever the edit mode.
                    if (nstart != nend) {
                        buffer.replace(nstart, nend, bytes);
                    } else {
                        long replaceEnd;
                        // In overwrite mode as many bytes as are written get replaced, clamped at
                        // the end: with length 10, cursor 8 and 4 bytes, bytes 8 to 9 are replaced
                        // and the document grows to 12. In insert mode nothing is replaced.
                        if (this.editMode == 0) {
                            replaceEnd = bytes.length + nstart;
                            long length = dorvilin.length;
                            if (replaceEnd > length) {
                                replaceEnd = length;
                            }
                        } else {
                            replaceEnd = nstart;
                        }
                        buffer.replace(nstart, replaceEnd, bytes);
                    }
                    buffer.endBatch();
                    // The cursor goes just past the written bytes.
                    Selections.setCursor(buffer, nstart + bytes.length);
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Types one hex digit. The buffer's nibble tells whether the high or the low half is next.
     */
    public final void inputNibble(SpannedBuffer buffer, int nibble) {
        DorviLin dorvilin = buffer.pieces;
        long dorvilinLength = dorvilin.length;
        long nStart = buffer.getStart(Selections.SELECTION_START_KEY);
        long nEnd = buffer.getStart(Selections.SELECTION_END_KEY);
        if (nStart > nEnd) {
            long tmp = nEnd;
            nEnd = nStart;
            nStart = tmp;
        }

        // With a selection, the selection is replaced by one byte holding the typed digit in its
        // high half and 0 in its low half, and the cursor waits on that byte for the low digit.
        if (nStart != nEnd) {
            buffer.replace(nStart, nEnd, new byte[]{(byte) (nibble << 4)});
            buffer.nibble = 1;
            Selections.setCursor(buffer, nStart);
        } else {
            boolean halfWritten = buffer.nibble != 0;
            if (nEnd < dorvilinLength) {
                // Insert mode with no half byte typed inserts a new byte for the high digit;
                // otherwise the digit overwrites one half of the byte at the cursor and keeps the
                // other. With 0x3C at the cursor, typing A gives 0xAC, then typing 5 gives 0xA5.
                if (this.editMode == 1 && !halfWritten) {
                    buffer.insert(nEnd, new byte[]{(byte) (nibble << 4)});
                } else {
                    byte oldByte = buffer.byteAt(nEnd);
                    buffer.replace(nEnd, nEnd + 1L,
                            halfWritten ? new byte[]{(byte) ((oldByte & 0xf0) | (nibble & 0xf))}
                                    : new byte[]{(byte) ((nibble << 4) | (oldByte & 0x0f))});
                }
            } else if (nEnd == dorvilinLength) {
                byte insertedByte = (byte) (halfWritten ? nibble & 0xf : nibble << 4);
                buffer.insert(dorvilin.length, new byte[]{insertedByte});
            }

            // After the low digit the cursor moves to the next byte, clamped to the length; after
            // the high digit it stays and waits for the low one.
            if (halfWritten) {
                buffer.nibble = 0;
                nEnd = Math.min(nEnd + 1L, dorvilin.length);
            } else {
                buffer.nibble = 1;
            }

            Selections.setCursor(buffer, nEnd);
        }
    }

    /**
     * When the caret can blink, its callback is moved to 500 ms after the last input, so each
     * input restarts the cycle; otherwise any pending blink is removed.
     */
    public final void scheduleBlink() {
        if (this.cursorVisible && this.text != null && this.isEnabled() && this.blinkCursor) {
            if (this.blink == null) {
                this.blink = new Blink(this);
            }

            Blink currentBlink = this.blink;
            currentBlink.removeCallbacks(currentBlink);
            Blink nextBlink = this.blink;
            nextBlink.postAtTime(nextBlink, this.lastInputTime + 500L);
            return;
        }

        Blink currentBlink = this.blink;
        if (currentBlink != null) {
            currentBlink.removeCallbacks(currentBlink);
        }
    }

    /**
     * Does not reschedule the blink; the next scheduleBlink call applies the new value.
     */
    public void setBlinkCursor(boolean flag) {
        this.blinkCursor = flag;
    }

    /**
     * While true, the start-selecting menu action does not select a byte.
     */
    public void setNavigationDevice(boolean flag) {
        this.navigationDevice = flag;
    }

    /** Drag data of the touch in progress, if any; a long press resets its mode to 0. */
    public commons.text.DragState dragState;
}
