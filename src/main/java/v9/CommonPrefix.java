/*
 * Counts how many leading positions of two ranges hold equal values, so a diff can skip matching
 * text before it compares the rest.
 */
package v9;

import e6.DiffSide;

/**
 * The length of the common prefix of two ranges of a diff's sides.
 */
public final class CommonPrefix {
    private CommonPrefix() {
    }

    /**
     * The count of equal characters at the start of left[leftStart, leftEnd) and
     * right[rightStart, rightEnd).
     */
    public static int length(DiffSide left, DiffSide right, int leftStart, int rightStart, int leftEnd, int rightEnd) {
        int count = 0;
        // Stops at the first mismatch or when either range runs out; for example, "abcx" and "abd"
        // from index 0 give 2, and an empty range gives 0.
        while (leftStart + count < leftEnd && rightStart + count < rightEnd
                && left.a(leftStart + count) == right.a(rightStart + count)) {
            count++;
        }
        return count;
    }
}
