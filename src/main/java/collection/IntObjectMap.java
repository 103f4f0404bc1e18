/*
 * put keeps keys and values index-aligned and re-points items whenever values is replaced.
 */
package collection;

import java.util.Arrays;

/**
 * A small map from int keys to objects kept in two parallel arrays, scanned in insertion order:
 * the first size entries of keys and values are in use. The values array is also the list's
 * items, so the map is an ObjectList of its values.
 */
public final class IntObjectMap extends ObjectList {
    public int[] keys = new int[4];
    public Object[] values = new Object[4];

    public IntObjectMap() {
        // Without this the list view would see the empty array from ObjectList.
        items = values;
    }

    /**
     * Replaces the value of an existing key, or appends the pair.
     */
    public void put(int key, Object value) {
        for (int i = 0; i < size; i++) {
            if (keys[i] == key) {
                values[i] = value;
                return;
            }
        }
        // Both arrays double together, e.g. from 4 to 8 on the fifth key, keeping indices aligned.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
            // copyOf returns a new array, so items must follow it.
            items = values;
        }
        keys[size] = key;
        values[size] = value;
        size++;
    }
}
