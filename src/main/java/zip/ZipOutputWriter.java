/*
 * Builds a zip file front to back on one write channel. write adds an entry from its own file, and
 * copyEntries copies the raw data of entries from an existing archive. Both go through writeEntry,
 * which emits the local header, alignment padding and data, records the header position and
 * advances offset. close then writes one central record per written entry plus the end record, and
 * closes the channel even if that fails. All entries must be added before close.
 */
package zip;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.db.statements.MultiStateHolder;

/**
 * Writes a new zip archive: each entry as local header plus stored bytes (padded so its data
 * starts at a multiple of its alignment), then on close the central directory and end record.
 */
public final class ZipOutputWriter implements Closeable {
    public final ZipDataSource target;
    private final FileChannel channel;
    /**
     * close lists entries in the central directory in this write order.
     */
    private final ArrayList<ZipWriteEntry> written = new ArrayList<>();
    /**
     * Bytes written so far: the next local header's position, and at close the directory start.
     */
    private long offset;

    public ZipOutputWriter(ZipDataSource target) throws IOException {
        this.target = target;
        this.channel = target.openChannel(2);
    }

    /**
     * Copies the entries a holder selected from its archive (second) into this one under their new
     * names, without recompressing (third holds the SelectedEntry list).
     */
    public void copyEntries(MultiStateHolder retainer) throws IOException {
        ZipArchive archive = (ZipArchive) retainer.second;
        // The source owns the descriptor this channel reads (see ZipArchive.open).
        FileChannel in = archive.source.openChannel(1);
        for (Object item : (ArrayList) retainer.third) {
            SelectedEntry selected = (SelectedEntry) item;
            ZipEntry entry = selected.entry;
            selected.method = entry.method;
            selected.size = entry.size;
            selected.dosTime = entry.dosTime;
            selected.dosDate = entry.dosDate;
            // Stored data keeps its 4-byte alignment, whatever changed before it.
            selected.alignment = entry.method == 0 ? 4 : 0;
            // Copying starts after the source's local header, so only the stored bytes move.
            writeEntry(selected, in, ZipStreamOpener.dataStart(in, entry));
        }
    }

    public void write(ZipWriteEntry entry) throws IOException {
        try (FileChannel in = new FileInputStream(entry.file).getChannel()) {
            // The entry's file holds exactly its stored bytes, so copying starts at 0.
            writeEntry(entry, in, 0);
        }
    }

    private void writeEntry(ZipWriteEntry entry, FileChannel in, long dataStart) throws IOException {
        byte[] name = entry.name.getBytes(StandardCharsets.UTF_8);
        entry.position = offset;
        int headerSize = 30 + name.length;
        int padding = 0;
        if (entry.alignment > 0) {
            // For example, offset 100 with an 8-byte name gives a header of 38 bytes. With
            // alignment 4, 138 % 4 is 2, so 2 padding bytes start the data at 140.
            padding = (int) ((entry.alignment - (offset + headerSize) % entry.alignment) % entry.alignment);
        }
        ByteBuffer header = ByteBuffer.allocate(headerSize + padding).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0x04034b50);
        header.putShort((short) 20);
        // 0x0800 marks the name as UTF-8, the encoding used above.
        header.putShort((short) 0x0800);
        header.putShort((short) entry.method);
        header.putShort((short) entry.dosTime);
        header.putShort((short) entry.dosDate);
        header.putInt((int) entry.checksum);
        header.putInt((int) entry.storedSize);
        header.putInt((int) entry.size);
        header.putShort((short) name.length);
        // The padding is declared as the extra field, so readers skip it, and the buffer's zero
        // bytes fill it.
        header.putShort((short) padding);
        header.put(name);
        ((Buffer) header).position(0);
        writeFully(header);
        long copied = 0;
        while (copied < entry.storedSize) {
            // transferTo may copy less than asked, so it loops; a count of zero means the source
            // ended early.
            long count = in.transferTo(dataStart + copied, entry.storedSize - copied, channel);
            if (count <= 0) {
                throw new IOException("Unexpected end of data for " + entry.name);
            }
            copied += count;
        }
        // Advancing by exactly the bytes written keeps offset equal to the next header's position.
        offset += headerSize + padding + entry.storedSize;
        written.add(entry);
    }

    private void writeFully(ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            long directoryStart = offset;
            for (ZipWriteEntry entry : written) {
                byte[] name = entry.name.getBytes(StandardCharsets.UTF_8);
                ByteBuffer record = ByteBuffer.allocate(46 + name.length).order(ByteOrder.LITTLE_ENDIAN);
                record.putInt(0x02014b50);
                record.putShort((short) 20);
                record.putShort((short) 20);
                record.putShort((short) 0x0800);
                record.putShort((short) entry.method);
                record.putShort((short) entry.dosTime);
                record.putShort((short) entry.dosDate);
                record.putInt((int) entry.checksum);
                record.putInt((int) entry.storedSize);
                record.putInt((int) entry.size);
                record.putShort((short) name.length);
                // Extra and comment lengths, disk number and both attribute fields are zero.
                record.putShort((short) 0);
                record.putShort((short) 0);
                record.putShort((short) 0);
                record.putShort((short) 0);
                record.putInt(0);
                // Each record points back at the local header written for its entry.
                record.putInt((int) entry.position);
                record.put(name);
                ((Buffer) record).position(0);
                writeFully(record);
                offset += record.capacity();
            }
            ByteBuffer end = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
            end.putInt(0x06054b50);
            // Disk numbers are zero, and the entry counts for this disk and in total are equal, as
            // for a single-disk archive.
            end.putShort((short) 0);
            end.putShort((short) 0);
            end.putShort((short) written.size());
            end.putShort((short) written.size());
            end.putInt((int) (offset - directoryStart));
            end.putInt((int) directoryStart);
            end.putShort((short) 0);
            ((Buffer) end).position(0);
            writeFully(end);
        } finally {
            // The channel closes even if writing the directory fails.
            channel.close();
        }
    }
}
