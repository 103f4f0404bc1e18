/*
 * Keeps a byte buffer as a piece table (`pieces`) with a set of tagged spans and an undo history.
 * Each edit (insert, insertChannel, delete) runs the same steps in order: gather the span
 * listeners over the affected range and call beforeChange, edit the piece table, update the
 * `spans` range structure, append the undo entry to `history`, then shift span positions and call
 * afterChange and finish. Spans live in four parallel arrays indexed together up to `spanCount`;
 * setSpan and removeSpan notify the SpanAdapter observers overlapping the touched range. Search
 * and the write methods first flatten the piece tree into a list while holding the table's lock,
 * then walk that list in order. File channels opened into the buffer stay open until
 * closeChannels, which finalize also calls.
 */
package app.commons.hex;

import app.dorvilin.HandlerRegistry;
import app.dorvilin.PieceCallback;
import app.diff.DiffChange;
import content.Buffer2;
import app.dorvilin.ByteSource;
import app.dorvilin.ChunkRange;
import app.dorvilin.DataBindingBase;
import app.dorvilin.Node2;
import app.dorvilin.DorviLin;
import pool.ArrayPool;
import rbtree.RbNode;
import storage2.ArchiveSelectionListener;
import zip.util.DataSink;
import span.ByteBuffer;
import span.SpanListener;
import span.SpanObserver;
import span.SpanStore;
import app.notify.Messages;
import app.ui.util2.FileDescriptors;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SpannedBuffer implements SpanStore, ByteBuffer {
	/**
	 * Undo log; beginBatch and endBatch use its line0 as the batch nesting depth, deleted as the
	 * index of the current entry, and buffer as the list of HexConfig entries.
	 */
	public final DiffChange history = new DiffChange();
    /**
     * Holds the content; its length is the buffer length that every bounds check uses.
     */
    public final DorviLin pieces;
    /**
     * Updated on each edit; the change lists it returns are stored with the undo entry.
     */
    public final ArchiveSelectionListener spans;
    public int spanCount;
    public Object[] spanTags;
    public long[] spanStarts;
    /**
     * spanTags, spanStarts, spanEnds and spanFlags describe one span per index, and only indices
     * below spanCount are valid.
     */
    public long[] spanEnds;
    public int[] spanFlags;
    /**
     * Every channel whose bytes were loaded into the piece table, kept open so those bytes can
     * still be read.
     */
    public final ArrayList openChannels = new ArrayList();
    /**
     * While set, insert, insertChannel and delete return without changing anything; volatile so a
     * flag set on one thread is seen by edits on another.
     */
    public volatile boolean frozen;

    public int nibble;
    
    public SpannedBuffer() {
        this.pieces = new DorviLin();
        this.spans = new ArchiveSelectionListener(3, false);
        this.spans.target = RbNode.NIL;
        this.spanCount = 0;
        // All four span arrays start at the same pooled capacity so they can be grown and shifted
        // in step.
        int capacity = ArrayPool.capacity(0);
        this.spanTags = new Object[capacity];
        this.spanStarts = new long[capacity];
        this.spanEnds = new long[capacity];
        this.spanFlags = new int[capacity];
    }

    public SpannedBuffer(FileChannel fileSource) throws IOException {
        // Registered first so closeChannels closes it along with any channels inserted later.
        this.openChannels.add(fileSource);
        this.pieces = new DorviLin(fileSource);
        long fileLength = fileSource.size();
        this.spans = new ArchiveSelectionListener(3, false);
        this.spans.target = RbNode.NIL;
        // The whole file is entered as one range of kind 32, while later insertions use kind 34.
        this.spans.allocateRange(0, 32, fileLength);
        this.spanCount = 0;
        int capacity = ArrayPool.capacity(0);
        this.spanTags = new Object[capacity];
        this.spanStarts = new long[capacity];
        this.spanEnds = new long[capacity];
        this.spanFlags = new int[capacity];
    }

    /**
     * Builds the range text that checkRange puts into its bounds error messages.
     */
    public static String rangeString(long start, long end) {
        return Messages.rangeMessage(start, "(", " ... ").append(end).append(")").toString();
    }

    /** Makes sure the current history entry is a batch marker, and closes it. */
    private static void closeBatchMarker(DiffChange history, ArrayList entries) {
        // If the current entry is not already a marker (columns 3), the next entry is reset into
        // one and made current; both callers call history.ensureCapacity() before this. The marker
        // is then closed by clearing enabled.
        if (((HexConfig) entries.get(history.deleted)).columns != 3) {
            HexConfig entry = (HexConfig) entries.get(++history.deleted);
            entry.columns = 3;
            entry.startOffset = 0L;
            entry.formatter = null;
            entry.rows = null;
            entry.endOffset = 0L;
            entry.enabled = true;
            history.inserted = history.deleted;
        }
        ((HexConfig) entries.get(history.deleted)).enabled = false;
    }

    /**
     * Batches nest by depth: only the call that takes line0 from 0 to 1 writes a marker. For
     * begin, begin, end, end, markers are written by the first begin and the last end only.
     */
    public final void beginBatch() {
        DiffChange history = this.history;
        ArrayList entries = (ArrayList) history.buffer;
        history.ensureCapacity();
        if (history.line0 == 0) {
            closeBatchMarker(history, entries);
        }
        history.line0++;
    }

    /**
     * Reads the single byte at index as the one-byte range [index, index + 1) of the piece table.
     */
    public final byte byteAt(long index) {
        DorviLin table = pieces;
        long length = table.length;
        if (index < 0L) {
            throw new IndexOutOfBoundsException("charAt: " + index + " < 0");
        }
        if (index >= length) {
            throw new IndexOutOfBoundsException(Messages.rangeMessage(index, "charAt: ", " >= length ").append(length).toString());
        }
        return table.readRange(index, 1L + index)[0];
    }

    /**
     * Copies the half-open range [start, end) into dest after validation and returns the count
     * reported by the piece table.
     */
    public final int getBytes(long start, long end, byte[] dest) {
        checkRange(start, "byteRange", end);
        return pieces.readInto(start, end, dest);
    }

    /**
     * The checks run in a fixed order, so the message names the first rule broken: for (5, 3) the
     * error is "end before start" even if the buffer is shorter, and (-5, -2) passes the first two
     * checks and fails as "starts before 0".
     */
    public final void checkRange(long start, String operation, long end) {
        if (end < start) {
            throw new IndexOutOfBoundsException(Messages.format(operation + " ", rangeString(start, end), " has end before start"));
        }
        long length = pieces.length;
        if (start > length || end > length) {
            throw new IndexOutOfBoundsException(new StringBuilder(operation).append(" ").append(rangeString(start, end)).append(" ends beyond length ")
                    .append(length).toString());
        }
        if (start < 0L || end < 0L) {
            throw new IndexOutOfBoundsException(Messages.format(operation + " ", rangeString(start, end), " starts before 0"));
        }
    }

    /**
     * Removes [start, end). For delete(10, 14), length is 4; a span at [20, 24] becomes [16, 20],
     * and a span [12, 16] keeps its start (12 is not after 14) and ends at 12.
     */
    public final void delete(long start, long end) {
        if (frozen)
            return;
        checkRange(start, "delete", end);
        long length = end - start;
        // Listeners are gathered over the range before it is cut, so they see the content as it
        // was.
        SpanListener listeners[] = beginSpanChange(start, length, 0);
        Buffer2 undo = pieces.cutRange(start, length);
        LinkedList spanChanges = spans.removeRange(start, length);
        history.appendChange(2, start, undo, spanChanges, length);
        // The shift position is end rather than start, so only span sides after the deleted range
        // (or exactly at it with flag value 2) move left.
        shiftSpans(listeners, end, length, 0);
    }

    /**
     * The depth is decremented before the test, so the closing marker is written only when the
     * outermost batch ends.
     */
    public final void endBatch() {
        DiffChange history = this.history;
        ArrayList entries = (ArrayList) history.buffer;
        history.ensureCapacity();
        if (--history.line0 == 0) {
            closeBatchMarker(history, entries);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // super.finalize runs in the finally block even if closing a channel throws.
        try {
            closeChannels();
        } finally {
            super.finalize();
        }
    }

    // Horspool search; forwards when from < to, backwards otherwise
    public final long[] search(long from, long to, byte[] pattern) {
        DorviLin table = pieces;
        // Returns null when from equals to, pattern is null, no match is found, or a position
        // falls outside the collected segments; a match is returned as the half-open range {start,
        // end}.
        if (from != to && pattern != null) {
            ArrayList segments = new ArrayList<>();
            Node2 root = table.root;
            Node2 nil = Node2.NIL;
            int i = 0;
            if (root != nil) {
                // The segment list is built under the table's lock and then read without it.
                synchronized (table) {
                    DorviLin.walk(table.root, new PieceCallback(table, segments, 0));
                }
            }
            int length = pattern.length;
            if (from < to) {
                int[] skipTable = FileDescriptors.buildShiftTable(pattern);
                long patternLength = length;
                ChunkRange chunk = null;
                byte last;
                // matchEnd is the index of the last byte of the current window, so a match must
                // end before to. The window advances by the skip entry for that last byte. With a
                // 3-byte pattern and from 0, the first window covers 0 to 2.
                for (long matchEnd = from + patternLength - 1L; matchEnd < to; matchEnd += (long) skipTable[last & 0xff]) {
                    int mismatchOffset = length - 1;
                    // The previous chunk is passed as a hint so consecutive lookups can reuse it.
                    chunk = DorviLin.findSegment(segments, chunk, matchEnd);
                    if (chunk == null) {
                        return null;
                    }
                    last = DorviLin.byteAt(chunk, matchEnd);
                    long cursor = matchEnd;
                    // Compares right to left from the window's last byte; on a full match cursor
                    // stops one before the first matching byte.
                    for (byte current = last; mismatchOffset >= 0 && current == pattern[mismatchOffset]; current = DorviLin.byteAt(chunk, cursor)) {
                        cursor -= 1L;
                        mismatchOffset--;
                        chunk = DorviLin.findSegment(segments, chunk, cursor);
                        if (chunk == null) {
                            break;
                        }
                    }
                    if (mismatchOffset < 0) {
                        long matchStart = cursor + 1L;
                        return new long[]{matchStart, matchStart + patternLength};
                    }
                }
                return null;
            }
            // The backward skip table defaults to the pattern length. Bytes at indices length-1
            // down to 1 then get their index, so a repeated byte keeps its smallest index and
            // pattern[0] gets no entry. For pattern {7, 8, 9}: 9 gets 2, 8 gets 1, all others 3.
            int[] skipTable = new int[256];
            int shift = pattern.length;
            for (; i < 256; i++) {
                skipTable[i] = shift;
            }
            shift--;
            for (; shift > 0; shift--) {
                skipTable[pattern[shift] & 0xff] = shift;
            }
            long patternLength = length;
            ChunkRange chunk = null;
            byte first;
            // The first window starts at from - length and so ends exactly at from; each step
            // moves back by the skip entry for the window's first byte, and windows starting
            // before to are not tried.
            for (long matchStart = from - patternLength; matchStart >= to; matchStart -= (long) skipTable[first & 0xff]) {
                chunk = DorviLin.findSegment(segments, chunk, matchStart);
                if (chunk == null) {
                    return null;
                }
                first = DorviLin.byteAt(chunk, matchStart);
                long cursor = matchStart;
                int matched = 0;
                // Compares left to right; on a full match cursor stops one past the last matching
                // byte, which gives the end of the returned range.
                for (byte current = first; matched < length && current == pattern[matched]; current = DorviLin.byteAt(chunk, cursor)) {
                    cursor += 1L;
                    matched++;
                    chunk = DorviLin.findSegment(segments, chunk, cursor);
                    if (chunk == null) {
                        break;
                    }
                }
                if (matched >= length) {
                    return new long[]{cursor - patternLength, cursor};
                }
            }
        }
        return null;
    }

    /**
     * Scans from the highest index and matches by identity; returns 0 when the object is not a
     * span.
     */
    public final int getFlags(Object obj) {
        int selectionCount = spanCount;
        Object[] selectedItems = spanTags;
        selectionCount--;
        do {
            if (selectionCount < 0)
                break;
            if (selectedItems[selectionCount] == obj)
                return spanFlags[selectionCount];
            selectionCount--;
        } while (true);
        return 0;
    }

    /**
     * Same top-down identity scan as getFlags, returning -1 when the object is not a span.
     */
    public final long getStart(Object span) {
        for (int i = spanCount - 1; i >= 0; i--) {
            Object spanAtIndex = spanTags[i];
            if (spanAtIndex == span) {
                return spanStarts[i];
            }
        }
        return -1;
    }

    /**
     * Returns the spans of class clazz overlapping [start, end], ordered by priority (flag bits 16
     * to 23), highest first.
     */
    public final Object[] getSpans(long start, long end, Class clazz) {
        int length = spanCount;
        Object[] objArray = spanTags;
        long[] starts = spanStarts;
        long[] ends = spanEnds;
        int[] flags = spanFlags;
        Object[] objArray2 = null;
        int count = 0;
        Object obj = null;
        for (int i = 0; i < length; i++) {
            long spanStart = starts[i];
            long spanEnd = ends[i];
            // Closed ranges overlap, but touching only at a boundary counts only if the span or
            // the query is empty. For query [10, 20], span [20, 30] is excluded and [20, 20] is
            // included; query [20, 20] includes span [10, 20].
            if (spanStart <= end && spanEnd >= start && (spanStart == spanEnd || start == end || !(spanStart == end || spanEnd == start)) && clazz.isInstance(objArray[i])) {
                // A lone match is kept in obj, so no array is allocated unless a second match
                // turns up.
                if (count == 0) {
                    obj = objArray[i];
                } else {
                    if (count == 1) {
                        // Sized for the entries from i onward plus the one already found, the most
                        // that can still match.
                        objArray2 = (Object[]) Array.newInstance(clazz, length - i + 1);
                        objArray2[0] = obj;
                    }
                    // Zero-priority spans are appended in scan order. Others go before the first
                    // collected span of lower priority, so equal priorities keep scan order.
                    int flagsMask = flags[i] & 0xff0000;
                    if (flagsMask == 0) {
                        objArray2[count] = objArray[i];
                        count++;
                        continue;
                    } else {
                        int j = 0;
                        while (j < count) {
                            int objFlags = getFlags(objArray2[j]) & 0xff0000;
                            if (flagsMask > objFlags) {
                                break;
                            }
                            j++;
                        }
                        System.arraycopy(objArray2, j, objArray2, j + 1, count - j);
                        objArray2[j] = objArray[i];
                    }
                }
                count++;
            }
        }
        // With no match, Object.class gets the shared empty array; other classes get a zero-length
        // array cached in one of 73 slots chosen by identity hash. A slot holding another class's
        // array is overwritten.
        if (count == 0) {
            if (clazz == Object.class) {
                return ArrayPool.EMPTY;
            }
            int hash = (System.identityHashCode(clazz) / 8 & 0x7FFFFFFF) % 73;
            Object[] cached = ArrayPool.CACHE;
            Object emptyArray = cached[hash];
            if (emptyArray == null || emptyArray.getClass().getComponentType() != clazz) {
                emptyArray = Array.newInstance(clazz, 0);
                cached[hash] = emptyArray;
            }
            return (Object[]) emptyArray;
        }
        // A single match is returned in a fresh one-element array of the requested type.
        if (count == 1) {
            objArray2 = (Object[]) Array.newInstance(clazz, 1);
            objArray2[0] = obj;
            return objArray2;
        }
        // The working array is returned as is only when it is exactly full; otherwise it is
        // trimmed to count.
        if (count == objArray2.length) {
            return objArray2;
        }
        Object[] result = (Object[]) Array.newInstance(clazz, count);
        System.arraycopy(objArray2, 0, result, 0, count);
        return result;
    }

    /**
     * Inserts bytes at position, following the same order of steps as delete. Inserting 4 bytes at
     * 10 turns span [10, 15] with flags 0x12 into [10, 19]: the start nibble 1 keeps the start,
     * and the end after 10 moves.
     */
    public final void insert(long position, byte[] bytes) {
    	if(frozen) return;
    	long length = bytes.length;
    	SpanListener[] listeners = this.beginSpanChange(position, 0, length);
    	Buffer2 op = this.pieces.insertAt(position, bytes);
    	// Inserted ranges are entered with kind 34.
    	List changes = this.spans.allocateRange(position, 34, length);
    	this.history.appendChange(1, position, op, changes, length);
        shiftSpans(listeners, position, 0, length);
    }

    public final void insertChannel(long position, FileChannel fileSource) throws IOException {
    	if(frozen) return;
    	// Added before the load, so the channel stays in the list even if reading it throws.
    	openChannels.add(fileSource);
    	// The inserted length is the channel's size at this moment.
    	long fileSize = fileSource.size();
    	SpanListener[] listeners = beginSpanChange(position, 0, fileSize);
    	Buffer2 op = pieces.loadFrom(position, fileSource);
    	List changes = spans.allocateRange(position, 34, fileSize);
    	history.appendChange(1, position, op, changes, fileSize);
        shiftSpans(listeners, position, 0, fileSize);
    }

    /**
     * Flag bits 4 to 7 control the start and bits 0 to 3 the end. A side after position always
     * moves; a side exactly at position moves only when its value is 2. Positions clamp at 0, and
     * a span whose end falls before its start is removed. The scan
     * runs from the top index down, so removals do not skip entries.
     */
    public final void shiftSpans(SpanListener[] listeners, long position, long oldLength, long newLength) {
    	long[] starts = spanStarts;
        long[] ends = spanEnds;
        int[] flags = spanFlags;
        // Negative for deletions and positive for insertions; for delete(10, 14) it is -4.
        long shiftAmount = newLength - oldLength;
        for (int i = spanCount - 1; i >= 0; i--) {
            long start = starts[i];
            if (start > position || start == position && (flags[i] & 0xF0) >> 4 == 2) {
                // A start moved below 0 is clamped to 0.
                if ((starts[i] = start + shiftAmount) < 0) {
                    starts[i] = 0;
                }
            }
            long end = ends[i];
            if (end > position || end == position && (flags[i] & 0xf) == 2) {
                if ((ends[i] = end + shiftAmount) < 0) {
                    ends[i] = 0;
                }
            }
            // Removing a span shifts higher entries down; since those have already been handled,
            // the downward scan does not miss or repeat any.
            if (ends[i] < starts[i]) {
                System.arraycopy(spanTags, i + 1, spanTags, i, spanCount - (i + 1));
                System.arraycopy(spanStarts, i + 1, spanStarts, i, spanCount - (i + 1));
                System.arraycopy(spanEnds, i + 1, spanEnds, i, spanCount - (i + 1));
                System.arraycopy(spanFlags, i + 1, spanFlags, i, spanCount - (i + 1));
                spanCount--;
            }
        }
        SpanListener[] arr = listeners;
        int len = arr.length;
        // Every listener receives afterChange before any receives finish. These are the listeners
        // gathered before the edit, not queried again.
        for (int i = 0; i < len; i++) {
            SpanListener listener = arr[i];
            listener.afterChange(this, position, oldLength, newLength);
        }
        arr = listeners;
        len = arr.length;
        for (int i = 0; i < len; i++) {
            SpanListener listener = arr[i];
            listener.finish(this);
        }
    }

    public final void closeChannels() {
        // Synchronized so two callers do not close and clear the list at the same time.
        synchronized (this) {
            if (!openChannels.isEmpty()) {
                for (Iterator iterator = openChannels.iterator(); iterator.hasNext();) {
                    FileChannel fileChannel = (FileChannel) iterator.next();
                    try {
                        // A channel that fails to close is skipped, so the rest are still closed.
                        fileChannel.close();
                    } catch (IOException ioexception) { }
                }
                // Cleared after closing, so a second call does nothing.
                openChannels.clear();
            }
            return;
        }
    }

    /**
     * Removes only the highest-indexed entry with this identity, then notifies the observers over
     * its former range with the old start and -1 as the new start.
     */
    public final void removeSpan(Object obj) {
        Object old = obj;
        int i = spanCount;
        Object tags[] = spanTags;
        i--;
        do {
            if (i < 0)
                break;
            if (tags[i] != obj) {
                i--;
                continue;
            }
            long oldStart = spanStarts[i];
            long oldEnd = spanEnds[i];
            int count = spanCount;
            System.arraycopy(tags, i + 1, tags, i, count - (i + 1));
            System.arraycopy(spanStarts, i + 1, spanStarts, i, count - (i + 1));
            System.arraycopy(spanEnds, i + 1, spanEnds, i, count - (i + 1));
            System.arraycopy(spanFlags, i + 1, spanFlags, i, count - (i + 1));
            spanCount--;
            // The vacated top slot is nulled so the removed tag is no longer held by the array.
            spanTags[spanCount] = null;
            // Queried after removal, so the removed span itself is not among the observers.
            Object observers[] = getSpans(oldStart, oldEnd, SpanObserver.class);
            int observerCount = observers.length;
            for (int n = 0; n < observerCount; n++) {
                SpanObserver observer = (SpanObserver) observers[n];
                ((SpanAdapter) observer).target.onSelectionUpdate(old, oldStart, -1);
            }
            break;
        } while (true);
    }

    /**
     * Deletes [n, n2) when it is non-empty, then inserts at n; the two edits are recorded as
     * separate history entries unless the caller wraps them in a batch.
     */
    public final void replace(long n, long n2, byte[] array) {
    	if (n < n2) {
    		delete(n, n2);
    	}
    	insert(n, array);
	}

    public final void replaceRange(long n, long n1, byte raw[], int  offset, int end) {
    	// Nothing is done when both the replaced range and the byte slice are empty.
    	if( n1 == n && offset == end ) {
    		return ;
    	}
    	// A slice covering the whole array is passed directly; otherwise [offset, end) is copied,
    	// so offset 2 and end 5 give a 3-byte array.
    	if(offset==0&&end==raw.length){
    		replace(n,n1,raw);
    	} else {
	        int length = end - offset;
	        byte[] sub = new byte[length];
	        System.arraycopy(raw, offset, sub, 0, length);
	        replace(n,n1,sub);
    	}
    }

    /**
     * Asks for the listeners over [start, start + old length] and calls beforeChange on each. The
     * old and new lengths are passed as the last two arguments, and the same array is later handed
     * to shiftSpans. For an insertion the query is the empty range [position, position], so spans
     * touching or containing the position are included.
     */
    public final SpanListener[] beginSpanChange(long start, long displacementNegative, long displacement) {
        long end = start + displacementNegative;
        SpanListener[] listeners = (SpanListener[]) getSpans(start, end, SpanListener.class);
        SpanListener[] array = listeners;
        int length = array.length;
        for (int n = 0; n < length; n++) {
            SpanListener listener = array[n];
            listener.beforeChange(this, start, displacementNegative, displacement);
        }
        return listeners;
    }

    public final void setSpan(Object tag, long start, long end, int flags) {
    	// Both new bounds must lie within the buffer before any span is added or moved.
    	checkRange(start, "setSpan", end);
    	Object[] starts = spanTags;
    	int length = spanCount;
    	// The existing-tag search runs from index 0 upward, unlike getFlags and removeSpan, which
    	// scan downward.
    	for(int n=0; n<length; n++){
    		if(starts[n]!=tag){
    			continue;
    		}
    		long startSpan = spanStarts[n];
            long old = spanEnds[n];
            spanStarts[n] = start;
            spanEnds[n] = end;
            spanFlags[n] = flags;
            // Observers over the union of old and new ranges are notified: moving [5, 8] to [20,
            // 25] queries [5, 25]. Each receives the old and new start.
            SpanObserver[] observers = (SpanObserver[]) getSpans(Math.min(startSpan, start), Math.max(old, end), SpanObserver.class);
            int observerCount = observers.length;
            for (int n0 = 0; n0 < observerCount; n0++) {
                SpanObserver observer = observers[n0];
                ((SpanAdapter) observer).target.onSelectionUpdate(tag, startSpan, start);
            }
            return;
    	}
    	int positive = spanCount + 1;
    	// Arrays grow once spanCount + 1 reaches capacity, so one slot always stays free; all four
    	// are copied to the same new pooled size.
    	if(positive >= spanTags.length) {
            int newCapacity = ArrayPool.capacity(positive);
            Object[] tags = new Object[newCapacity];
            long[] startsArr = new long[newCapacity];
            long[] endsArr = new long[newCapacity];
            int[] flags2 = new int[newCapacity];
            System.arraycopy(spanTags, 0, tags, 0, spanCount);
            System.arraycopy(spanStarts, 0, startsArr, 0, spanCount);
            System.arraycopy(spanEnds, 0, endsArr, 0, spanCount);
            System.arraycopy(spanFlags, 0, flags2, 0, spanCount);
            spanTags = tags;
            spanStarts = startsArr;
            spanEnds = endsArr;
            spanFlags = flags2;
        }
        spanTags[spanCount] = tag;
        spanStarts[spanCount] = start;
        spanEnds[spanCount] = end;
        spanFlags[spanCount] = flags;
        spanCount++;
        // A new span is reported with -1 as its old start.
        SpanObserver[] observers = (SpanObserver[]) getSpans(start, end, SpanObserver.class);
        int observerCount = observers.length;
        for (int i = 0; i < observerCount; i++) {
            SpanObserver observer = observers[i];
            ((SpanAdapter) observer).target.onSelectionUpdate(tag, -1, start);
        }
    }

    /**
     * Writes [start, end) to output, piece by piece. Pieces ending at or before start are skipped,
     * and the loop stops once a piece begins at or after end.
     */
    public final void writeRange(long start, long end, DataSink output) throws IOException {
        DorviLin table = pieces;
        ArrayList pieceList = new ArrayList<>();
        if (table.root != Node2.NIL) {
            synchronized (table) {
                DorviLin.walk(table.root, new HandlerRegistry(pieceList));
            }
        }
        int size = pieceList.size();
        byte[] extraBufferSpace = new byte[0x10000];
        long pos = 0L;
        int index = 0;
        // pos is the buffer offset where the current piece begins.
        while (size != 0 && index <= size - 1) {
            int next = index + 1;
            DataBindingBase piece = (DataBindingBase) pieceList.get(index);
            if (pos >= end) {
                break;
            }
            int length = piece.length;
            long pieceEnd = pos + length;
            if (pieceEnd > start) {
                byte[] read;
                // A piece of exactly 0x10000 bytes is read into the reused scratch buffer; other
                // sizes go through readPiece.
                if (length == 0x10000) {
                    ByteSource node = (ByteSource) table.buffers.get(piece.bufferIndex);
                    int count = piece.length;
                    if (count > 0) {
                        int startPos = piece.start;
                        node.readInto(startPos, count + startPos, extraBufferSpace, 0, 0x10000);
                    }
                    read = extraBufferSpace;
                } else {
                    read = table.readPiece(piece);
                }
                int skip;
                // Clipping: for a piece at pos 100 with length 50, start 120 and end 130, skip is
                // 20, and since end falls inside the piece, length becomes (130 - 100) - 20 = 10,
                // writing bytes 120 to 129.
                if (start > pos) {
                    skip = (int) (start - pos);
                    length -= skip;
                } else {
                    skip = 0;
                }
                if (end <= pieceEnd) {
                    length = (int) (end - pos) - skip;
                }
                output.writeBytes(read, skip, length);
            }
            index = next;
            pos = pieceEnd;
        }
    }

    /**
     * Writes every piece in order with no range clipping; an empty piece list returns at once.
     */
    public final void writeToStream(BufferedOutputStream output) throws IOException {
        DorviLin table = pieces;
        ArrayList pieceList = new ArrayList<>();
        if (table.root != Node2.NIL) {
            synchronized (table) {
                DorviLin.walk(table.root, new HandlerRegistry(pieceList));
            }
        }
        int size = pieceList.size();
        byte[] extraBufferSpace = new byte[0x10000];
        int index = 0;
        while (true) {
            byte[] read = null;
            // Once the index passes the last piece, read stays null and the method returns.
            if (size != 0 && index <= size - 1) {
                int next = index + 1;
                DataBindingBase piece = (DataBindingBase) pieceList.get(index);
                // Pieces of exactly 0x10000 bytes reuse the scratch buffer, as in writeRange.
                if (piece.length == 0x10000) {
                    ByteSource node = (ByteSource) table.buffers.get(piece.bufferIndex);
                    int length = piece.length;
                    if (length > 0) {
                        int startPos = piece.start;
                        node.readInto(startPos, length + startPos, extraBufferSpace, 0, 0x10000);
                    }
                    read = extraBufferSpace;
                } else {
                    read = table.readPiece(piece);
                }
                index = next;
            }
            if (read == null) {
                return;
            }
            output.write(read, 0, read.length);
        }
    }

    public final void writeToChannel(FileChannel fileChannel) throws IOException {
        long total = pieces.length;
        // The channel is first cut to the buffer's length so bytes beyond it are dropped.
        fileChannel.truncate(total);
        DorviLin table = pieces;
        ArrayList pieceList = new ArrayList<>();
        if (table.root != Node2.NIL) {
            synchronized (table) {
                DorviLin.walk(table.root, new HandlerRegistry(pieceList));
            }
        }
        int size = pieceList.size();
        int i = 0;
        long written = 0L;
        while (true) {
            int next;
            int count;
            // After the last piece, count -1 ends the loop.
            if (size == 0 || i > size - 1) {
                next = i;
                count = -1;
            } else {
                next = i + 1;
                DataBindingBase piece = (DataBindingBase) pieceList.get(i);
                ByteSource node = (ByteSource) table.buffers.get(piece.bufferIndex);
                int length = piece.length;
                if (length > 0) {
                    int start = piece.start;
                    count = node.writeTo(start, length + start, fileChannel);
                } else {
                    // A zero-length piece also ends the loop; the length check below then decides
                    // success.
                    count = -1;
                }
            }
            if (count == -1) {
                break;
            }
            written += (long) count;
            i = next;
        }
        // Success requires the counts reported for all pieces to add up to the buffer length;
        // pieces of 10 and 5 bytes against a length of 15 pass.
        if (total != written) {
            throw new IOException("File write exception");
        }
    }
}
