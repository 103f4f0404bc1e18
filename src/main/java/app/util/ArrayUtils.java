/*
 * Static helpers for int arrays: choosing a power-of-two hash capacity, and keeping an array
 * sorted. binarySearch's negative result encodes the insertion index that insertSorted takes.
 */
package app.util;

import app.notify.Messages;

public abstract class ArrayUtils {

    public static final int[] EMPTY_INTS = {};
    public static final Object[] EMPTY_OBJECTS = {};

    // Smallest power of two (at least 2) that holds the elements at load factor 0.75
    public static int capacityFor(int expectedElements) {
        // For 10 elements, ceil(10/0.75) is 14, and 14-1=13 needs 4 bits, giving 1<<4=16. For 0
        // elements, -1 has no leading zeros and 1L<<64 wraps to 1, so the floor of 2 applies.
        long capacity = Math.max(2L, 1L << 64 - Long.numberOfLeadingZeros((long) Math.ceil(expectedElements / 0.75F) - 1L));
        if (capacity > 1L << 30) {
            throw new IllegalArgumentException(Messages.rangeMessage(expectedElements, "Too large (", " expected elements with load factor 0.75)").toString());
        } else {
            return (int) capacity;
        }
    }

    public static int binarySearch(int[] a, int size, int key) {
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            // The sum is taken before the unsigned shift, so mid stays correct even if low+high
            // overflows int.
            int mid = low + high >>> 1;
            int midVal = a[mid];

            if (midVal < key) {
                low = mid + 1;
            } else if (midVal > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // When the key is absent, ~low is negative and ~result gives the insertion point; key 6 in
        // {2,5,9} returns ~2 = -3.
        return ~low;
    }

    public static int[] insertSorted(int[] array, int size, int keyIndex, int key) {
        if ((size + 1) > array.length) {
            // When the array is full, size 4 gives 32 bytes. That is raised to the first 2^i-12
            // that holds it, 52 bytes, so the new array has 13 ints.
            int bytesNeeded = (size <= 4) ? (2 * 4) * 4 : (size * 2) * 4;
            for (int i = 4; i < 32; i++)
                if (bytesNeeded <= (1 << i) - 12) {
                    bytesNeeded = (1 << i) - 12;
                    break;
                }
            int newElements = bytesNeeded / 4;
            int[] newContainer = new int[newElements];
            // Copy part of old data before the index
            System.arraycopy(array, 0, newContainer, 0, keyIndex);
            newContainer[keyIndex] = key;
            System.arraycopy(array, keyIndex, newContainer, keyIndex + 1, array.length - keyIndex);
            return newContainer;
        } else {
            System.arraycopy(array, keyIndex, array, keyIndex + 1, size - keyIndex);
            array[keyIndex] = key;
            // Callers must keep the returned array, which is a new one only when the array grew.
            return array;
        }
    }

}
