/*
 * Wraps a native Scintilla document, found by its handle, as a CharSequence that can be edited and
 * can carry spans. The text lives on the native side: length comes from Scintilla.getAnchor, and
 * reads and writes go through NativeUtils. Spans live in Java parallel arrays. Every append form,
 * replaceText and deleteText funnel into replaceRange, which checks the range, writes natively,
 * copies spans from a spanned source and moves the selection endpoints. The constructor registers
 * this object as the native text watcher, so each native edit calls beforeTextChanged first and
 * then onTextChanged. The first collects the EditorTextListener spans touched by the edit into
 * changedSpans; the second shifts span endpoints, drops inverted spans and then notifies those
 * listeners.
 */
package commons.text;

import android.text.NoCopySpan;
import android.text.Spanned;

import java.lang.reflect.Array;

import app.util3.EmptyArrays;
import zendelor.Scintilla;
import zendelor.ScintillaTextWatcher;

public final class NativeSpannableText implements CharSequence, SpannedSource, MutableSpans, EditableText, ScintillaTextWatcher {
    
    /**
     * Passed to every native call for reading, writing and querying selection and length.
     */
    public final long nativeHandle;
    
    /**
     * Entry i of spanObjects, spanStarts, spanEnds and spanFlags together describe one span; only
     * the first spanCount entries are valid.
     */
    public Object[] spanObjects;
    public int[] spanStarts;
    public int[] spanEnds;
    public int[] spanFlags;
    public int spanCount;
    
    
    /**
     * Set by beforeTextChanged and consumed and cleared by onTextChanged, so it carries the
     * listeners from one callback to the other.
     */
    public EditorTextListener[] changedSpans;
    
    
    public NativeSpannableText(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        
        NativeUtils.setTextWatcher0(nativeHandle, this);
        replaceText(0, 0, "");
        
        spanCount = 0;
        // Capacity starts at one entry; setSpanInternal grows all four arrays together.
        spanObjects = new Object[1];
        spanStarts = new int[1];
        spanEnds = new int[1];
        spanFlags = new int[1];
        
        // 从初始文本复制span, 初始文本为空串, 范围限制在 0
        if ((Object) "" instanceof SpannedSource src) {
            var spans = src.getSpans(0, 0, Object.class);
            for (int i = 0; i < spans.length; i++) {
                var span = spans[i];
                if (span instanceof NoCopySpan) {
                    continue;
                }
                
                int start = src.getSpanStart(span);
                int end = src.getSpanEnd(span);
                int flags = src.getSpanFlags(span);
                
                if (start < 0) start = 0;
                if (start > 0) start = 0;
                if (end < 0) end = 0;
                if (end > 0) end = 0;
                
                if (start <= end) {
                    setSpanInternal(true, span, start, end, flags);
                }
            }
        }
    }
    
    
    /**
     * For example, (3, 1) gives "(3 ... 1)".
     */
    public static String formatRange(int start, int end) {
        return "(" + start + " ... " + end + ")";
    }
    
    @Override
    public final void copyChars(char[] dest, int start, int end) {
        // Copies start..end into dest from index 0 after the bounds check.
        checkRange("getChars", start, end);
        NativeUtils.getUTF16Chars0(nativeHandle, start, end, dest, 0);
    }
    
    @Override
    public final Appendable append(CharSequence csq, int start, int end) {
        // Inserts csq's range start..end at the end of the text: both ends of the target are the
        // current length.
        int dstart;
        this.replaceRange(dstart = Scintilla.getAnchor(nativeHandle), dstart, csq, start, end);
        return this;
    }
    
    /**
     * The checks run in order. For a length of 3, (-1, 5) fails with "replace (-1 ... 5) ends
     * beyond length 3" before the negative start is tested.
     */
    public final void checkRange(String operation, int start, int end) {
        if (end < start) {
            throw new IndexOutOfBoundsException(StringUtils.newBuilder(operation, " ") // 构建sb
                    .append(formatRange(start, end))
                    .append(" has end before start")
                    .toString());
        }
        
        int length = Scintilla.getAnchor(nativeHandle);
        if (end > length) {
            throw new IndexOutOfBoundsException(StringUtils.newBuilder(operation, " ") // 构建sb
                    .append(formatRange(start, end))
                    .append(" ends beyond length ")
                    .append(length)
                    .toString());
        }
        
        if (start < 0 || end < 0) {
            throw new IndexOutOfBoundsException(StringUtils.newBuilder(operation, " ") // 构建sb
                    .append(formatRange(start, end))
                    .append(" starts before 0")
                    .toString());
        }
    }
    
