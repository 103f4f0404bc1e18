/*
 * Maps a one-based int code back to an ordinal, and builds StringBuilders that start with one or
 * two strings.
 */
package util;

/**
 * Helpers for enums that the compiler turned into ints (0 stands for null, every constant for
 * its ordinal plus one) and for message builders.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The ordinal of an int-coded enum constant; 0 (null) fails like a null enum would. */
    public static int ordinal(int value) {
        if (value == 0) {
            // throw null throws a NullPointerException, the same failure as calling ordinal() on a
            // null enum.
            throw null;
        }
        // For example, code 3 gives ordinal 2.
        return value - 1;
    }

    /** Same as ordinal(int), under the names other callers use. */
    public static int kindOf(int value) {
        return ordinal(value);
    }

    public static int typeOf(int value) {
        return ordinal(value);
    }

    public static int pick(int value) {
        return ordinal(value);
    }

    public static StringBuilder newBuilder(String text) {
        // Unlike new StringBuilder(text), a null text appends "null" instead of throwing.
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        return sb;
    }

    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }
}
