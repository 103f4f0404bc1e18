/*
 * Indexes a zip archive. open asks MultiStateHolder.findCentralDirectory for the directory's range
 * and the comment, then readEntries parses each directory record into a ZipEntry keyed by name.
 * Entry ranges are set only after all records are read: the local-header offsets are sorted and
 * each entry ends at the next larger one. The read channel is left open for the source to close.
 */
package zip;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import app.db.statements.MultiStateHolder;
import ranges.Range;

/**
 * The entries of a zip archive read from its central directory, by name in directory order. Each
 * entry's range runs from its local header to the next entry's local header (or to the central
 * directory), so it covers header, data and any data descriptor.
 */
public final class ZipArchive {
    public final ZipDataSource source;
    public final String path;
    /**
     * A duplicate name replaces the earlier entry but keeps its place in iteration order.
     */
    public final LinkedHashMap<String, ZipEntry> entries = new LinkedHashMap<>();
    /**
     * ZipArchive checks against INVALID by reference, so the marker must stay this one instance.
     */
    public ByteRange centralDirectory = ByteRange.INVALID;
    public byte[] comment = new byte[0];

    public ZipArchive(ZipDataSource source) {
        this.source = source;
        this.path = source.getPathString();
    }

    /**
     * Reads the archive's central directory; an archive without an end record has no entries.
     * keepOpen is not used by the reader.
     */
    public static ZipArchive open(ZipDataSource source, boolean keepOpen) throws IOException {
        ZipArchive archive = new ZipArchive(source);
        // The channel reads the source's descriptor, which the source owns and closes; closing the
        // channel here would close that descriptor under the later readers.
        FileChannel channel = source.openChannel(1);
        // second holds the directory's range and third the comment bytes, which the casts below
        // rely on.
        MultiStateHolder records = MultiStateHolder.findCentralDirectory(channel);
        archive.centralDirectory = (ByteRange) records.second;
        archive.comment = (byte[]) records.third;
        if (archive.centralDirectory != ByteRange.INVALID) {
            archive.readEntries(channel);
        }
        return archive;
    }

    private void readEntries(FileChannel channel) throws IOException {
        long directoryStart = centralDirectory.start;
        ByteBuffer buffer = ByteBuffer.allocate((int) centralDirectory.size()).order(ByteOrder.LITTLE_ENDIAN);
        channel.read(buffer, directoryStart);
        ((Buffer) buffer).flip();
        ArrayList<Object[]> records = new ArrayList<>();
        ArrayList<Long> offsets = new ArrayList<>();
        // 0x02014b50 starts each central directory record
        while (buffer.remaining() >= 46 && buffer.getInt(buffer.position()) == 0x02014b50) {
            int start = buffer.position();
            // Fields are read at fixed offsets from the record start without moving the position:
            // method 10, time 12, date 14, CRC 16, compressed size 20, size 24, lengths 28 to 32,
            // local header offset 42.
            int method = buffer.getShort(start + 10) & 0xffff;
            int dosTime = buffer.getShort(start + 12) & 0xffff;
            int dosDate = buffer.getShort(start + 14) & 0xffff;
            // Masking reads the 32-bit field as unsigned, so 0xFFFFFFFF gives 4294967295, not -1.
            long checksum = buffer.getInt(start + 16) & 0xffffffffL;
            long storedSize = buffer.getInt(start + 20) & 0xffffffffL;
            long size = buffer.getInt(start + 24) & 0xffffffffL;
            int nameLength = buffer.getShort(start + 28) & 0xffff;
            int extraLength = buffer.getShort(start + 30) & 0xffff;
            int commentLength = buffer.getShort(start + 32) & 0xffff;
            long offset = buffer.getInt(start + 42) & 0xffffffffL;
            byte[] nameBytes = new byte[nameLength];
            ((Buffer) buffer).position(start + 46);
            buffer.get(nameBytes);
            String name = new String(nameBytes, StandardCharsets.UTF_8);
            ((Buffer) buffer).position(start + 46 + nameLength + extraLength + commentLength);
            records.add(new Object[]{name, method, dosTime, dosDate, checksum, storedSize, size, offset});
            offsets.add(offset);
        }
        Collections.sort(offsets);
        for (Object[] record : records) {
            long offset = (Long) record[7];
            // binarySearch gives this offset's index, so next is the following header. With
            // offsets [0, 120, 500], the entry at 120 ends at 500.
            int next = Collections.binarySearch(offsets, offset) + 1;
            // The last entry in file order ends at the directory start.
            long end = next < offsets.size() ? offsets.get(next) : directoryStart;
            ZipEntry entry = new ZipEntry((String) record[0], (Integer) record[1], (Integer) record[2],
                    (Integer) record[3], (Long) record[4], (Long) record[5], (Long) record[6],
                    new Range(offset, end - offset));
            entries.put(entry.name, entry);
        }
    }
}
