/*
 * Static-only helper that joins two strings into one builder without reallocating.
 */
package commons.text;

/**
 * String building helper of the editor text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** A builder that starts with first followed by second. */
    public static StringBuilder newBuilder(String first, String second) {
        // Sizing the builder to both lengths plus 16 leaves room for a few further appends before
        // it grows.
        return new StringBuilder(first.length() + second.length() + 16).append(first).append(second);
    }
}
