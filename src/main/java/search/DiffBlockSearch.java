package search;

import app.bytes.ByteArraySlice;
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
        int wordStart = -1;
        int wordHash = 0;
        int i = 0;
        while (i < length) {
            int cp = Utf8.decodeAt(text, i);
            if (ByteClassifier.isWordCodePoint(cp)) {
                if (wordStart == -1) {
                    wordStart = i;
                    wordHash = 0;
                }
                wordHash = wordHash * 31 + cp;
            } else {
                if (wordStart != -1) {
                    tokens.add(new RangeBoundary(text, wordStart, i, wordHash));
                    wordStart = -1;
                }
                if (cp == '\n') {
                    tokens.add(new PointBoundary(i));
                }
            }
            i += Utf8.encodedLength(cp);
        }
        if (wordStart != -1) {
            tokens.add(new RangeBoundary(text, wordStart, length, wordHash));
        }
        return tokens;
    }
}
