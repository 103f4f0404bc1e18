/*
 * In the cache role, every map operation runs under lock and each put is followed by a trim. In
 * the diff role, a cursor (index1, index2) sits at the end of the last equal range, and each gap
 * before the next range is appended as a DiffChange to a singly linked chain that finish closes
 * and returns. The two roles share no state, so an instance must be used only in the role its
 * constructor chose.
 */
package app.util;

import app.diff.DiffChange;
import app.iter.IterSource;
import app.iter.SourceHolder;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Two roles, chosen by the constructor.
 *
 * LruCache2(maxSize): a cache of at most maxSize entries that drops the least recently used
 * entry first. lock guards the map and maxSize.
 *
 * LruCache2(length1, length2): builds the changes between two sequences of those lengths from
 * their equal ranges, given in increasing order through addChange; finish returns the changes as
 * an IterSource of DiffChange links.
 */
public final class LruCache2 {

    public final Object lock = new Object();

    /**
     * maxSize is public; a changed value takes effect at the next put's trim.
     */
    public int maxSize;

    private final LinkedHashMap map;

    private final int length1;
    private final int length2;
    private int index1;
    private int index2;
    private DiffChange firstChange;
    private DiffChange lastChange;

    public LruCache2(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Access order (third argument true) moves each entry to the tail when it is read, so
        // trimToSize's iterator meets the least recently used entry first. With maxSize 2: put a,
        // put b, get a, put c drops b.
        this.map = new LinkedHashMap(0, 0.75f, true);
        this.length1 = 0;
        this.length2 = 0;
    }

    public LruCache2(int length1, int length2) {
        // map stays null in this role, so get, put, remove and trimToSize need the other
        // constructor.
        this.map = null;
        this.length1 = length1;
        this.length2 = length2;
    }

    public Object get(Object key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (lock) {
            return map.get(key);
        }
    }

    /** Returns the value previously stored under key, or null. */
    public Object put(Object key, Object value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        Object previous;
        int limit;
        synchronized (lock) {
            previous = map.put(key, value);
            // limit is read under the lock, so the trim uses the maxSize in force at the time of
            // this put.
            limit = maxSize;
        }
        trimToSize(limit);
        return previous;
    }

    public Object remove(Object key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (lock) {
            return map.remove(key);
        }
    }

    /** Drops the least recently used entries until at most size remain; -1 empties the cache. */
    public void trimToSize(int size) {
        synchronized (lock) {
            Iterator iterator = map.entrySet().iterator();
            // With size -1, map.size() > -1 is always true, so the loop stops only when the
            // iterator runs out.
            while (map.size() > size && iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    /**
     * Marks [start1, end1) of the first sequence equal to [start2, end2) of the second; the gap
     * since the previous equal range becomes a change.
     */
    public void addChange(int start1, int start2, int end1, int end2) {
        // A range that is empty on both sides carries nothing. Letting it through would split one
        // gap into two changes.
        if (start1 == end1 && start2 == end2) {
            return;
        }
        // With lengths 5 and 6, the ranges (0,0)-(2,2) and then (3,2)-(5,4) give a change at 2,2
        // spanning 1 and 0 elements. finish then adds one at 5,4 spanning 0 and 2.
        if (index1 != start1 || index2 != start2) {
            link(index1, index2, start1, start2);
        }
        index1 = end1;
        index2 = end2;
    }

    /** Adds the gap after the last equal range and returns all changes. */
    public IterSource finish() {
        // If the last range already reached both ends, nothing is added. If no gap was ever found,
        // firstChange stays null.
        if (index1 != length1 || index2 != length2) {
            link(index1, index2, length1, length2);
            // Moving the cursor to both ends means a second finish adds nothing more.
            index1 = length1;
            index2 = length2;
        }
        return new SourceHolder(firstChange, length1, length2, 0);
    }

    private void link(int start1, int start2, int end1, int end2) {
        // Each side's length is end minus start; the last argument is always 0 here.
        DiffChange change = new DiffChange(start1, start2, end1 - start1, end2 - start2, 0);
        if (lastChange != null) {
            // Changes are chained through buffer in the order they were found.
            lastChange.buffer = change;
        } else {
            firstChange = change;
        }
        lastChange = change;
    }
}
