/*
 * Implements the storage of an insertion-ordered hash map: keys and values sit in parallel arrays
 * in insertion order, and hashArray is an open-addressing index into them that probes downward
 * from each key's home slot. addKey and putValue append, removeEntryAt leaves a gap that a later
 * compaction closes, and findKey walks the probe chain bounded by maxProbeDistance.
 * ensureCapacity, compact and rehash keep the arrays and the index consistent as the map grows or
 * fills with gaps. Subclasses build the public map operations on these index-based methods.
 */
package maps;

import java.util.Arrays;

/**
 * Storage of an insertion-ordered hash map with open addressing. Entries live at indices
 * 0..length-1 of keysArray and valuesArray; presence[i] is the entry's slot in hashArray, or -1
 * once it is removed. hashArray holds index + 1 per slot (0 is empty). modCount changes on every
 * structural change, so iterators can detect concurrent modification.
 */
public abstract class IndexedMap {
    private static final int INITIAL_CAPACITY = 8;
    private static final int INITIAL_MAX_PROBE_DISTANCE = 2;
    private static final int MAGIC = -1640531527; // 2^32 / golden ratio

    public Object[] keysArray;
    public Object[] valuesArray;
    public int[] presence;
    public int[] hashArray;
    /**
     * The longest probe any stored key needed; findKey and putRehash give up after this many extra
     * slots, so every key must sit within this distance of its home slot.
     */
    public int maxProbeDistance;
    /**
     * Slots used in keysArray, including removed gaps; size counts only live entries, so length -
     * size is the number of gaps.
     */
    public int length;
    /**
     * Equals 32 minus log2 of the hash size, so hash keeps just enough top bits to index
     * hashArray.
     */
    public int hashShift;
    public int size;
    public int modCount;
    /**
     * addKey, and through it putValue, and clear call checkMutable first, which throws while this
     * is set.
     */
    public boolean isReadOnly;

