/*
 * Walks the incoming changes once, narrows each change's two ranges by the rule of kind, and
 * collects the ranges that remain into a new change source over the same two texts. The
 * constructor overload chosen by the static type of changes fixes kind: DelegatingSource gives 0
 * and any other IterSource gives 1.
 */
package app.diff;

import app.bytes.ByteArraySlice;
import app.iter.DelegatingSource;
import app.iter.IterSource;
import app.iter.SourceHolder;
import app.util4.BindingAdapters;

import java.util.ArrayList;
import java.util.Iterator;

import ranges.RangePair;
import slices.ByteClassifier;

/**
 * Adjusts the whitespace at the ends of each change of a byte diff. Kind 0 moves a change past
 * whitespace both sides share at its ends; kind 1 trims the whitespace that leads or trails a line
 * and drops changes that then differ in whitespace only.
 */
public final class SpaceCorrector {
    public final int kind;
    public final IterSource changes;
    public final ByteArraySlice left;
    public final ByteArraySlice right;

    public SpaceCorrector(DelegatingSource changes, ByteArraySlice left, ByteArraySlice right) {
        this(0, changes, left, right);
    }

    public SpaceCorrector(IterSource changes, ByteArraySlice left, ByteArraySlice right) {
        this(1, changes, left, right);
    }

    private SpaceCorrector(int kind, IterSource changes, ByteArraySlice left, ByteArraySlice right) {
        this.kind = kind;
        this.changes = changes;
        this.left = left;
        this.right = right;
    }

    public IterSource computeDiff() {
        ArrayList result = new ArrayList();
        Iterator iterator = changes.entryIterator();
        while (iterator.hasNext()) {
            RangePair change = (RangePair) iterator.next();
            int leftStart = change.start;
            int leftEnd = change.end;
            int rightStart = change.otherStart;
            int rightEnd = change.otherEnd;
            if (kind == 0) {
                // Drops equal whitespace bytes from the ends, one byte from each side per step;
                // for example, "ab  " against "cd  " ends as "ab" against "cd". A non-whitespace
                // match stops the loop.
                while (leftStart < leftEnd && rightStart < rightEnd && left.byteAt(leftEnd - 1) == right.byteAt(rightEnd - 1) && ByteClassifier.isSpace(left.byteAt(leftEnd - 1))) {
                    leftEnd--;
                    rightEnd--;
                }
                // The same prefix is added to both starts, so both ranges shrink from the front by
                // the same count.
                int prefix = ByteClassifier.measureSpan(left, right, leftStart, rightStart, leftEnd, rightEnd);
                RangePair adjusted = new RangePair(leftStart + prefix, leftEnd, rightStart + prefix, rightEnd);
                if (!adjusted.isEmpty()) {
                    result.add(adjusted);
                }
            } else {
                // Each end is trimmed only when the whitespace there touches a line edge, so
                // spaces inside a line stay part of the change. For example, in "a  b" the middle
                // spaces are kept, while in "  a" the leading ones are dropped.
                if (isLineEdgeSpace(left, leftStart)) {
                    while (leftStart < leftEnd && ByteClassifier.isSpace(left.byteAt(leftStart))) leftStart++;
                }
                // An empty range makes leftEnd - 1 point before the range, even -1, and
                // isLineEdgeSpace answers false for any index outside the text.
                if (isLineEdgeSpace(left, leftEnd - 1)) {
                    while (leftStart < leftEnd && ByteClassifier.isSpace(left.byteAt(leftEnd - 1))) leftEnd--;
                }
                if (isLineEdgeSpace(right, rightStart)) {
                    while (rightStart < rightEnd && ByteClassifier.isSpace(right.byteAt(rightStart))) rightStart++;
                }
                if (isLineEdgeSpace(right, rightEnd - 1)) {
                    while (rightStart < rightEnd && ByteClassifier.isSpace(right.byteAt(rightEnd - 1))) rightEnd--;
                }
                RangePair adjusted = new RangePair(leftStart, leftEnd, rightStart, rightEnd);
                // A change that is equal once whitespace is ignored carries no edit that matters
                // in this mode, so it is not kept.
                if (!adjusted.isEmpty() && !BindingAdapters.isEqualIgnoringWhitespace(left.subSequence(leftStart, leftEnd), right.subSequence(rightStart, rightEnd), 2)) {
                    result.add(adjusted);
                }
            }
        }
        return new SourceHolder(result, left.byteCount, right.byteCount, 1);
    }

    /** Whether the byte at index is whitespace that only whitespace separates from a line's start or end. */
    private static boolean isLineEdgeSpace(ByteArraySlice text, int index) {
        if (index < 0 || index >= text.byteCount || !ByteClassifier.isSpace(text.byteAt(index))) {
            return false;
        }
        boolean leading = true;
        // Reaching a newline or the start of the text leaves leading true, since everything
        // between was whitespace.
        for (int i = index - 1; i >= 0; i--) {
            int b = text.byteAt(i);
            if (b == '\n') {
                break;
            }
            if (!ByteClassifier.isSpace(b)) {
                leading = false;
                break;
            }
        }
        if (leading) {
            return true;
        }
        // The forward scan starts at index itself, and reaching the end of the text without a
        // newline also counts as a line end.
        for (int i = index; i < text.byteCount; i++) {
            int b = text.byteAt(i);
            if (b == '\n') {
                return true;
            }
            if (!ByteClassifier.isSpace(b)) {
                return false;
            }
        }
        return true;
    }
}
