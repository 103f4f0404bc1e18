/*
 * The cursor state (collection, index, lastReturned, expectedModCount) lives in the
 * AccessibilityTagIterator base, which also provides moveToNextValid and checkForComodification.
 * next reads the slot at index, records it in lastReturned, and then advances, so index always
 * rests on the next slot to hand out or at map.length. One class serves all three views, picked by
 * kind.
 */
package app.mapviews;

import android.view.View;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import accessibility.tags.AccessibilityTagIterator;

/**
 * Iterator over a HashBackingMap's live slots: kind 0 yields entries, 1 keys and 2 values.
 * Removing goes through the map, and a change made elsewhere fails the next step.
 */
public final class MapIterator extends AccessibilityTagIterator implements Iterator {
    public final int kind;

    public MapIterator(HashBackingMap map, int kind) {
        super(0);
        this.kind = kind;
        this.collection = map;
        this.index = 0;
        this.lastReturned = -1;
        // Snapshot of the map's change count; checkForComodification compares the map against it
        // on each step.
        this.expectedModCount = map.modCount;
        // Moves past unused slots before the first call, so the first next lands on a live slot.
        moveToNextValid();
    }

    @Override
    public Object next() {
        checkForComodification();
        HashBackingMap map = (HashBackingMap) this.collection;
        // index at or past length means nothing is left to return.
        if (index >= map.length) {
            throw new NoSuchElementException();
        }
        // For example, index 3 returns slot 3, sets lastReturned to 3 and moves index to 4 before
        // the skip ahead.
        lastReturned = index++;
        Object result;
        switch (kind) {
            case 0:
                // Kind 0 makes a fresh EntryRef on each step; it is bound to the slot, not a copy
                // of the key and value.
                result = new EntryRef(map, lastReturned);
                break;
            case 1:
                result = map.keysArray[lastReturned];
                break;
            default:
                result = map.valuesArray[lastReturned];
                break;
        }
        // Advances after reading, so the following step starts at the next live slot.
        moveToNextValid();
        return result;
    }

    // The iterator role carries no view tag, so the tag accessors of the shared base do not apply.
    @Override
    public Object getTagValue(View view) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTagValue(View view, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSameValue(Object current, Object value) {
        throw new UnsupportedOperationException();
    }

    /** An entry that reads and writes the map's slot directly. */
    public static final class EntryRef implements Map.Entry {
        public final HashBackingMap map;
        public final int slot;

        public EntryRef(HashBackingMap map, int slot) {
            this.map = map;
            this.slot = slot;
        }

        @Override
        public Object getKey() {
            return map.keysArray[slot];
        }

        @Override
        public Object getValue() {
            return map.valuesArray[slot];
        }

        @Override
        public Object setValue(Object value) {
            // Writes straight into the map's array, so the map sees the change; on a read-only map
            // the check throws first.
            map.checkIsMutable();
            Object old = map.valuesArray[slot];
            map.valuesArray[slot] = value;
            return old;
        }

        @Override
        public boolean equals(Object other) {
            // Follows the Map.Entry contract: equal to any entry with equal key and value,
            // whatever its class.
            return other instanceof Map.Entry
                    && java.util.Objects.equals(((Map.Entry) other).getKey(), getKey())
                    && java.util.Objects.equals(((Map.Entry) other).getValue(), getValue());
        }

        @Override
        public int hashCode() {
            Object key = getKey();
            Object value = getValue();
            // The Map.Entry hash is the key hash XOR the value hash, with null counted as 0;
            // hashes 6 and 3 give 5.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            // Reads the slot on each call, so it shows the current value after a setValue.
            return getKey() + "=" + getValue();
        }
    }
}
