/*
 * Pairs a new entry name with the source ZipEntry to copy. ZipOutputWriter.copyEntries fills its
 * header fields from that entry before writing.
 */
package zip;

/**
 * An entry of an existing archive copied as it is (no recompression) under a new name; owner is
 * the holder that collects the copied entries.
 */
public final class SelectedEntry extends ZipWriteEntry {
    public final ZipEntry entry;
    public final Object owner;

    public SelectedEntry(String name, ZipEntry entry, Object owner) {
        super(name);
        this.entry = entry;
        this.owner = owner;
    }
}
