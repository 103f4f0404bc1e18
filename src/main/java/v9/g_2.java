package v9;

import e6.c_2;

/**
 * Diff helpers.
 */
public final class g_2 {
    private g_2() {
    }

    /**
     * The count of equal characters at the start of left[leftStart, leftEnd) and
     * right[rightStart, rightEnd).
     */
    public static int e(c_2 left, c_2 right, int leftStart, int rightStart, int leftEnd, int rightEnd) {
        int count = 0;
        while (leftStart + count < leftEnd && rightStart + count < rightEnd
                && left.a(leftStart + count) == right.a(rightStart + count)) {
            count++;
        }
        return count;
    }
}
