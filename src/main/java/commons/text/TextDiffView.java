/*
 * Shows two Scintilla editors side by side with two line-number gutters between them and a
 * full-size overlay view on top. Edits in either editor reach afterTextChanged, which calls
 * scheduleDiff; the debounced main-thread handler then diffs both document buffers, replaces
 * diffBlocks and invalidates the overlay. The same diffBlocks array drives moveToPrevDiff and
 * moveToNextDiff, which move the caret in the focused editor, while syncSelection copies one
 * block's text between the documents. onMeasure and onLayout place the children left to right in
 * the order the constructor adds them, so that order must be kept.
 */
package commons.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import in.mfile.R;

import zendelor.Scintilla;

import mao.commons.xdiff.Diff;

import app.diff.DiffChange;

import aterm.terminal.TouchGestureListener;

import app.resources.TextDiffStyleable;

import org.simpleframework.xml.core.DiffHighlighter;

import search.DiffBlockSearch;

public class TextDiffView extends ViewGroup implements EditorTextListener, ScrollChangeListener {

  public final ScintillaView edit1;
  public final ScintillaView edit2;
  public final LineNumberView gutter1;
  public final LineNumberView gutter2;
  /**
   * Copied from edit1; onLayout starts the first child at twice this offset, and onMeasure makes
   * each gutter this much narrower, so the two adjustments cancel out across the row.
   */
  public final int gutterPadding;
  public final GestureDetector gestureDetector;
  public final DiffHighlightView overlay;

  /**
   * Replaced as a whole array by the handler, and readers copy the reference into a local before
   * using it; null before the first diff, when either document is null, or when Diff.diff returns
   * null.
   */
  public volatile DiffChange[] diffBlocks;
  /**
   * Overwritten by applyEditorStyle, which sets cellHeight to twice the margin value it reads for
   * cellWidth.
   */
  public int cellWidth = 50;
  public int cellHeight = 30;

  public final Paint paint = new Paint();
  public Document doc1;
  public Document doc2;
  public DiffHighlighter diffHighlighter;

  /**
   * Passed unchanged to Diff.diff; setDiffFlags reruns the diff only when the value actually
   * changes.
   */
  public int diffFlags = 0;
  public DocumentCallback changeListener;
  /**
   * Each stays 0 unless its attribute is set, because the constructor loop visits only the
   * attribute indexes present.
   */
  public int insertedColor, deletedColor, changedColor;
  /**
   * Filled by toggleWrapMode(false); a value of 0 is read there as nothing saved and is replaced
   * by mode 2 on restore.
   */
  public int savedWrapMode1, savedWrapMode2;


  public TextDiffView(final Context context, AttributeSet attrs) {
    super(context, attrs, 0, 0);
    TypedArray a = context.obtainStyledAttributes(attrs, TextDiffStyleable.attrIds, 0, 0);
    final int N = a.getIndexCount();
    for (int i = 0; i < N; ++i) {
      // Index 2 of TextDiffStyleable.attrIds sets insertedColor, index 0 deletedColor and index 1
      // changedColor; any other index is ignored.
      int attr = a.getIndex(i);
      if (attr == 2) {
        insertedColor = a.getColor(attr, 0x2200ff00);
      } else if (attr == 0) {
        deletedColor = a.getColor(attr, 0x220000ff);
      } else if (attr == 1) {
        changedColor = a.getColor(attr, 0x22ff0000);
      }
    }
    a.recycle();
    removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated without a parent; the layout params come from addView below.
    edit1 = (ScintillaView) inflater.inflate(R.layout.diff_edit, null);
    edit1.setShowLineNumber(false);
    edit2 = (ScintillaView) inflater.inflate(R.layout.diff_edit, null);
    edit2.setShowLineNumber(false);
    gutter1 = new LineNumberView(context, edit1, Gravity.START);
    gutter2 = new LineNumberView(context, edit2, Gravity.END);
    // Width 0 and height MATCH_PARENT (-1); the real widths are set in onMeasure.
    ViewGroup.LayoutParams swrap = new ViewGroup.LayoutParams(0, -1);
    // Add order fixes the left-to-right placement in onLayout: edit1, gutter1, gutter2, edit2.
    addView(edit1, swrap);
    addView(gutter1, swrap);
    addView(gutter2, swrap);
    addView(edit2, swrap);
    overlay = new DiffHighlightView(this, context);
    // Added last so it is drawn after, and therefore over, the editors and gutters.
    addView(overlay, new ViewGroup.LayoutParams(-1, -1));
    // Each editor starts with a document from documentOf(10L), and setDocument1 and setDocument2
    // also turn on undo collection.
    setDocument1(edit1.documentOf(10L));
    setDocument2(edit2.documentOf(10L));
    setSciViewListener(edit1);
    setSciViewListener(edit2);
    gutterPadding = edit1.gutterPadding;
    gestureDetector = new GestureDetector(context, new TouchGestureListener(6, this));
  }

