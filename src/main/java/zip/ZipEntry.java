/*
 * Holds one central directory record as ZipArchive parsed it: name, method, DOS stamp, CRC, and
 * both sizes read as unsigned 32-bit values.
 */
package zip;

import ranges.Range;

/**
 * One entry of a zip archive's central directory. dosDate and dosTime are the raw MS-DOS date
 * and time fields; range is the bytes the entry takes in the archive file.
 */
public final class ZipEntry {
    public final String name;
    public final int method;
    public final int dosTime;
    public final int dosDate;
    public final long checksum;
    public final long storedSize;
    public final long size;
    /**
     * ZipStreamOpener reads the local header at range.start to find where the entry's data begins.
     */
    public final Range range;

    public ZipEntry(String name, int method, int dosTime, int dosDate, long checksum, long storedSize, long size, Range range) {
        this.name = name;
        this.method = method;
        this.dosTime = dosTime;
        this.dosDate = dosDate;
        this.checksum = checksum;
        this.storedSize = storedSize;
        this.size = size;
        this.range = range;
    }
}
