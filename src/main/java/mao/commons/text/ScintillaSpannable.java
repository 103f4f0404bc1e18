/*
 * Presents a text buffer held by native Scintilla code as an Android Editable, so that framework
 * text code can read, edit and observe it. Text, length, selection and byte streams all come from
 * native calls on nativePtr, while spans live only in Java in four parallel arrays. Edits go
 * through replace, which runs the input filters, asks the native side to replace, copies spans
 * from a Spanned source and shifts the native selection. The native side is given this object as
 * its text watcher, so beforeTextChanged and onTextChanged move span boundaries and relay the edit
 * to TextWatcher spans in before, on, after order. Selection moves are reported to SpanWatcher
 * spans as changes of the SelectionKeys.START and SelectionKeys.END keys.
 */
package mao.commons.text;

import android.zendelor.Scintilla;
import android.zendelor.ScintillaTextWatcher;
import android.text.Editable;
import android.text.GetChars;
import android.text.InputFilter;
import android.text.NoCopySpan;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.nio.charset.Charset;

import kit.text.util.ArrayTools;
import kit.text.util.SelectionKeys;
import kit.text.util.TextTools;

/**
 * Every text read and edit is delegated to the native document at nativePtr, and spans are stored
 * here; the span arrays must be kept in step by index.
 */
