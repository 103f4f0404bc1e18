/*
 * Rejects a negative offset read from a file by throwing IOException; zero and positive offsets
 * pass through unchanged.
 */
package storage2;

import java.io.IOException;

/**
 * Checks on values read from a file.
 */
public final class Checks {

    /**
     * A file offset read from the archive must not be negative.
     */
    public static void checkOffset(long offset) throws IOException {
        if (offset < 0) {
            throw new IOException("Negative offset: " + offset);
        }
    }
}
