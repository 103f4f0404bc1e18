/*
 * Puts Map-style methods over IndexedMap's lookup and storage (findKey, findValue, putValue, and
 * the keys and values arrays), and adds the entry checks that an entry view needs. A map is filled
 * with put and then frozen with ensureValid; the read methods work in both states.
 */
package app.mapviews;

import java.util.Collection;
import java.util.Map;

import maps.IndexedMap;

/**
 * The map behind the key, value and entry views of this package (MapKeySetView, MapValuesView,
 * MapCollectionView): an insertion-ordered hash map kept in IndexedMap's arrays. Once
 * ensureValid() has been called the map is read-only and every change throws
 * UnsupportedOperationException; EMPTY is such a map with no entries.
 */
public final class HashBackingMap extends IndexedMap {
    public static final HashBackingMap EMPTY = new HashBackingMap(0);

    static {
        // Frozen at class load, so EMPTY can be shared and any attempt to change it fails.
        EMPTY.isReadOnly = true;
    }

    public HashBackingMap() {
        super();
    }

    public HashBackingMap(int initialCapacity) {
        super(initialCapacity);
    }

    public void checkIsMutable() {
        // Public wrapper, so MapIterator.EntryRef.setValue can run the same check from outside.
        checkMutable();
    }

    /**
     * Ends building: from here on the map is read-only.
     */
    public void ensureValid() {
        // Checked first, so calling this on a map that is already read-only throws too.
        checkMutable();
        isReadOnly = true;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        // A negative index from findKey means the key is absent.
        return findKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return findValue(value) >= 0;
    }

    public Object get(Object key) {
        int index = findKey(key);
        // Returns null both for an absent key and for a key mapped to null; containsKey tells the
        // two apart.
        return index < 0 ? null : valuesArray[index];
    }

    public Object put(Object key, Object value) {
        return putValue(key, value);
    }

    /**
     * Whether the map holds the entry's key with an equal value.
     */
    public boolean containsEntry(Map.Entry entry) {
        int index = findKey(entry.getKey());
        if (index < 0) {
            return false;
        }
        // A key that is present but holds a different value gives false.
        return equal(valuesArray[index], entry.getValue());
    }

    /**
     * Whether every element is an entry the map holds.
     */
    public boolean containsAllEntries(Collection entries) {
        for (Object entry : entries) {
            // One element that is not an entry fails the whole check; a collection holding a
            // single string gives false, and an empty collection gives true.
            if (!(entry instanceof Map.Entry) || !containsEntry((Map.Entry) entry)) {
                return false;
            }
        }
        return true;
    }
}