  public static void syncSelection(DiffChange diffBlock, ScintillaView activeEdit, ScintillaView otherEdit, Document activeDoc, Document otherDoc, boolean activeEndWithLF) {
    TextLayout activeLayout = activeEdit.getLayout();
    TextLayout otherLayout = otherEdit.getLayout();
    int inserted = diffBlock.inserted;
    int deleted = diffBlock.deleted;
    int activeLine0 = inserted;
    int activeStart = NativeUtils.getPositionFromLine0(activeLayout.layoutPtr, activeLine0);
    // Equal start and end lines mean the block is empty on this side, so the range collapses to an
    // insertion point and the second native lookup is skipped.
    int activeEnd = (inserted == deleted) ?
            activeStart
            : NativeUtils.getPositionFromLine0(activeLayout.layoutPtr, deleted);
    int line0 = diffBlock.line0;
    int line1 = diffBlock.line1;
    int otherStart = NativeUtils.getPositionFromLine0(otherLayout.layoutPtr, line0);
    int otherEnd = (line0 == line1) ?
            otherStart : NativeUtils.getPositionFromLine0(otherLayout.layoutPtr, line1);
    if (activeEndWithLF) {
      int newEnd = otherDoc.replace(otherStart, otherEnd, activeDoc, activeStart, activeEnd);
      SelectionUtils.setSelection(otherEdit.getText(), newEnd, newEnd);
    } else {
      int newEnd = activeDoc.replace(activeStart, activeEnd, otherDoc, otherStart, otherEnd);
      SelectionUtils.setSelection(activeEdit.getText(), newEnd, newEnd);
    }
  }

  /**
   * Applied to both editors so an edit, a scroll or a focus change in either one reaches this
   * view.
   */
  private void setSciViewListener(ScintillaView edit) {
    edit.addEditorTextListener(this);
    edit.setOnSciScrollChangeListener(this);
    edit.setOnFocusChangeListener(new FocusChangeListener(0, this));
  }

