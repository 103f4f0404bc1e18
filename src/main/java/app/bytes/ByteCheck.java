/*
 * Single static predicate over an int byte value: only the ASCII space, 0x20, passes, while tab
 * and newline fail.
 */
package app.bytes;

/**
 * The byte test the word diff uses for split points: a space between two words lets a changed
 * range be moved to that place.
 */
public final class ByteCheck {

    public static boolean test(int value) {
        return value == ' ';
    }
}
