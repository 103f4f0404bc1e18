/*
 * Builds an edit script between two byte texts by diffing only the gaps between consecutive
 * boundaries in chunksA and chunksB. Each change found is shifted into whole-text offsets and
 * added to the LruCache2 script. saveState records one pending gap in the pivot and end fields.
 * The next diffRange diffs its own gap together with that pending gap and then resets the fields
 * to -1. After a reset, the stored gap diffs as an empty segment, so a diffRange without a prior
 * saveState handles only its own gap.
 */
package text.diff;

import app.bytes.ByteArraySlice;
import app.bytes.ByteSequence;
import app.util.LruCache2;
import app.iter.DelegatingSource;
import ranges.RangePair;
import search.DiffBlockSearch;
import app.files.task.TimeoutGuard;
import app.util3.Pair;
import app.util2.ViewUtils;

import java.util.ArrayList;

public final class DiffBuilder {
    public final ByteArraySlice textA;
    public final ByteArraySlice textB;
    public final ArrayList chunksA;
    public final ArrayList chunksB;
    public final TimeoutGuard options;

    public final int lengthA;
    public final int lengthB;
    public final LruCache2 editScript;
    /**
     * pivotA, pivotB, endA and endB hold the pending gap written by saveState; they are -1 once
     * diffRange has used it.
     */
    public int pivotA;
    public int pivotB;
    public int endA;
    public int endB;

    public DiffBuilder(ByteArraySlice string1, ByteArraySlice string2, ArrayList elements1, ArrayList elements2, DelegatingSource editScript, TimeoutGuard timeoutGuard) {
        this.textA = string1;
        this.textB = string2;
        this.chunksA = elements1;
        this.chunksB = elements2;
        this.options = timeoutGuard;

        this.lengthA = string1.byteCount;
        this.lengthB = string2.byteCount;
        // The script is sized from both text lengths and collects every change in whole-text
        // offsets.
        this.editScript = new LruCache2(lengthA, lengthB);
    }

