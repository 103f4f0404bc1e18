/*
 * Searches a SpannedBuffer between two offsets for one match range.
 */
package app.commons.hex;

public interface LongRangeSearcher {
    long[] findMatchRange(long startOffset, long endOffset, SpannedBuffer text);
}
