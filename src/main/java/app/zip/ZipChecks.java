/*
 * Static guard for zip64 fields that have been read into a signed long.
 */
package app.zip;

import java.util.zip.ZipException;

/**
 * Checks on values read from zip records.
 */
public final class ZipChecks {

    private ZipChecks() {
    }

    /**
     * A zip64 size or offset is an unsigned 64-bit field; one with the top bit set does not fit a
     * file position and means a corrupt record.
     */
    public static void validate(long value) throws ZipException {
        if (value < 0) {
            // toUnsignedString prints the field as stored, so all bits set shows as
            // 18446744073709551615 rather than -1.
            throw new ZipException("Invalid zip64 size or offset: " + Long.toUnsignedString(value));
        }
    }
}