public class ScintillaSpannable implements CharSequence, Spannable, Editable,
        GetChars, Appendable, ScintillaTextWatcher {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
    /**
     * Handle of the native document, passed to every native and Scintilla call.
     */
    public final long nativePtr;
    /**
     * Number of live entries in the parallel span arrays; slots at or beyond it are not valid.
     */
    public int spanCount;
    /**
     * Span objects, matched by identity (==) in every lookup; entry i pairs with spanStarts[i],
     * spanEnds[i] and spanFlags[i].
     */
    public Object[] spans;
    public int[] spanStarts;
    public int[] spanEnds;
    public int[] spanFlags;
    public InputFilter[] filters = ScintillaSpannable.EMPTY_FILTERS;
    /**
     * TextWatcher spans collected by beforeTextChanged and used by the next onTextChanged, then
     * reset to null.
     */
    public TextWatcher[] pendingWatchers;

    public ScintillaSpannable(final long nativePtr) {
        this.nativePtr = nativePtr;
        // Registers this object first, so the native side reports edits back to beforeTextChanged
        // and onTextChanged.
        setNativeWatcher(this);
        // Runs replace with an empty range and empty text; with the default empty filters this
        // returns at the empty-edit check before any span array is used, which matters because the
        // arrays are only created below.
        insert(0, "", 0, 0);
        spanCount = 0;
        int size = ArrayTools.idealIntArraySize(0);
        spans = new Object[size];
        spanStarts = new int[size];
        spanEnds = new int[size];
        spanFlags = new int[size];

        // copy the spans of the initial text
        if ((Object) "" instanceof Spanned) {
            Spanned sp = (Spanned) (Object) "";
            Object[] originalSpans = sp.getSpans(0, 0, Object.class);

            for (int i = 0; i < originalSpans.length; i++) {
                Object span = originalSpans[i];
                if (!(span instanceof NoCopySpan)) {
                    int ost = sp.getSpanStart(span) - 0;
                    int oet = sp.getSpanEnd(span) - 0;
                    int oflags = sp.getSpanFlags(span);
                    if (ost < 0)
                        ost = 0;
                    if (ost > 0)
                        ost = 0;
                    if (oet < 0)
                        oet = 0;
                    if (oet > 0)
                        oet = 0;
                    if (ost <= oet)
                        setSpan(span, ost, oet, oflags);
                }
            }
        }
    }

    /**
     * Example: formatRange(3, 1) gives "(3 ... 1)", as used in checkRange messages.
     */
    public static String formatRange(int a, int b) {
        return "(" + a + " ... " + b + ")";
    }

    @Keep
    public static native int replace0(long ptr, int start, int end, String text);

    @Keep
    public static native int replace1(long ptr, int start, int end, byte[] buf,
                               int off, int len);

    @Keep
    public static native int getBytes0(long ptr, int pos, byte[] buf, int off, int len);

    @Keep
    public static native int movePositionOutsideChar0(long ptr, int pos, int diff);

    @Keep
    public static native int getUTF16Chars0(long ptr, int start, int end, char[] buf,
                                     int start1);

    @Keep
    public static native String getUTF160(long ptr, int start, int end);

    @Keep
    public static native byte byteAt0(long ptr, int pos);

    @Keep
    public static native void setTextWatcher0(long ptr, ScintillaTextWatcher w);

    /**
     * Range is validated before reading; subSequence returns the String from getUTF160, which
     * makes the cast hold.
     */
    public void changeCase(int start, int end, boolean upper) {
        checkRange("caseChars", start, end);
        String sc = (String) subSequence(start, end);
        String converted;
        if (upper) {
            converted = sc.toUpperCase();
        } else {
            converted = sc.toLowerCase();
        }
        // Skipping replace when the case conversion changes nothing avoids a native edit, span
        // shifts and watcher callbacks.
        if (!converted.equals(sc))
            replace(start, end, converted);
    }

    @Override
    public void setSpan(Object span, int start, int end, int flags) {
        setSpanInternal(true, span, start, end, flags);
    }

    /**
     * A span already present (same reference) is moved in place and reported as changed, so one
     * object never occupies two entries. notify is false when replace copies spans from inserted
     * text.
     */
    public final void setSpanInternal(boolean notify, Object span, int start,
                                 int end, int flags) {
        checkRange("setSpan", start, end);

        int nbr = spanCount;
        Object[] objects = spans;

        for (int i = 0; i < nbr; i++) {
            if (objects[i] == span) {
                int ostart = spanStarts[i];
                int oend = spanEnds[i];

                spanStarts[i] = start;
                spanEnds[i] = end;
                spanFlags[i] = flags;

                if (notify) {
                    notifySpanChanged(span, ostart, oend, start, end);
                }

                return;
            }
        }

        int newCount = nbr + 1;

        // Arrays grow when the new count reaches capacity; the size is worked out as a byte size
        // of four bytes per entry, then divided back into an entry count.
        if (newCount >= spans.length) {
            int sz = newCount * 4;
            sz = ArrayTools.idealByteArraySize(sz) / 4;

            Object[] newobjects = new Object[sz];
            int[] newspanstarts = new int[sz];
            int[] newspanends = new int[sz];
            int[] newspanflags = new int[sz];

            System.arraycopy(spans, 0, newobjects, 0, spanCount);
            System
                    .arraycopy(spanStarts, 0, newspanstarts, 0,
                            spanCount);
            System.arraycopy(spanEnds, 0, newspanends, 0, spanCount);
            System.arraycopy(spanFlags, 0, newspanflags, 0,
                    spanCount);

            spans = newobjects;
            spanStarts = newspanstarts;
            spanEnds = newspanends;
            spanFlags = newspanflags;
        }

        spans[spanCount] = span;
        spanStarts[spanCount] = start;
        spanEnds[spanCount] = end;
        spanFlags[spanCount] = flags;
        spanCount++;

        // The new span is stored before the query, so a SpanWatcher being added over its own range
        // is told of itself too.
        if (notify) {
            SpanWatcher[] spw = getSpans(start, end, SpanWatcher.class);

            int nn = spw.length;
            for (int i = 0; i < nn; i++) {
                spw[i].onSpanAdded(this, span, start, end);
            }
        }
    }

    /**
     * Searches from the newest entry down, closes the gap by shifting later entries one slot left,
     * and clears the freed last slot so the array drops its reference.
     */
    @Override
    public void removeSpan(Object span) {
        for (int i = spanCount - 1; i >= 0; i--) {
            if (spans[i] == span) {
                int ostart = spanStarts[i];
                int oend = spanEnds[i];
                int nbr = spanCount - (i + 1);

                System.arraycopy(spans, i + 1, spans, i, nbr);
                System
                        .arraycopy(spanStarts, i + 1, spanStarts, i, nbr);
                System.arraycopy(spanEnds, i + 1, spanEnds, i, nbr);
                System
                        .arraycopy(spanFlags, i + 1, spanFlags, i, nbr);
                spanCount--;
                spans[spanCount] = null;

                // Called after removal, so the removed span is not among the watchers notified.
                notifySpanRemoved(span, ostart, oend);
                return;
            }
        }
    }

    /**
     * Returns -1 when the span is not present; getSpanEnd does the same, and getSpanFlags returns
     * 0.
     */
    @Override
    public int getSpanStart(Object span) {
        int nbr = spanCount;
        Object[] objects = spans;

        for (int i = nbr - 1; i >= 0; i--) {
            if (objects[i] == span) {
                return spanStarts[i];
            }
        }
        return -1;
    }

    @Override
    public int getSpanEnd(Object span) {
        int nbr = spanCount;
        Object[] objects = spans;

        for (int i = nbr - 1; i >= 0; i--) {
            if (objects[i] == span) {
                return spanEnds[i];
            }
        }
        return -1;
    }

    @Override
    public int getSpanFlags(Object span) {
        int nbr = spanCount;
        Object[] objects = spans;

        for (int i = nbr - 1; i >= 0; i--) {
            if (objects[i] == span) {
                return spanFlags[i];
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] getSpans(int queryStart, int queryEnd,
                            Class<T> kind) {
        int count = spanCount;
        Object[] spans = this.spans;
        int[] starts = spanStarts;
        int[] ends = spanEnds;
        int[] flags = spanFlags;

        Object[] ret = null;
        Object ret1 = null;
        int length = 0;

        for (int i = 0; i < count; i++) {
            int spanStart = starts[i];
            int spanEnd = ends[i];

            if (spanStart > queryEnd) {
                continue;
            }
            if (spanEnd < queryStart)
                continue;

            // When both span and query are non-empty, a span that only touches the query at one
            // edge is left out. Example: span 2..5 with query 5..8 is skipped, but with the empty
            // query 5..5 it is returned.
            if (spanStart != spanEnd && queryStart != queryEnd) {
                if (spanStart == queryEnd)
                    continue;
                if (spanEnd == queryStart)
                    continue;
            }

            if (kind != null && !kind.isInstance(spans[i]))
                continue;

            if (length == 0) {
                ret1 = spans[i];
                length++;
            } else {
                if (length == 1) {
                    // Size count - i + 1: the remaining count - i candidates, including this one,
                    // plus the earlier match.
                    ret = (Object[]) Array.newInstance(kind,
                            count - i + 1);
                    ret[0] = ret1;
                }

                // Spans with non-zero priority bits go in front of the first collected span of
                // lower priority; spans with zero priority are appended in array order.
                int prio = flags[i] & SPAN_PRIORITY;

                if (prio != 0) {
                    int j;

                    for (j = 0; j < length; j++) {
                        // Looked up again by identity through getSpanFlags, since ret holds only
                        // the span objects.
                        int p = getSpanFlags(ret[j]) & SPAN_PRIORITY;

                        if (prio > p) {
                            break;
                        }
                    }

                    System.arraycopy(ret, j, ret, j + 1, length - j);
                    ret[j] = spans[i];
                    length++;
                } else {
                    ret[length++] = spans[i];
                }
            }
        }

        if (length == 0) {
            return ArrayTools.emptyArray(kind);
        }
        if (length == 1) {
            ret = (Object[]) Array.newInstance(kind, 1);
            ret[0] = ret1;
            return (T[]) ret;
        }
        if (length == ret.length) {
            return (T[]) ret;
        } else {
            Object[] nret = (Object[]) Array.newInstance(kind,
                    length);
            System.arraycopy(ret, 0, nret, 0, length);
            return (T[]) nret;
        }
    }

    /**
     * Returns the nearest span start or end of kind lying strictly between start and limit, or
     * limit when there is none. Example: start 0, limit 10, spans 3..7 and 5..12 give 3. A null
     * kind matches every span.
     */
    @Override
    public int nextSpanTransition(int start, int limit,
                                  Class kind) {
        int count = spanCount;
        Object[] spans = this.spans;
        int[] starts = spanStarts;
        int[] ends = spanEnds;

        if (kind == null) {
            kind = Object.class;
        }

        for (int i = 0; i < count; i++) {
            int st = starts[i];
            int en = ends[i];

            if (st > start && st < limit && kind.isInstance(spans[i]))
                limit = st;
            if (en > start && en < limit && kind.isInstance(spans[i]))
                limit = en;
        }

        return limit;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
    }

    /**
     * Returns the filters field, which defaults to the shared empty array, so replace runs no
     * filters unless the field is assigned directly.
     */
    @Override
    public InputFilter[] getFilters() {
        return filters;
    }

    @Override
    public int length() {
        return Scintilla.call0(nativePtr, 2006, 0, 0); // SCI_GETLENGTH
    }

    @Override
    public char charAt(int index) {
        // Bounds are checked against the native length before byteAt0, so index uses the same
        // units as length().
        int len = length();
        if (index < 0) {
            throw new IndexOutOfBoundsException("charAt: " + index + " < 0");
        } else if (index >= len) {
            throw new IndexOutOfBoundsException("charAt: " + index + " >= length "
                    + len);
        } else {
            return (char) byteAt0(nativePtr, index);
        }
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        checkRange("subSequence", start, end);
        return getUTF160(nativePtr, start, end);
    }

    @Override
    public String toString() {
        int l = length();
        // Texts of 102400 units or more give an empty string instead of the full text. Example:
        // length 102399 returns the whole text; 102400 returns "".
        if (l < 102400) {
            return getUTF160(nativePtr, 0, l);
        }
        return "";
    }

    /**
     * Walks from the last entry down, lowering spanCount before each notification so the removed
     * span is no longer visible to the getSpans call inside notifySpanRemoved.
     */
    @Override
    public void clearSpans() {
        for (int i = spanCount - 1; i >= 0; i--) {
            Object what = spans[i];

            int ostart = spanStarts[i];
            int oend = spanEnds[i];

            spanCount = i;
            spans[i] = null;

            notifySpanRemoved(what, ostart, oend);
        }
    }

    /**
     * Reads the selection before and after the native call and reports both endpoints to
     * SpanWatchers as moves of the START and END keys; clearSelection below follows the same
     * pattern.
     */
    public void swapAnchorCaret() {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();

        Scintilla.call0(nativePtr, 2011, 0, 0);

        int start = getSelectionStart();
        int end = getSelectionEnd();

        notifySpanChanged(SelectionKeys.START, selStart, selStart, start, start);
        notifySpanChanged(SelectionKeys.END, selEnd, selEnd, end, end);
    }

    public void clearSelection() {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();

        Scintilla.call0(nativePtr, 2176, 0, 0);

        int start = getSelectionStart();
        int end = getSelectionEnd();

        notifySpanChanged(SelectionKeys.START, selStart, selStart, start, start);
        notifySpanChanged(SelectionKeys.END, selEnd, selEnd, end, end);
    }

    /**
     * Compares against the anchor and caret, not the ordered selection start and end, so the START
     * key is reported as moving from the anchor and END from the caret.
     */
    public void setSelection(int start, int end) {
        int anchor = getAnchor();
        int caret = getCurrentPos();

        // unchanged selection, except that 0..0 is always applied
        if (anchor == start && caret == end && (start != 0 || end != 0))
            return;

        Scintilla.setIndentRange(nativePtr, start, end);

        notifySpanChanged(SelectionKeys.START, anchor, anchor, start,
                start);
        notifySpanChanged(SelectionKeys.END, caret, caret, end, end);
    }

    public int getAnchor() {
        return Scintilla.call0(nativePtr, 2009, 0, 0); // SCI_GETANCHOR
    }

    public int getCurrentPos() {
        return Scintilla.call0(nativePtr, 2008, 0, 0); // SCI_GETCURRENTPOS
    }

    /**
     * An unchanged position returns early with no native call and no notification; only the END
     * key is reported, as only the caret moves.
     */
    public void setCurrentPos(int pos) {
        int oldPos = getCurrentPos();
        if (oldPos == pos)
            return;
        Scintilla.call0(nativePtr, 2141, pos, 0); // SCI_SETCURRENTPOS
        notifySpanChanged(SelectionKeys.END, oldPos, oldPos, pos, pos);
    }

    public int getSelectionStart() {
        return Scintilla.call0(nativePtr, 2143, 0, 0); // SCI_GETSELECTIONSTART
    }

    public int getSelectionEnd() {
        return Scintilla.call0(nativePtr, 2145, 0, 0); // SCI_GETSELECTIONEND
    }

    // SCI_POSITIONRELATIVE
    public int positionRelative(int pos, int relative) {
        return Scintilla.call0(nativePtr, 2670, pos, relative);
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        checkRange("getChars", start, end);
        getUTF16Chars0(nativePtr, start, end, dest, destoff);
    }

    /**
     * Same as getChars but returns the count reported by getUTF16Chars0.
     */
    public int getCharsChecked(int start, int end, char[] dest,
                                  int destoff) {
        checkRange("getChars", start, end);
        return getUTF16Chars0(nativePtr, start, end, dest, destoff);
    }

    public void clear() {
        // Replaces the whole range 0..length() with empty text, so filters, selection shifting and
        // notifications run as for any edit.
        replace(0, length(), "", 0, 0);
    }

    public ScintillaSpannable delete(int start, int end) {
        return replace(start, end, "", 0, 0);
    }

    public ScintillaSpannable insert(int start, CharSequence src, int s, int e) {
        return replace(start, start, src, s, e);
    }

    /**
     * Each filter sees the output of the one before; a non-null result becomes the new source and
     * resets s..e to its full length. The empty-edit check comes after filtering, so a filter that
     * empties the text turns an insert into a no-op, and the range is checked only after that.
     */
    public ScintillaSpannable replace(int start, int end, CharSequence src, int s,
                                      int e) {
        InputFilter[] filters = this.filters;
        int c = filters.length;
        CharSequence source = src;

        for (int i = 0; i < c; i++) {
            CharSequence out = filters[i].filter(source, s,
                    e, this, start, end);

            if (out != null) {
                source = out;
                s = 0;
                e = out.length();
            }
        }

        if (end == start && s == e) {
            return this;
        }

        checkRange("replace", start, end);

        String org = TextTools.substring(source, s, e);

        // ret is used below as the amount by which selection endpoints inside the replaced range
        // are moved.
        int ret = replace0(nativePtr, start, end, org);

        // Spans of a Spanned source are clipped to s..e and moved to the target. Example: span
        // 1..4, s = 2, e = 6, start = 10 gives 10..12. Spans already present here are kept where
        // they are, and no SpanWatcher is told.
        if (source instanceof Spanned) {
            Spanned sp = (Spanned) source;
            Object[] spans = sp.getSpans(s, e,
                    Object.class);

            for (int i = 0; i < spans.length; i++) {
                int st = sp.getSpanStart(spans[i]);
                int en = sp.getSpanEnd(spans[i]);

                if (st < s) {
                    st = s;
                }
                if (en > e) {
                    en = e;
                }

                if (getSpanStart(spans[i]) < 0) {
                    setSpanInternal(false, spans[i], st - s + start, en - s
                            + start, sp.getSpanFlags(spans[i]));
                }
            }
        }

        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        // Only endpoints inside start..end, both ends included, move. Example: if replace0 returns
        // 2 for an edit of 3..5, a caret at 5 goes to 7 and a caret at 9 stays.
        int newStart = selectionStart;
        if (selectionStart >= start && selectionStart <= end)
            newStart = selectionStart + ret;

        int newEnd = selectionEnd;
        if (selectionEnd >= start && selectionEnd <= end)
            newEnd = selectionEnd + ret;

        // The computed selection is written back natively before START and END are reported, so
        // watchers that read the selection see the new one.
        Scintilla.call0(nativePtr, 2160, newStart, newEnd); // SCI_SETSEL

        notifySpanChanged(SelectionKeys.START, selectionStart, selectionStart, newStart, newStart);
        notifySpanChanged(SelectionKeys.END, selectionEnd, selectionEnd, newEnd, newEnd);

        return this;
    }

    public ScintillaSpannable replace(int start, int end, CharSequence src) {
        return replace(start, end, src, 0, src.length());
    }

    public ScintillaSpannable insert(int where, CharSequence tb) {
        return replace(where, where, tb, 0, tb.length());
    }

    public ScintillaSpannable append(CharSequence text) {
        return append(text, 0, text.length());
    }

    public ScintillaSpannable append(CharSequence text, int start, int end) {
        int length = length();
        return replace(length, length, text, start, end);
    }

    public ScintillaSpannable append(char text) {
        return append(String.valueOf(text));
    }

    /**
     * Watchers are looked up over the old range only, since the span no longer has a position.
     */
    public final void notifySpanRemoved(Object span, int ostart, int oend) {
        SpanWatcher[] watchers = getSpans(ostart, oend, SpanWatcher.class);
        int n = watchers.length;
        for (int i = 0; i < n; i++) {
            watchers[i].onSpanRemoved(this, span, ostart, oend);
        }
    }

    /**
     * Watchers are looked up over the union of old and new ranges, so one that covers either
     * endpoint hears the move.
     */
    public final void notifySpanChanged(Object span, int ostart, int oend, int nstart,
                                   int nend) {
        SpanWatcher[] watchers = getSpans(Math.min(ostart, nstart),
                Math.max(oend, nend), SpanWatcher.class);
        int n = watchers.length;
        for (int i = 0; i < n; i++) {
            watchers[i].onSpanChanged(this, span, ostart, oend, nstart, nend);
        }
    }

    /**
     * Checks are made in order: end before start, then past length, then negative. Example: with
     * length 10, (-1, -3) fails as end before start, (-2, 5) as starting before 0, and (-1, 20) as
     * ending beyond length.
     */
    public final void checkRange(final String operation, int start, int end) {
        if (end < start) {
            throw new IndexOutOfBoundsException(operation + " "
                    + formatRange(start, end) + " has end before start");
        }

        int len = length();

        if (start > len || end > len) {
            throw new IndexOutOfBoundsException(operation + " "
                    + formatRange(start, end) + " ends beyond length " + len);
        }

        if (start < 0 || end < 0) {
            throw new IndexOutOfBoundsException(operation + " "
                    + formatRange(start, end) + " starts before 0");
        }
    }

    // ScintillaTextWatcher
    @Override
    public void beforeTextChanged(int startChar, int lengthDel, int lengthIns) {
        // Only TextWatcher spans overlapping the deleted range are called. The same array is kept
        // in pendingWatchers so onTextChanged calls exactly this set, even if the edit moves or
        // drops spans.
        TextWatcher[] spans = getSpans(startChar, startChar + lengthDel, TextWatcher.class);
        int length = spans.length;
        for (int i = 0; i < length; i++) {
            spans[i].beforeTextChanged(this, startChar, lengthDel, lengthIns);
        }
        pendingWatchers = spans;
    }

    // now original data are replaced by new data
    @Override
    public void onTextChanged(int start, int charRemoved, int charAdded) {
        // adj is the net growth. Example: replacing 2 units with 5 gives adj = 3, so a span 4..10
        // with flags 0x22 and an edit at 4 becomes 7..13, while flags 0x21 move only the start,
        // giving 7..10.
        int adj = charAdded - charRemoved;

        int[] starts = spanStarts;
        int[] ends = spanEnds;
        int[] flags = spanFlags;

        // Iterating from the end lets an entry be removed by shifting later entries down without
        // skipping any unvisited entry.
        for (int i = spanCount - 1; i >= 0; i--) {
            // span boundaries marked as POINT (2) move with the edit
            if (starts[i] >= start) {
                if ((flags[i] & 0xf0) >> 4 == 2) {
                    starts[i] += adj;
                }
            }

            if (ends[i] >= start)
                if ((flags[i] & 0xf) == 2) {
                    ends[i] += adj;
                }

            // A span whose end fell before its start after shifting is taken out of the arrays and
            // the count is lowered.
            if (ends[i] < starts[i]) {
                System.arraycopy(spans, i + 1, spans, i, spanCount
                        - (i + 1));
                System.arraycopy(starts, i + 1, starts, i, spanCount
                        - (i + 1));
                System.arraycopy(ends, i + 1, ends, i, spanCount
                        - (i + 1));
                System.arraycopy(flags, i + 1, flags, i, spanCount
                        - (i + 1));

                spanCount--;
            }
        }

        // Calls onTextChanged on every pending watcher, then afterTextChanged on them in a second
        // pass, then clears the set; if beforeTextChanged did not run first, pendingWatchers is
        // null and no watcher is called.
        TextWatcher[] watchers = pendingWatchers;
        if (watchers != null) {
            for (TextWatcher w : watchers) {
                w.onTextChanged(this, start, charRemoved, charAdded);
            }
        }

        watchers = pendingWatchers;
        if (watchers != null) {
            int count = watchers.length;
            for (int i = 0; i < count; i++) {
                watchers[i].afterTextChanged(this);
            }
        }

        pendingWatchers = null;
    }

    /**
     * Decodes the native document's bytes as UTF-8 through a NativeInputStream; closing the reader
     * closes the stream and restores the document flag.
     */
    public Reader newReader() {
        return new InputStreamReader(newInputStream(), UTF8);
    }

    /**
     * Characters written are encoded as UTF-8 and passed to loader; closing the writer closes the
     * stream, which is when the loader gets its status.
     */
    public Writer newWriter(ScintillaLoader loader) {
        LoaderOutputStream os = new LoaderOutputStream(loader);
        return new OutputStreamWriter(os, UTF8);
    }

    /**
     * Forwards each written block to ScintillaLoader.addData; a non-zero result is kept in
     * errorCode and raised as IOException.
     */
    public class LoaderOutputStream extends OutputStream {
        public int errorCode = 0;
        public byte[] oneByte = new byte[1];
        public final ScintillaLoader loader;

        public LoaderOutputStream(ScintillaLoader loader) {
            this.loader = loader;
        }

        /**
         * The status is always passed to the loader; release is called only after a failed
         * addData.
         */
        @Override
        public void close() {
            loader.setStatus(errorCode);
            if (errorCode != 0)
                loader.release();

        }

        @Override
        public void write(byte[] buf) throws IOException {
            write(buf, 0, buf.length);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            // Rejects a range outside buf before any data reaches the loader.
            if (off < 0 || len < 0 || len > buf.length - off) {
                throw new IndexOutOfBoundsException();
            }
            int result = loader.addData(buf, off, len);
            if (result != 0) {
                errorCode = result;
                throw new IOException("Can't addData");
            }
        }

        @Override
        public void write(int oneByte) throws IOException {
            // Reuses the one-element buffer so single-byte writes follow the same addData and
            // error path.
            this.oneByte[0] = (byte) oneByte;
            write(this.oneByte, 0, 1);
        }
    }

    public InputStream newInputStream() {
        return new NativeInputStream();
    }

    // sets the document flag while the stream is open, unless it was already set
    public class NativeInputStream extends InputStream {
        /**
         * Byte position in the native document where the next read starts; it advances by the
         * count each read returns.
         */
        public int off;
        public byte[] oneByte = new byte[1];
        public final boolean wasLocked;

        public NativeInputStream() {
            // Remembers whether the flag was already set, so close clears it only when this stream
            // set it.
            wasLocked = Scintilla.hasFlag(nativePtr);
            if (!wasLocked)
                Scintilla.setToggle(nativePtr, true);
        }

        @Override
        public void close() {
            if (!wasLocked)
                Scintilla.setToggle(nativePtr, false);
        }

        @Override
        public int read(byte[] buffer) {
            return read(buffer, 0, buffer.length);
        }

        @Override
        public int read(byte[] buffer, int offset, int byteCount) {
            if (buffer == null) {
                throw new NullPointerException();
            } else if (offset < 0 || byteCount < 0
                    || byteCount > buffer.length - offset) {
                throw new IndexOutOfBoundsException();
            }
            if (byteCount == 0)
                return 0;

            int readed = getBytes0(nativePtr, off, buffer, offset, byteCount);
            // A native read of 0 bytes is taken as end of data and reported as -1; a zero-length
            // request returns 0 earlier without a native call.
            if (readed == 0)
                return -1;
            off += readed;
            return readed;
        }

        @Override
        public int read() {
            if (read(oneByte, 0, 1) == -1)
                return -1;
            // Masked to 0..255, so a 0xFF byte comes back as 255 and is not confused with the -1
            // end marker.
            return oneByte[0] & 0xFF;
        }
    }

    /**
     * The constructor passes this object here; setTextWatcher0 hands the watcher to the native
     * document at nativePtr.
     */
    public void setNativeWatcher(ScintillaTextWatcher watcher) {
        ScintillaSpannable.setTextWatcher0(nativePtr, watcher);
    }
}