    @Override
    public final void beforeTextChanged(int start, int remove, int add) {
        // The query covers the removed range; a pure insert at 5 queries 5..5, which also picks up
        // listeners whose spans only touch 5.
        EditorTextListener[] spans = getSpans(start, start + remove, EditorTextListener.class);
        var list = spans;
        for (var spanned : list) {
            spanned.beforeTextChanged(this, start, remove, add);
        }
        changedSpans = spans;
    }
    
    public final void deleteText(int start, int end) {
        this.replaceText(start, end, "");
    }
    
    @Override
    public final char charAt(int index) {
        long handle = this.nativeHandle;
        // The index is checked against the native length before the value at that index is read.
        int length = Scintilla.getAnchor(handle);
        if (index < 0) {
            throw new IndexOutOfBoundsException(IndexMessages.withIndex(index, "charAt: ", " < 0"));
        }
        if (index >= length) {
            throw new IndexOutOfBoundsException(IndexMessages.withIndexAndLength(index, length, "charAt: ", " >= length "));
        }
        return (char) NativeUtils.byteAt0(handle, index);
    }
    
    public final void replaceText(int start, int end, CharSequence src) {
        replaceRange(start, end, src, 0, src.length());
    }
    
    public final void replaceRange(int start, int end, CharSequence srcObj, int offset, int length) {
        // An empty source range with nothing removed returns before checkRange, so replaceText(4,
        // 4, "") never throws, even past the end.
        if (end == start && offset == length) {
            return;
        }
        
        checkRange("replace", start, end);
        // `length` serves as the end index in the source, so the source range is offset..length.
        final String src = (srcObj instanceof CharBufferSpanned) ? ((String) ((CharBufferSpanned) srcObj).subSequence(offset, length)).toString() : CharSequenceUtils.subSequenceToString(offset, length, srcObj);
        
        final long nativeHandle = this.nativeHandle;
        
        // The returned delta is used below to shift selection endpoints that lie inside the
        // replaced range.
        int delta = NativeUtils.replace0(nativeHandle, start, end, src);
        
        // Source spans are clipped to offset..length and moved by start - offset. For example,
        // span 2..6 with offset 3, length 5 and start 10 becomes 10..12. Spans already present
        // here are skipped, and copies are added without onSpanAdded.
        if (srcObj instanceof SpannedSource spanned) {
            var spans = spanned.getSpans(offset, length, Object.class);
            for (int i = 0; i < spans.length; i++) {
                final var span = spans[i];
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                
                if (spanStart < offset) spanStart = offset;
                if (spanEnd > length) spanEnd = length;
                
                if (getSpanStart(span) < 0) {
                    setSpanInternal(false, span, spanStart - offset + start, spanEnd - offset + start, spanned.getSpanFlags(span));
                }
            }
        }
        
        int selectionStart = NativeUtils.getSelectionStart0(nativeHandle);
        int selectionEnd = NativeUtils.getSelectionEnd0(nativeHandle);
        // Only endpoints inside start..end, ends included, move; with a replace of 5..8 and a
        // delta of 2, a caret at 7 goes to 9, while one at 3 stays.
        int newSelectionStart = selectionStart >= start && selectionStart <= end ? selectionStart + delta : selectionStart;
        int newSelectionEnd = selectionEnd >= start && selectionEnd <= end ? delta + selectionEnd : selectionEnd;
        
        NativeUtils.setSelection0(nativeHandle, newSelectionEnd, newSelectionStart);
        // Selection watchers are told the move through marker objects, from the old collapsed
        // position to the new one.
        notifySpanWatchers(SelectionUtils.SELECTION_START_MARKER, selectionStart, selectionStart, newSelectionStart, newSelectionStart);
        notifySpanWatchers(SelectionUtils.SELECTION_END_MARKER, selectionEnd, selectionEnd, newSelectionEnd, newSelectionEnd);
    }
    
