/*
 * Binary search over the first size keys finds or places each key, so a lookup costs O(log n) and
 * an insert shifts the tail of both arrays.
 */
package util;

import java.util.Arrays;

/**
 * Map from int keys to objects, kept sorted by key in two parallel arrays. size is the number of
 * mappings; keys and values may be longer than size.
 */
public final class IntSparseArray {
    public int size;
    public int[] keys;
    public Object[] values;

    public IntSparseArray() {
        this(10);
    }

    public IntSparseArray(int capacity) {
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    public int indexOfKey(int key) {
        // binarySearch returns the index when the key is found, else minus the insertion point
        // minus one; only the first size slots are searched, so stale slots past size never match.
        return Arrays.binarySearch(this.keys, 0, this.size, key);
    }

    public Object get(int key) {
        int i = indexOfKey(key);
        return i < 0 ? null : this.values[i];
    }

    /**
     * Replaces the value of an existing key, otherwise inserts the key at its sorted place.
     */
    public void put(int key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            this.values[i] = value;
            return;
        }
        // ~i equals -i - 1 and recovers the insertion point; for example, keys {2, 5, 9} and key 6
        // give -3, so i becomes 2.
        i = ~i;
        if (this.size == this.keys.length) {
            // Doubling with a floor of 4 also covers zero capacity: new IntSparseArray(0) grows to
            // 4 on its first put.
            int capacity = Math.max(4, this.size * 2);
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        // Shifts the tail right by one to open slot i; when i equals size the length is zero and
        // nothing moves.
        System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
        System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
        this.keys[i] = key;
        this.values[i] = value;
        this.size++;
    }
}