    protected IndexedMap(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("capacity must be non-negative.");
        }
        int hashSize = computeHashSize(initialCapacity);
        this.keysArray = new Object[initialCapacity];
        // Values are allocated lazily on the first putValue, so a key-only use never pays for
        // them.
        this.valuesArray = null;
        this.presence = new int[initialCapacity];
        this.hashArray = new int[hashSize];
        this.maxProbeDistance = INITIAL_MAX_PROBE_DISTANCE;
        // Example: capacity 8 gives hash size 16, numberOfLeadingZeros(16) = 27, so the shift is
        // 28 and hash yields the top 4 bits, 0 to 15.
        this.hashShift = Integer.numberOfLeadingZeros(hashSize) + 1;
    }

    protected IndexedMap() {
        this(INITIAL_CAPACITY);
    }

    private static int computeHashSize(int capacity) {
        // Rounds 3 × capacity down to a power of two, so the table is between 1.5 and 3 times the
        // capacity: 8 gives 16 and 12 gives 32. Capacity 0 still gives 2 slots.
        return Integer.highestOneBit(Math.max(1, capacity) * 3);
    }

    public final void checkMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    private int hash(Object key) {
        // Multiplies by the constant to spread the bits, then keeps the top bits; a null key
        // always hashes to slot 0.
        return key == null ? 0 : (key.hashCode() * MAGIC) >>> hashShift;
    }

    private Object[] allocateValuesArray() {
        if (valuesArray != null) {
            return valuesArray;
        }
        valuesArray = new Object[keysArray.length];
        return valuesArray;
    }

    private void ensureExtraCapacity(int n) {
        // When removing gaps frees enough room, rebuilding at the same hash size, which compacts,
        // avoids growing the arrays.
        if (shouldCompact(n)) {
            rehash(hashArray.length);
        } else {
            ensureCapacity(length + n);
        }
    }

    private boolean shouldCompact(int extraCapacity) {
        int spareCapacity = keysArray.length - length;
        int gaps = length - size;
        // Example: capacity 8, length 8, size 5 gives spare 0 and gaps 3; with 3 ≥ 1 and 3 ≥ 8/4,
        // one more key is made room for by compacting.
        return spareCapacity < extraCapacity && gaps + spareCapacity >= extraCapacity && gaps >= keysArray.length / 4;
    }

    private void ensureCapacity(int minCapacity) {
        // length + n overflowed int.
        if (minCapacity < 0) {
            throw new OutOfMemoryError();
        }
        if (minCapacity > keysArray.length) {
            // Grows by half. An array of length 0 grows to exactly minCapacity.
            int newCapacity = keysArray.length + (keysArray.length >> 1);
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            keysArray = Arrays.copyOf(keysArray, newCapacity);
            if (valuesArray != null) {
                valuesArray = Arrays.copyOf(valuesArray, newCapacity);
            }
            presence = Arrays.copyOf(presence, newCapacity);
            int newHashSize = computeHashSize(newCapacity);
            // The index is rebuilt only when the hash size changes; otherwise entry positions are
            // unchanged and the existing slots stay valid.
            if (newHashSize > hashArray.length) {
                rehash(newHashSize);
            }
        }
    }

    /**
     * Slides live entries down while keeping their order and clears the tail. presence and
     * hashArray are now stale, so this must only run inside rehash, which rebuilds both.
     */
    private void compact() {
        int i = 0;
        int j = 0;
        while (i < length) {
            if (presence[i] >= 0) {
                keysArray[j] = keysArray[i];
                if (valuesArray != null) {
                    valuesArray[j] = valuesArray[i];
                }
                j++;
            }
            i++;
        }
        Arrays.fill(keysArray, j, length, null);
        if (valuesArray != null) {
            Arrays.fill(valuesArray, j, length, null);
        }
        length = j;
    }

    private void rehash(int newHashSize) {
        // Entry indices may move, so live iterators must see a change.
        modCount++;
        if (length > size) {
            compact();
        }
        if (newHashSize != hashArray.length) {
            hashArray = new int[newHashSize];
            hashShift = Integer.numberOfLeadingZeros(newHashSize) + 1;
        } else {
            Arrays.fill(hashArray, 0);
        }
        // Reinserts every entry at its new position, which also rewrites presence.
        for (int i = 0; i < length; i++) {
            if (!putRehash(i)) {
                throw new IllegalStateException("This cannot happen with fixed magic multiplier and grow-only hash array. Have object hashCodes changed?");
            }
        }
    }

    /**
     * Places entry i in the nearest empty slot at or below its home, wrapping from 0 to the top.
     * It only treats 0 as free, because a rebuilt table has no -1 markers.
     */
    private boolean putRehash(int i) {
        int hash = hash(keysArray[i]);
        int probesLeft = maxProbeDistance;
        while (true) {
            int index = hashArray[hash];
            if (index == 0) {
                hashArray[hash] = i + 1;
                presence[i] = hash;
                return true;
            }
            if (--probesLeft < 0) {
                return false;
            }
            if (hash-- == 0) {
                hash = hashArray.length - 1;
            }
        }
    }

    /**
     * The index of key, or -1.
     */
    public final int findKey(Object key) {
        // Probes downward from the home slot. An empty slot ends the search, since the key would
        // have been placed there.
        int hash = hash(key);
        int probesLeft = maxProbeDistance;
        while (true) {
            int index = hashArray[hash];
            if (index == 0) {
                return -1;
            }
            // Slots holding -1 are removed markers; they are skipped, but the probe continues past
            // them.
            if (index > 0 && equal(keysArray[index - 1], key)) {
                return index - 1;
            }
            if (--probesLeft < 0) {
                return -1;
            }
            if (hash-- == 0) {
                hash = hashArray.length - 1;
            }
        }
    }

    /**
     * The index of the first entry with this value, or -1.
     */
    public final int findValue(Object value) {
        // Scans from the newest entry backward, so with duplicate values the highest index is
        // returned. Removed gaps are skipped through presence.
        int i = length;
        while (--i >= 0) {
            if (presence[i] >= 0 && equal(valuesArray[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of key, added if absent; a new key gives -(index + 1).
     */
    public final int addKey(Object key) {
        // A new key returns its index, which is zero or more; a key already present returns
        // -(index + 1), which putValue turns back with -index - 1.
        checkMutable();
        while (true) {
            int hash = hash(key);
            // Allows probing up to twice the current maximum, but no more than half the table.
            // Example: maxProbeDistance 2 and 16 slots give 4.
            int tentativeMaxProbeDistance = Math.min(maxProbeDistance * 2, hashArray.length / 2);
            int probeDistance = 0;
            while (true) {
                int index = hashArray[hash];
                // Both an empty slot (0) and a removed marker (-1) can take the new key.
                if (index <= 0) {
                    if (length >= keysArray.length) {
                        // After growing or compacting, the outer loop starts over and recomputes
                        // the hash, because hashShift may have changed.
                        ensureExtraCapacity(1);
                        break;
                    }
                    int putIndex = length++;
                    keysArray[putIndex] = key;
                    presence[putIndex] = hash;
                    hashArray[hash] = putIndex + 1;
                    size++;
                    modCount++;
                    // Records a longer probe, so later lookups search far enough.
                    if (probeDistance > maxProbeDistance) {
                        maxProbeDistance = probeDistance;
                    }
                    return putIndex;
                }
                if (equal(keysArray[index - 1], key)) {
                    return -index;
                }
                probeDistance++;
                // Too many occupied slots in a row: the table doubles and the insertion restarts.
                // Example: with a limit of 4, finding a fifth occupied slot forces the rehash.
                if (probeDistance > tentativeMaxProbeDistance) {
                    rehash(hashArray.length * 2);
                    break;
                }
                if (hash-- == 0) {
                    hash = hashArray.length - 1;
                }
            }
        }
    }

    /**
     * Stores value at the index of key (added if absent) and returns the old value.
     */
    protected final Object putValue(Object key, Object value) {
        // addKey's sign tells a replacement from a fresh entry; a fresh entry reports null as its
        // old value.
        int index = addKey(key);
        Object[] values = allocateValuesArray();
        if (index < 0) {
            Object oldValue = values[-index - 1];
            values[-index - 1] = value;
            return oldValue;
        }
        values[index] = value;
        return null;
    }

    /**
     * Leaves length unchanged, so the slot stays a gap until a compaction, and indices of later
     * entries do not shift.
     */
    public final void removeEntryAt(int index) {
        keysArray[index] = null;
        if (valuesArray != null) {
            valuesArray[index] = null;
        }
        removeHashAt(presence[index]);
        presence[index] = -1;
        size--;
        modCount++;
    }

    private void removeHashAt(int removedHash) {
        // Closes the hole left in hashArray by pulling later entries of the probe chain up into
        // it. Each entry moved leaves a new hole further down, and the walk continues from there.
        int hash = removedHash;
        int hole = removedHash;
        int probeDistance = 0;
        int patchAttemptsLeft = Math.min(maxProbeDistance * 2, hashArray.length / 2);
        while (true) {
            if (hash-- == 0) {
                hash = hashArray.length - 1;
            }
            // Past maxProbeDistance no entry can have probed through the hole, so the hole can
            // become empty.
            if (++probeDistance > maxProbeDistance) {
                hashArray[hole] = 0;
                return;
            }
            int index = hashArray[hash];
            // An empty slot ends the chain, so the hole can be emptied too.
            if (index == 0) {
                hashArray[hole] = 0;
                return;
            }
            // A removed marker moves up into the hole, and its old slot becomes the hole to fill.
            if (index < 0) {
                hashArray[hole] = -1;
                hole = hash;
                probeDistance = 0;
            } else {
                int otherHash = hash(keysArray[index - 1]);
                // (otherHash - hash) mod size is how far the entry sits below its home; it may
                // move up only if the hole is no farther up than its home, otherwise findKey would
                // never reach it.
                if (((otherHash - hash) & (hashArray.length - 1)) >= probeDistance) {
                    hashArray[hole] = index;
                    presence[index - 1] = hole;
                    hole = hash;
                    probeDistance = 0;
                }
            }
            // After the budget runs out the hole is left as -1, so lookups still probe past it.
            if (--patchAttemptsLeft < 0) {
                hashArray[hole] = -1;
                return;
            }
        }
    }

    public void clear() {
        checkMutable();
        // Clears only the hash slots that presence points to, rather than the whole table, and
        // keeps the array capacity.
        for (int i = 0; i < length; i++) {
            int hash = presence[i];
            if (hash >= 0) {
                hashArray[hash] = 0;
                presence[i] = -1;
            }
        }
        Arrays.fill(keysArray, 0, length, null);
        if (valuesArray != null) {
            Arrays.fill(valuesArray, 0, length, null);
        }
        size = 0;
        length = 0;
        modCount++;
    }

    protected static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