    public final void notifySpanWatchers(Object what, int rStart, int rEnd, int wStart, int wEnd) {
        // The query covers both the old and new ranges; moving from 3..3 to 5..5 queries 3..5.
        SpanChangeListener[] watchers = getSpans(Math.min(rStart, wStart), Math.max(rEnd, wEnd), SpanChangeListener.class);
        for (SpanChangeListener spanWatcher : watchers) {
            spanWatcher.onSpanChanged(this, what, rStart, rEnd, wStart, wEnd);
        }
    }
    
    @Override
    public final int getSpanEnd(Object tag) {
        int count = spanCount;
        Object[] ob = spanObjects;
        
        // Lookup is by identity, scanning from the newest entry; an unknown tag gives -1 here, as
        // in getSpanStart, and getSpanFlags gives 0.
        for (int i = count - 1; i >= 0; i--) {
            if (ob[i] == tag) {
                return spanEnds[i];
            }
        }
        return -1;
    }
    
    @Override
    public final int getSpanFlags(Object tag) {
        int count = spanCount;
        Object[] ob = spanObjects;
        
        for (int i = count - 1; i >= 0; i--) {
            if (ob[i] == tag) {
                return spanFlags[i];
            }
        }
        return 0;
    }
    
    @Override
    public final int getSpanStart(Object tag) {
        int count = spanCount;
        Object[] ob = spanObjects;
        
        for (int i = count - 1; i >= 0; i--) {
            if (ob[i] == tag) {
                return spanStarts[i];
            }
        }
        return -1;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public final <T> T[] getSpans(int queryStart, int queryEnd, Class<T> kind) {
        int count = spanCount;
        Object[] spans = spanObjects;
        int[] starts = spanStarts;
        int[] ends = spanEnds;
        int[] flags = spanFlags;
        
        Object[] ret = null;
        Object ret1 = null;
        int szResult = 0;
        
        for (int i = 0; i < count; i++) {
            int spanStart = starts[i];
            int spanEnd = ends[i];
            
            // Spans entirely outside the query are skipped. When both span and query are
            // non-empty, a span that only touches at an edge is also skipped: span 2..5 is
            // excluded from query 5..8 but included in query 5..5.
            if (spanStart > queryEnd || spanEnd < queryStart) {
                continue;
            }
            
            if (spanStart != spanEnd && queryStart != queryEnd) {
                if (spanStart == queryEnd || spanEnd == queryStart) {
                    continue;
                }
            }
            
            if (!kind.isInstance(spans[i])) {
                continue;
            }
            
            // The first match is held without allocating, so the common case of one match or none
            // creates no growable array.
            if (szResult == 0) {
                ret1 = spans[i];
                szResult++;
            } else {
                if (szResult == 1) {
                    // At the second match at index i, at most count - i more entries can match,
                    // plus the one already held, so count - i + 1 slots always suffice.
                    ret = (Object[]) Array.newInstance(kind, count - i + 1);
                    ret[0] = ret1;
                }
                
                // A span with a non-zero priority goes in before the first held entry of lower
                // priority; for example, a priority of 2<<16 goes between held entries of 3<<16
                // and 1<<16. A span with priority 0 is appended.
                int spanPriority = flags[i] & Spanned.SPAN_PRIORITY;
                if (spanPriority != 0) {
                    // insert sorted by priority
                    int j;
                    for (j = 0; j < szResult; j++) {
                        int p = getSpanFlags(ret[j]) & Spanned.SPAN_PRIORITY;
                        if (spanPriority > p) break;
                    }
                    
                    System.arraycopy(ret, j, ret, j + 1, szResult - j);
                    ret[j] = spans[i];
                    szResult++;
                } else {
                    ret[szResult++] = spans[i];
                }
            }
        }
        
        if (szResult == 0) {
            // No match returns EmptyArrays.emptyArray(kind), not a new allocation.
            return EmptyArrays.emptyArray(kind);
        }
        
        if (szResult == 1) {
            Object[] ret2 = (Object[]) Array.newInstance(kind, 1);
            ret2[0] = ret1;
            return (T[]) ret2;
        }
        
        // The result is trimmed when fewer matches were found than slots were reserved.
        if (szResult == ret.length) {
            return (T[]) ret;
        } else {
            Object[] nret = (Object[]) Array.newInstance(kind, szResult);
            System.arraycopy(ret, 0, nret, 0, szResult);
            return (T[]) nret;
        }
    }
    
    public final void setSpanInternal(boolean isReal, Object what, int start, int end, int flags) {
        final int textLength = Scintilla.getAnchor(nativeHandle);
        // A reversed pair collapses to its end: (8, 3) becomes 3..3, and an end past the text is
        // cut to the length.
        if (start > end) start = end;
        if (end > textLength) end = textLength;
        
        final int count = spanCount;
        final Object[] spans = spanObjects;
        
        // An object already present is updated in place, and watchers get its old and new range
        // when isReal is true.
        for (int i = 0; i < count; i++) {
            if (spans[i] == what) {
                final int spanStart = spanStarts[i];
                final int spanEnd = spanEnds[i];
                
                spanStarts[i] = start;
                spanEnds[i] = end;
                spanFlags[i] = flags;
                if (isReal) notifySpanWatchers(what, spanStart, spanEnd, start, end);
                
                return;
            }
        }
        
        int nCount = spanCount + 1;
        if (nCount >= spanObjects.length) {
            // The needed count is scaled by 4, rounded up to the first 2^i - 12 that holds it, and
            // divided by 4. For example, adding a second span to one slot gives 8, then 20, then 5
            // slots.
            int newSize = nCount * 4;
            
            for (int i = 4; i < 32; i++) {
                final int altIdealSize = (1 << i) - 12;
                if (newSize <= altIdealSize) {
                    newSize = altIdealSize;
                    break;
                }
            }
            
            int need = newSize / 4;
            
            var nObjects = new Object[need];
            var nStarts = new int[need];
            var nEnds = new int[need];
            var nFlags = new int[need];
            
            System.arraycopy(spanObjects, 0, nObjects, 0, spanCount);
            System.arraycopy(spanStarts, 0, nStarts, 0, spanCount);
            System.arraycopy(spanEnds, 0, nEnds, 0, spanCount);
            System.arraycopy(spanFlags, 0, nFlags, 0, spanCount);
            spanObjects = nObjects;
            spanStarts = nStarts;
            spanEnds = nEnds;
            spanFlags = nFlags;
        }
        
        spanObjects[spanCount] = what;
        spanStarts[spanCount] = start;
        spanEnds[spanCount] = end;
        spanFlags[spanCount] = flags;
        spanCount++;
        
        // Only calls with isReal, which come from setSpan, tell overlapping watchers of a new
        // span; copies made in replaceRange stay silent.
        if (isReal) {
            SpanChangeListener[] watchers = getSpans(start, end, SpanChangeListener.class);
            for (SpanChangeListener spanWatcher : watchers) {
                spanWatcher.onSpanAdded(this, what, start, end);
            }
        }
    }
    
    @Override
    public final int length() {
        return Scintilla.getAnchor(nativeHandle);
    }
    
    @Override
    public final void onTextChanged(int start, int remove, int add) {
        int replaceLength, start2, end, spanStart, spanEnd, startFlags, endFlags;
        int[] sStarts = spanStarts;
        int[] sEnds = spanEnds;
        int[] sFlags = spanFlags;
        
        // For example, an edit at 5 that removes 3 and adds 1 gives a diff of -2: a movable start
        // at 10 goes to 8, and a movable end at 6 goes to max(5, 4) = 5.
        int finalDiff = add - remove;
        
        // The scan runs backwards, so the removal below shifts down only entries already visited.
        for (int i = spanCount - 1; i >= 0; i--) {
            // 起点标志在 0xf0 位, 终点标志在 0xf 位, 值为 2 时随改动平移
            spanStart = sStarts[i];
            if (spanStart >= start) {
                startFlags = (sFlags[i] & 0xf0) >> 4;
                if (startFlags == 2) {
                    spanStart = Math.max(start, spanStart + finalDiff);
                    sStarts[i] = spanStart;
                }
            }
            
            spanEnd = sEnds[i];
            if (spanEnd >= start) {
                endFlags = sFlags[i] & 0xf;
                if (endFlags == 2) {
                    spanEnd = Math.max(start, spanEnd + finalDiff);
                    sEnds[i] = spanEnd;
                }
            }
            
            // A span whose end now lies before its start is dropped from all four arrays without
            // notifying watchers.
            if (sEnds[i] < sStarts[i]) {
                start2 = i + 1;
                end = spanCount;
                replaceLength = end - start2;
                
                System.arraycopy(spanObjects, start2, spanObjects, i, replaceLength);
                System.arraycopy(sStarts, start2, sStarts, i, replaceLength);
                System.arraycopy(sEnds, start2, sEnds, i, replaceLength);
                System.arraycopy(sFlags, start2, sFlags, i, replaceLength);
                spanCount--;
            }
        }
        
        // Listeners collected before the edit get onTextChanged and then afterTextChanged; when
        // beforeTextChanged did not run, nothing is notified.
        var changedSpans = this.changedSpans;
        if (changedSpans != null) {
            for (var spanned : changedSpans) {
                spanned.onTextChanged(this, start, remove, add);
            }
        }
        
        changedSpans = this.changedSpans;
        if (changedSpans != null) {
            for (var spanned : changedSpans) {
                spanned.afterTextChanged(this);
            }
        }
        this.changedSpans = null;
    }
    
    @Override
    public final void removeSpan(Object what) {
        // Removes the newest entry matching by identity and frees its last slot; an unknown object
        // does nothing.
        for (int i = spanCount - 1; i >= 0; i--) {
            if (spanObjects[i] != what) {
                continue;
            }
            
            final int start = spanStarts[i];
            final int end = spanEnds[i];
            
            final int c = spanCount - (i + 1);
            System.arraycopy(spanObjects, i + 1, spanObjects, i, c);
            System.arraycopy(spanStarts, i + 1, spanStarts, i, c);
            System.arraycopy(spanEnds, i + 1, spanEnds, i, c);
            System.arraycopy(spanFlags, i + 1, spanFlags, i, c);
            spanCount--;
            spanObjects[spanCount] = null;
            
            // Watchers are found after the removal, so the removed span itself is not told, even
            // when it is a SpanChangeListener.
            SpanChangeListener[] watchers = getSpans(start, end, SpanChangeListener.class);
            for (SpanChangeListener spanWatcher : watchers) {
                spanWatcher.onSpanRemoved(this, what, start, end);
            }
            return;
        }
    }
    
    @Override
    public final void setSpan(Object what, int start, int end, int flags) {
        // The public path: watchers are notified of the added or moved span.
        setSpanInternal(true, what, start, end, flags);
    }
    
    @Override
    public final CharSequence subSequence(int start, int end) {
        // After the bounds check, the native read returns a String for start..end.
        checkRange("subSequence", start, end);
        return NativeUtils.getUTF160(nativeHandle, start, end);
    }
    
    @Override
    public final String toString() {
        long handle = nativeHandle;
        return NativeUtils.getUTF160(handle, 0, Scintilla.getAnchor(handle));
    }
    
    @Override
    public final Appendable append(CharSequence csq) {
        // Inserts the whole of csq at the end of the text through replaceRange.
        final int length = csq.length();
        int dstart;
        this.replaceRange(dstart = Scintilla.getAnchor(nativeHandle), dstart, csq, 0, length);
        return this;
    }
    
    @Override
    public final Appendable append(char c) {
        // The character is inserted as a one-character string at the end of the text.
        final var s = String.valueOf(c);
        final int length = s.length();
        int dstart;
        this.replaceRange(dstart = Scintilla.getAnchor(nativeHandle), dstart, s, 0, length);
        return this;
    }
    
}
