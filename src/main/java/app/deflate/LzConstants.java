/*
 * Holds one shared zero-filled array of 288 ints; the array is final, but its contents stay
 * writable.
 */
package app.deflate;

/**
 * Starting symbol counts of the deflate cost model: every literal/length and distance symbol
 * starts at zero before the counts of a block are added.
 */
public final class LzConstants {
    public static final int[] FIXED_LIT_COUNTS = new int[288];
}
