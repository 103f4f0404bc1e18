/*
 * Turns diff results and raw UTF-8 bytes into the lists the text diff walks. Tokens are built from
 * code points classified by ByteClassifier. Changed blocks are found by binary search on their
 * start line in either text. The lookups assume blocks sorted by start line on the side searched,
 * and both find methods build on the shared index search.
 */
package search;

import app.bytes.ByteArraySlice;
import app.bytes.ByteSequence;
import app.diff.DiffChange;
import app.files.task.TimeoutGuard;
import app.util2.ViewUtils;
import app.util3.Pair;
import app.bytes.Utf8;
import app.iter.IterSource;

import java.util.ArrayList;
import java.util.Iterator;

import slices.ByteClassifier;
import text.diff.PointBoundary;
import text.diff.RangeBoundary;

/**
 * Helpers of the text diff: its changes as a list, and the words and line breaks of a text.
 */
public final class DiffBlockSearch {

    private DiffBlockSearch() {
    }

    /** The changed RangePairs of a diff, in order. */
    public static ArrayList toList(IterSource diff) {
        // Entries are copied in iterator order; an empty diff gives an empty list.
        ArrayList list = new ArrayList();
        Iterator iterator = diff.entryIterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * Splits a text into words (RangeBoundary, runs of word code points) and line breaks
     * (PointBoundary); whitespace and punctuation give no token.
     */
    public static ArrayList toObjectList(ByteArraySlice text) {
        ArrayList tokens = new ArrayList();
        int length = text.byteCount;
        // -1 means no word is open; wordHash restarts with each new word.
        int wordStart = -1;
        int wordHash = 0;
        int i = 0;
        while (i < length) {
            // i counts bytes, so every token bound is a byte offset into text, not a character
            // index.
            int cp = Utf8.decodeAt(text, i);
            if (ByteClassifier.isWordCodePoint(cp)) {
                if (wordStart == -1) {
                    wordStart = i;
                    wordHash = 0;
                }
                // Hash over the word's code points, e.g. "ab" gives 97*31+98 = 3105.
                wordHash = wordHash * 31 + cp;
            } else {
                // Any non-word code point closes the open word at i; "ab\n" yields the range 0..2
                // with hash 3105, then a point at 2.
                if (wordStart != -1) {
                    tokens.add(new RangeBoundary(text, wordStart, i, wordHash));
                    wordStart = -1;
                }
                if (cp == '\n') {
                    tokens.add(new PointBoundary(i));
                }
            }
            // Steps past the whole UTF-8 sequence of cp, as Utf8.encodedLength measures it.
            i += Utf8.encodedLength(cp);
        }
        // A word running to the end of the slice is closed at its length.
        if (wordStart != -1) {
            tokens.add(new RangeBoundary(text, wordStart, length, wordHash));
        }
        return tokens;
    }

    /**
     * Diffs a against b1 and against b2. Both results have their start/end in a and their
     * otherStart/otherEnd in the b text.
     */
    public static Pair diffAgainstBoth(ByteSequence a, ByteSequence b1, ByteSequence b2, TimeoutGuard guard) {
        // The same guard goes to both diffs, which run one after the other with a as their first
        // text.
        return new Pair(ViewUtils.diffStrings(a, b1, guard), ViewUtils.diffStrings(a, b2, guard));
    }

    // Diff blocks (DiffChange kind 2) are sorted; the left text's lines are [inserted, deleted),
    // the right text's [line0, line1).

    /** Index of the last block starting at or before line in the left text, 0 when none does. */
    public static int indexOfLeftLine(DiffChange[] blocks, int line) {
        return indexOfLine(blocks, line, true);
    }

    /** Index of the last block starting at or before line in the right text, 0 when none does. */
    public static int indexOfRightLine(DiffChange[] blocks, int line) {
        return indexOfLine(blocks, line, false);
    }

    private static int indexOfLine(DiffChange[] blocks, int line, boolean left) {
        if (blocks == null || blocks.length == 0) {
            return -1;
        }
        int low = 0, high = blocks.length - 1, found = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            // The left side reads inserted and the right side reads line0, matching the ranges
            // noted above.
            int start = left ? blocks[mid].inserted : blocks[mid].line0;
            if (start <= line) {
                found = mid;
                // Later blocks may also qualify, so the search keeps moving right.
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /** The block covering line of the left text (an empty block covers its start line), or null. */
    public static DiffChange findBlockInFirst(DiffChange[] blocks, int line) {
        return findBlock(blocks, line, true);
    }

    /** The block covering line of the right text (an empty block covers its start line), or null. */
    public static DiffChange findBlockInSecond(DiffChange[] blocks, int line) {
        return findBlock(blocks, line, false);
    }

    private static DiffChange findBlock(DiffChange[] blocks, int line, boolean left) {
        // Negative only when blocks is null or empty.
        int index = indexOfLine(blocks, line, left);
        if (index < 0) {
            return null;
        }
        DiffChange block = blocks[index];
        int start = left ? block.inserted : block.line0;
        int end = left ? block.deleted : block.line1;
        return start <= line && (line < end || line == start) ? block : null;
    }
}