    // Diffs the gap before the given boundary indices, together with the gap stored by saveState.
    public final void diffRange(int startIndexA, int startIndexB) {
        ArrayList elements1 = this.chunksA;
        // A gap starts at the end of the boundary before the index, or at 0 when the index is 0.
        int startA = startIndexA == 0 ? 0 : ((Boundary) elements1.get(startIndexA - 1)).endOffset();
        ArrayList elements2 = this.chunksB;
        int startB = startIndexB == 0 ? 0 : ((Boundary) elements2.get(startIndexB - 1)).endOffset();
        // A gap ends at the start of the boundary at the index, or at the text length when the
        // index is past the last boundary. For example, with boundaries [3,5) and [8,10) and a
        // length of 12, index 1 gives [5,8) and index 2 gives [10,12).
        int endA = startIndexA == elements1.size() ? this.lengthA : ((Boundary) elements1.get(startIndexA)).startOffset();
        int endB = startIndexB == elements2.size() ? this.lengthB : ((Boundary) elements2.get(startIndexB)).startOffset();
        // slice1 is textB and slice2 is textA; the branches below depend on this crossed naming.
        ByteArraySlice slice1 = this.textB;
        ByteArraySlice slice2 = this.textA;
        TimeoutGuard timeoutGuard = this.options;
        LruCache2 editScript = this.editScript;
        // When the stored gap starts at the same offsets in both texts, only the current gap is
        // diffed.
        if (pivotA == startA && pivotB == startB) {
            diffSegment(startA, startB, endA, endB);
        } else if (pivotA < startA && pivotB < startB) {
            diffSegment(pivotA, pivotB, this.endA, this.endB);
            diffSegment(startA, startB, endA, endB);
        } else {
            // Here both gaps cover the same region of A but different regions of B, so that A
            // region is diffed against both B regions at once. The first result's ranges are
            // placed at pivotB and the second's at startB.
            if (pivotA == startA && this.endA == endA) {
                ByteSequence subString1 = slice2.subSequence(pivotA, this.endA);
                ByteSequence subString2 = slice1.subSequence(pivotB, this.endB);
                ByteSequence subString3 = slice1.subSequence(startB, endB);
                Pair range = DiffBlockSearch.diffAgainstBoth(subString1, subString2, subString3, timeoutGuard);
                DelegatingSource first = (DelegatingSource) range.first;
                // A null first result throws a NullPointerException here, before any change is
                // added.
                first.getClass();
                var range1 = first.inner.entryIterator();
                while (range1.hasNext()) {
                    RangePair range2 = (RangePair) range1.next();
                    editScript.addChange(pivotA + range2.start, pivotB + range2.otherStart, pivotA + range2.end, pivotB + range2.otherEnd);
                }
                var range3 = ((DelegatingSource) range.second).inner.entryIterator();
                while (range3.hasNext()) {
                    RangePair range2 = (RangePair) range3.next();
                    editScript.addChange(pivotA + range2.start, startB + range2.otherStart, pivotA + range2.end, startB + range2.otherEnd);
                }
            } else if (pivotB == startB && this.endB == endB) {
                ByteSequence subString1 = slice1.subSequence(pivotB, this.endB);
                ByteSequence subString2 = slice2.subSequence(pivotA, this.endA);
                ByteSequence subString3 = slice2.subSequence(startA, endA);
                Pair range = DiffBlockSearch.diffAgainstBoth(subString1, subString2, subString3, timeoutGuard);
                DelegatingSource first = (DelegatingSource) range.first;
                first.getClass();
                var range1 = first.inner.entryIterator();
                while (range1.hasNext()) {
                    RangePair range2 = (RangePair) range1.next();
                    editScript.addChange(pivotA + range2.otherStart, pivotB + range2.start, pivotA + range2.otherEnd, pivotB + range2.end);
                }
                var range3 = ((DelegatingSource) range.second).inner.entryIterator();
                while (range3.hasNext()) {
                    RangePair range2 = (RangePair) range3.next();
                    editScript.addChange(startA + range2.otherStart, pivotB + range2.start, startA + range2.otherEnd, pivotB + range2.end);
                }
            } else {
                // Any other overlap between the stored and current gaps is rejected.
                throw new IllegalStateException();
            }
        }
        this.pivotA = -1;
        this.pivotB = -1;
        this.endA = -1;
        this.endB = -1;
    }

    // Remembers the gap after the given boundary indices for the next diffRange call.
    public final void saveState(int lastIndexA, int lastIndexB) {
        ArrayList elements1 = this.chunksA;
        // Index -1 means before the first boundary, so the gap starts at 0.
        int offsetA = lastIndexA == -1 ? 0 : ((Boundary) elements1.get(lastIndexA)).endOffset();
        ArrayList elements2 = this.chunksB;
        int offsetB = lastIndexB == -1 ? 0 : ((Boundary) elements2.get(lastIndexB)).endOffset();
        // The gap ends at the next boundary's start, or at the text length when lastIndex is the
        // last boundary.
        int endA = lastIndexA + 1 == elements1.size() ? this.lengthA : ((Boundary) elements1.get(lastIndexA + 1)).startOffset();
        int endB = lastIndexB + 1 == elements2.size() ? this.lengthB : ((Boundary) elements2.get(lastIndexB + 1)).startOffset();
        this.pivotA = offsetA;
        this.pivotB = offsetB;
        this.endA = endA;
        this.endB = endB;
    }

    public final void diffSegment(int startA, int startB, int endA, int endB) {
        // The segment is skipped only when both regions are empty; a region that is empty on just
        // one side is still diffed.
        if (startA != endA || startB != endB) {
            var range = ViewUtils.diffStrings(textA.subSequence(startA, endA), textB.subSequence(startB, endB), options).inner.entryIterator();
            while (range.hasNext()) {
                RangePair r = (RangePair) range.next();
                // Offsets from the diff are relative to the substrings, so the segment starts are
                // added to each.
                editScript.addChange(startA + r.start, startB + r.otherStart, startA + r.end, startB + r.otherEnd);
            }
        }
    }
}
