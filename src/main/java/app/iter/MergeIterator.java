/*
 * Interleaves the entry iterator (left) and the clipped iterator (right) into one stream of
 * MergeEntry values. Each entry is flagged FALSE when it came from left and TRUE when it came from
 * right. The constructor reads one element ahead from each side into leftHead and rightHead. Each
 * next() hands out one head and refills it from its own iterator, and hasNext() is true while
 * either head is set.
 */
package app.iter;

import java.util.Iterator;

import merge.MergeEntry;
import ranges.RangePair;

public final class MergeIterator implements Iterator {
    public final Iterator left;
    public final Iterator right;

    public RangePair leftHead;
    public RangePair rightHead;

    public MergeIterator(DelegatingSource source) {
        var inner = source.inner;
        var l = inner.entryIterator();
        var r = inner.clippedIterator();
        this.left = l;
        this.right = r;
        leftHead = l.hasNext() ? (RangePair) l.next() : null;
        rightHead = r.hasNext() ? (RangePair) r.next() : null;
    }

    @Override
    public final boolean hasNext() {
        return leftHead != null || rightHead != null;
    }

    @Override
    public final Object next() {
        var leftHead = this.leftHead;
        if (leftHead != null) {
            var rightHead = this.rightHead;
            // Left wins when right is exhausted or when right is at or past left in both start and
            // otherStart, so ties go to left. For example, left (start 3, otherStart 5) and right
            // (4, 2) emits right, because 2 < 5.
            if (rightHead == null || (rightHead.start >= leftHead.start
                && rightHead.otherStart >= leftHead.otherStart)) {
                this.leftHead = left.hasNext() ? (RangePair) left.next() : null;
                return new MergeEntry(leftHead, Boolean.FALSE);
            }
        }
        // Reached when left is exhausted or right precedes left in start or otherStart.
        var rightHead = this.rightHead;
        this.rightHead = right.hasNext() ? (RangePair) right.next() : null;
        return new MergeEntry(rightHead, Boolean.TRUE);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
