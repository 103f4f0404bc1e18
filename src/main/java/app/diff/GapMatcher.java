/*
 * Decodes each gap of the two texts into code points with their byte offsets and runs the inner
 * diff over those code point arrays. Every range the inner diff reports with a non-empty first
 * side is mapped back to byte positions and handed to the change builder. The builder is sized
 * from both texts' byte counts, and guard is passed to each inner diff.
 */
package app.diff;

import app.bytes.ByteArraySlice;
import app.bytes.Utf8;
import app.files.task.TimeoutGuard;
import app.iter.DelegatingSource;
import app.support.ManifestDecoder;
import app.util.LruCache2;

import java.util.Iterator;

import ranges.RangePair;
import repository.RepositoryHolder;

/**
 * Builds a code point diff of two texts around the matches of their non-whitespace code points:
 * each gap between two matches is diffed on all its code points, and every equal range goes into
 * cache, the change builder.
 */
public final class GapMatcher {
    public final Object left;
    public final Object both;
    public final ByteArraySlice text1;
    public final ByteArraySlice text2;
    public final DelegatingSource changes;
    public final TimeoutGuard guard;
    public final Object cache;
    public final int sizeA;
    public final int sizeB;

    public GapMatcher(RepositoryHolder left, RepositoryHolder right, ByteArraySlice text1, ByteArraySlice text2, DelegatingSource changes, TimeoutGuard guard) {
        this.left = left;
        this.both = right;
        this.text1 = text1;
        this.text2 = text2;
        this.changes = changes;
        this.guard = guard;
        this.sizeA = text1.byteCount;
        this.sizeB = text2.byteCount;
        this.cache = new LruCache2(sizeA, sizeB);
    }

    /** Diffs the gap [start1, end1) of the first text against [start2, end2) of the second. */
    public void emit(int start1, int end1, int start2, int end2) {
        // A gap that is empty on either side produces nothing here; for example, [5,5) against
        // [5,9) is skipped.
        if (start1 == end1 || start2 == end2) {
            return;
        }
        RepositoryHolder inner1 = codePoints(text1, start1, end1);
        RepositoryHolder inner2 = codePoints(text2, start2, end2);
        DelegatingSource innerDiff = ManifestDecoder.createTable(inner1.values, inner2.values, guard);
        Iterator iterator = innerDiff.inner.clippedIterator();
        while (iterator.hasNext()) {
            RangePair range = (RangePair) iterator.next();
            // Range ends are exclusive code point indices, so endOf is taken on end - 1, the last
            // code point included, while the starts index the offsets directly.
            if (range.start != range.end) {
                ((LruCache2) cache).addChange(inner1.offsets[range.start], inner2.offsets[range.otherStart], inner1.endOf(range.end - 1), inner2.endOf(range.otherEnd - 1));
            }
        }
    }

    /**
     * The arrays are sized for one code point per byte, the most there can be, and then trimmed to
     * count. For example, the 3 bytes E2 82 AC give one value, 0x20AC, with offset start.
     */
    private static RepositoryHolder codePoints(ByteArraySlice text, int start, int end) {
        int[] values = new int[end - start];
        int[] offsets = new int[end - start];
        int count = 0;
        int i = start;
        while (i < end) {
            int cp = Utf8.decodeAt(text, i);
            values[count] = cp;
            offsets[count] = i;
            count++;
            // Stepping by the encoded length of the decoded value keeps every offset on a code
            // point boundary for well-formed text.
            i += Utf8.encodedLength(cp);
        }
        int[] trimmedValues = new int[count];
        int[] trimmedOffsets = new int[count];
        System.arraycopy(values, 0, trimmedValues, 0, count);
        System.arraycopy(offsets, 0, trimmedOffsets, 0, count);
        return new RepositoryHolder(trimmedValues, trimmedOffsets, false);
    }
}