  /**
   * Runs on the main looper; message 1 is the only one handled, and each time it recomputes
   * diffBlocks from the current documents and flags.
   */
  public final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        Document doc1 = TextDiffView.this.doc1;
        Document doc2 = TextDiffView.this.doc2;
        int flags = TextDiffView.this.diffFlags;
        DiffChange[] blocks = null;
        if (doc1 != null && doc2 != null) {
          long bufferPointer1 = doc1.getBufferPointerEndWithLF();
          long bufferPointer2 = doc2.getBufferPointerEndWithLF();
          // Lengths add 1 to match the buffers requested to end with LF, so a 10-character
          // document is diffed with length 11.
          int length1 = doc1.getLength() + 1;
          int length2 = doc2.getLength() + 1;
          int[] changes = Diff.diff(bufferPointer1, length1, bufferPointer2, length2, flags);
          if (changes != null) {
            // Diff.diff returns four ints per block, so the count is length / 4; an array of 10
            // gives 2 blocks, and its last 2 ints are never read.
            int N = changes.length >>> 2;
            blocks = new DiffChange[N];
            int j = 0;
            for (int i = 0; i < N; i++) {
              final int line1 = changes[j++];
              final int line2 = changes[j++];
              final int line3 = changes[j++];
              final int line4 = changes[j++];
              // The four values are passed in the order Diff.diff emits them.
              blocks[i] = new DiffChange(line1, line2, line3, line4, 2);
            }
          }
        }
        // The array is replaced, never changed in place, and postInvalidate then redraws the
        // overlay with it.
        TextDiffView.this.diffBlocks = blocks;
        overlay.postInvalidate();
      }
    }
  };

  /**
   * Tags the delayed diff messages so scheduleDiff removes only those, not untagged ones sent with
   * sendEmptyMessage(1).
   */
  public static final Object messageToken = new Object();

  /**
   * Debounces diffing: each call drops any pending tagged message and posts a new one 500 ms
   * later, so continuous typing produces one diff 500 ms after the last edit.
   */
  public final void scheduleDiff() {
    Handler handler = this.handler;
    if (handler.hasMessages(1, messageToken)) {
      handler.removeMessages(1, messageToken);
    }
    handler.sendMessageDelayed(handler.obtainMessage(1, messageToken), 500);
  }

  /**
   * false saves both current wrap modes and turns wrapping off (0); true restores the saved modes,
   * using 2 for a side that saved 0. Example: modes 1 and 0, toggled off and then on, come back as
   * 1 and 2.
   */
  public final void toggleWrapMode(boolean apply) {
    if (apply) {
      int savedWrapMode1 = this.savedWrapMode1;
      if (savedWrapMode1 == 0) {
        savedWrapMode1 = 2;
      }
      edit1.setWrapMode(savedWrapMode1);
      int savedWrapMode2 = this.savedWrapMode2;
      if (savedWrapMode2 == 0) {
        savedWrapMode2 = 2;
      }
      edit2.setWrapMode(savedWrapMode2);
    } else {
      this.savedWrapMode1 = edit1.getWrapMode();
      this.savedWrapMode2 = edit2.getWrapMode();
      edit1.setWrapMode(0);
      edit2.setWrapMode(0);
    }
    overlay.invalidate();
  }

  /**
   * 1 selects DiffHighlighter(false), 2 selects DiffHighlighter(true), and any other value clears
   * it; the diff then reruns at once without the 500 ms delay.
   */
  public void setDiffHighlightType(int flags) {
    if (flags == 1) {
      diffHighlighter = new DiffHighlighter(false);
    } else if (flags == 2) {
      diffHighlighter = new DiffHighlighter(true);
    } else {
      diffHighlighter = null;
    }
    handler.sendEmptyMessage(1);
  }

  public int getDiffFlags() {
    return diffFlags;
  }

  public Document getDoc1() {
    return doc1;
  }

  public Document getDoc2() {
    return doc2;
  }

  public ScintillaView getEdit1() {
    return edit1;
  }

  public ScintillaView getEdit2() {
    return edit2;
  }

  /**
   * Reports edit1 only, while isWrapping below is true if either editor wraps.
   */
  public int getWrapMode() {
    return edit1.getWrapMode();
  }

  public final boolean isWrapping() {
    return edit1.getWrapMode() != 0 || edit2.getWrapMode() != 0;
  }

  /**
   * Re-applies the fixed diff look: folding, the editors' own line numbers and scale gestures are
   * all off. The background, the cell sizes and the paint color are read from edit1's Scintilla
   * instance.
   */
  public final void applyEditorStyle() {
    edit1.setFold(false);
    edit2.setFold(false);
    edit1.setShowLineNumber(false);
    edit2.setShowLineNumber(false);
    edit1.requestLayout();
    edit2.requestLayout();
    edit1.setScaleGestureEnable(false);
    edit2.setScaleGestureEnable(false);
    gutter1.updatePaint();
    gutter2.updatePaint();
    setBackground(null);
    long sci = edit1.getScintilla();
    setBackgroundColor(Scintilla.getCaretForeColorAt(32, sci));
    cellWidth = Scintilla.getMarginTypeAt(0, sci);
    cellHeight = Scintilla.getMarginTypeAt(0, sci) << 1;
    int c = Scintilla.getMarkerBackColor(32, sci);
    paint.setColor(c);
    paint.setStrokeWidth(3);
  }

  /**
   * Re-layouts when a gutter width changed and schedules a new diff.
   */
  @Override
  public final void afterTextChanged(EditableText editable) {
    // Compares each editor's margin width with the width its gutter has cached and requests a
    // layout only when one differs. gutter2 is checked only when gutter1 is unchanged, and the
    // diff is rescheduled on every call.
    LineNumberView gutter1 = this.gutter1;
    int marginWidth1 = gutter1.editor.getLineNumberMarginWidth();
    if (marginWidth1 != gutter1.marginWidth) {
      gutter1.marginWidth = marginWidth1;
      requestLayout();
    } else {
      LineNumberView gutter2 = this.gutter2;
      int marginWidth2 = gutter2.editor.getLineNumberMarginWidth();
      if (marginWidth2 != gutter2.marginWidth) {
        gutter2.marginWidth = marginWidth2;
        requestLayout();
      }
    }
    scheduleDiff();
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public final boolean moveToPrevDiff() {
    final DiffChange[] diffBlocks = this.diffBlocks;
    if (diffBlocks == null || diffBlocks.length == 0) {
      return false;
    }
    if (edit1.isFocused()) {
      ScintillaView edit = edit1;
      TextLayout layout = edit.getLayout();
      EditableText editable = edit.getEditableText();
      int position = SelectionUtils.getCaret(editable);
      int line = NativeUtils.getLineFromPosition0(layout.layoutPtr, position);
      int idx = DiffBlockSearch.indexOfLeftLine(diffBlocks, line);
      if (idx >= 0) {
        DiffChange[] diff = diffBlocks;
        DiffChange block = diff[idx];
        int fixBlock = block.inserted;
        if (fixBlock == line && idx == 0)
          return false;
        if (fixBlock == line)
          block = diff[idx - 1];
        int lineStart = NativeUtils.getPositionFromLine0(layout.layoutPtr, block.inserted);
        SelectionUtils.setSelection(editable, lineStart, lineStart);
        return true;
      }
      return false;
    } else {
      ScintillaView edit = edit2;
      TextLayout layout = edit.getLayout();
      EditableText editable = edit.getEditableText();
      int position = SelectionUtils.getCaret(editable);
      int line = NativeUtils.getLineFromPosition0(layout.layoutPtr, position);
      int idx = DiffBlockSearch.indexOfRightLine(diffBlocks, line);
      if (idx >= 0) {
        DiffChange[] diff = diffBlocks;
        DiffChange block = diff[idx];
        int fixBlock = block.line0;
        if (fixBlock == line && idx == 0)
          return false;
        if (fixBlock == line)
          block = diff[idx - 1];
        int lineStart = NativeUtils.getPositionFromLine0(layout.layoutPtr, block.line0);
        SelectionUtils.setSelection(editable, lineStart, lineStart);
        return true;
      }
      return false;
    }
  }

  public final boolean moveToNextDiff() {
    DiffChange[] diffBlocks = this.diffBlocks;
    if (diffBlocks == null || diffBlocks.length == 0) {
      return false;
    }
    if (edit1.isFocused()) {
      ScintillaView edit = edit1;
      TextLayout layout = edit.getLayout();
      EditableText editable = edit.getEditableText();
      int position = SelectionUtils.getCaret(editable);
      int line = NativeUtils.getLineFromPosition0(layout.layoutPtr, position);
      int idx = DiffBlockSearch.indexOfLeftLine(diffBlocks, line);
      if (idx >= 0) {
        DiffChange[] diff = diffBlocks;
        DiffChange block = diff[idx];
        int inserted = block.inserted;
        if (line < inserted) {
          // jump to next diff block
          int lineStart = NativeUtils.getPositionFromLine0(layout.layoutPtr, inserted);
          SelectionUtils.setSelection(editable, lineStart, lineStart);
          return true;
        } else if (idx < diff.length - 1) {
          int lineStart = NativeUtils.getPositionFromLine0(layout.layoutPtr, diff[idx + 1].inserted);
          SelectionUtils.setSelection(editable, lineStart, lineStart);
          return true;
        } else {
          return false;
        }
      }
      return false;
    } else {
      ScintillaView edit = edit2;
      TextLayout layout = edit.getLayout();
      EditableText editable = edit.getEditableText();
      int position = SelectionUtils.getCaret(editable);
      int line = NativeUtils.getLineFromPosition0(layout.layoutPtr, position);
      int idx = DiffBlockSearch.indexOfRightLine(diffBlocks, line);
      if (idx >= 0) {
        DiffChange block = diffBlocks[idx];
        int line0 = block.line0;
        if (line < line0) {
          int lineStart = NativeUtils.getPositionFromLine0(layout.layoutPtr, line0);
          SelectionUtils.setSelection(editable, lineStart, lineStart);
          return true;
        } else if (idx < diffBlocks.length - 1) {
          int lineStart = NativeUtils.getPositionFromLine0(layout.layoutPtr, diffBlocks[idx + 1].line0);
          SelectionUtils.setSelection(editable, lineStart, lineStart);
          return true;
        } else {
          return false;
        }
      }
      return false;
    }
  }

  /**
   * Set input text.
   */
  public void setDocument1(Document doc) {
    // A null document is rejected before any state changes; this method alone does not rerun the
    // diff, which setDocuments does.
    if (doc == null)
      throw new IllegalArgumentException("document is null");
    edit1.setDocument(doc);
    edit1.setUndoCollection(true);
    doc1 = doc;
    gutter1.invalidate();
  }

  /**
   * Set input text.
   */
  public void setDocument2(Document doc) {
    if (doc == null)
      throw new IllegalArgumentException("document is null");
    edit2.setDocument(doc);
    edit2.setUndoCollection(true);
    doc2 = doc;
    gutter2.invalidate();
  }

  /**
   *
   * @param doc1 the doc1 to set
   * @param doc2 the doc2 to set
   */
  public final void setDocuments(Document doc1, Document doc2) {
    // Both documents are assigned under the view's lock before the immediate diff message is sent.
    synchronized (this) {
      setDocument1(doc1);
      setDocument2(doc2);
    }
    handler.sendEmptyMessage(1);
    // The listener receives edit1's document when edit1 has focus, and doc2 in every other case.
    if (edit1.isFocused()) {
      DocumentCallback listener = changeListener;
      if (listener != null) {
        listener.onDocumentAttached(this.doc1);
      }
    } else {
      DocumentCallback listener = changeListener;
      if (listener != null) {
        listener.onDocumentAttached(this.doc2);
      }
    }
    requestLayout();
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    GestureDetector g = gestureDetector;
    // When the gesture detector consumes the event, this view takes it from its children.
    if (g != null && g.onTouchEvent(ev)) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * Places the children side by side; the overlay covers the whole view.
   */
  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    // Non-overlay children are placed one after another at their measured widths, starting at x =
    // 2 * gutterPadding. The overlay is pinned at 0,0. Example: padding 4, widths 500, 36, 36, 500
    // fill x 8 to 1080.
    final int count = getChildCount();
    int _l = gutterPadding << 1;
    for (int i = 0; i < count; ++i) {
      View view = getChildAt(i);
      int w = view.getMeasuredWidth();
      int h = view.getMeasuredHeight();
      if (view instanceof DiffHighlightView) {
        view.layout(0, 0, w, h);
      } else {
        view.layout(_l, 0, _l += w, h);
      }
    }
    edit1.setIsFocusedAfterLayout(edit1.isFocused());
    edit2.setIsFocusedAfterLayout(edit2.isFocused());
  }

  /**
   * Let left + right editor split the screen.
   */
  @Override
  public final void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    int w = MeasureSpec.getSize(widthSpec);
    int h = MeasureSpec.getSize(heightSpec);
    // Both gutters use the wider of the two margins, so both editors get the same width.
    int gutterWidth = Math.max(
            edit1.getLineNumberMarginWidth(),
            edit2.getLineNumberMarginWidth()
    );
    // Example: w=1080 and gutterWidth=40 give editorWidth (1080 - 80) / 2 = 500 and gutters 40 - 4
    // = 36 with padding 4; an odd remainder is dropped by the shift.
    int editorWidth = ((w - (gutterWidth << 1)) >>> 1);
    final int count = getChildCount();
    for (int i = 0; i < count; ++i) {
      View child = getChildAt(i);
      final int width;
      if (child == gutter1 || child == gutter2) {
        width = gutterWidth - gutterPadding;
      } else {
        width = child == overlay ? w : editorWidth;
      }
      child.measure(
              MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
      );
    }
  }

  /**
   * Set text readonly or not.
   */
  public void setActiveEditReadonly(boolean readonly) {
    // Applies to doc1 when edit1 has focus and to doc2 otherwise, even when neither editor is
    // focused.
    if (edit1.isFocused()) {
      doc1.setReadOnly(readonly);
    } else {
      doc2.setReadOnly(readonly);
    }
    overlay.invalidate();
  }

  public void setDiffFlags(int flags) {
    if (diffFlags != flags) {
      diffFlags = flags;
      handler.sendEmptyMessage(1);
    }
  }

  public void setEditViewChangeListener(DocumentCallback l) {
    this.changeListener = l;
  }

  /**
   * Set the line wrapping of both editors.
   *
   * @param mode wrap mode to set, {@code 0}, {@code 1}, etc.
   */
  public void setWrapMode(int mode) {
    // Unlike toggleWrapMode, leaves the saved modes unchanged and does not invalidate the overlay.
    edit1.setWrapMode(mode);
    edit2.setWrapMode(mode);
  }
}
