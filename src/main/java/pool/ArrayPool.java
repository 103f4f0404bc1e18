/*
 * Static sizing helper and shared empty arrays for span storage; it cannot be instantiated.
 */
package pool;

/**
 * Array sizing for the span arrays of app.commons.hex.SpannedBuffer, and the shared empty arrays
 * its getSpans returns.
 */
public final class ArrayPool {
    public static final Object[] EMPTY = new Object[0];

    /** Empty arrays of other component types, 73 slots keyed by the class's identity hash. */
    public static final Object[] CACHE = new Object[73];

    private ArrayPool() {
    }

    /**
     * A capacity of at least need elements, sized so that an int array of it, with its header,
     * fills a power of two bytes (as android.util ArrayUtils does).
     */
    public static int capacity(int need) {
        // For example, need 5 gives 20 bytes, which fits 32 minus 12, so the capacity is 5. Need 6
        // gives 24 bytes, and the next fit is 64 minus 12, so the capacity is 13.
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return need;
    }
}
