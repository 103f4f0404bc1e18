/*
 * Carries the fields ZipOutputWriter needs for one entry's local and central records.
 * ZipEntryFactory or copyEntries fills them before writing.
 */
package zip;

/**
 * An entry queued for writing into a zip archive: its name, where its data starts in the source,
 * its CRC-32 and stored (compressed) size, and the alignment of its data in the output.
 */
public class ZipWriteEntry {
    public final String name;
    /**
     * ZipOutputWriter sets this to the entry's local header offset in the output, which the
     * central record points back to.
     */
    public long position;
    public long checksum;
    public long storedSize;
    public int alignment;
    /** Compression method: 0 stored, 8 deflated. */
    public int method;
    /** Uncompressed size. */
    public long size;
    public int dosTime;
    public int dosDate;
    /** File holding the entry's stored bytes; null for entries copied from another archive. */
    public java.io.File file;

    public ZipWriteEntry(String name) {
        this.name = name;
    }
}
