/*
 * Returns a new builder holding prefix, the decimal value, then suffix; build(5, "n=", ";") gives
 * n=5;.
 */
package strings;

/**
 * Message building helpers.
 */
public final class StringHelper {

    /**
     * Starts a builder holding prefix, value and suffix, for the caller to append to.
     */
    public static StringBuilder build(long value, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
