/*
 * Gives read streams over the entries of one ZipArchive, sharing a single read channel opened on
 * first use. openStream finds the data start from the local header and wraps a RangeInputStream
 * limited to storedSize. For method 8 it adds a raw inflater. Streams read by absolute position,
 * so several can share the channel, and all stop once close closes it.
 */
package zip;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Opens the data of an archive's entries as streams over one read channel; deflated entries are
 * inflated.
 */
public final class ZipStreamOpener implements Closeable {
    public final ZipArchive archive;
    private FileChannel channel;

    public ZipStreamOpener(ZipArchive archive) {
        this.archive = archive;
    }

    /**
     * synchronized so concurrent first calls open only one channel.
     */
    private synchronized FileChannel channel() throws IOException {
        if (channel == null) {
            channel = archive.source.openChannel(1);
        }
        return channel;
    }

    public InputStream openStream(ZipEntry entry) throws IOException {
        FileChannel in = channel();
        long dataStart = dataStart(in, entry);
        InputStream raw = new RangeInputStream(in, dataStart, entry.storedSize);
        if (entry.method == 8) {
            // nowrap true matches the raw deflate data zip stores; 65536 is the inflater's input
            // buffer size.
            return new InflaterInputStream(raw, new Inflater(true), 65536);
        }
        return raw;
    }

    /** Where the entry's data starts: after its local header, name and extra field. */
    static long dataStart(FileChannel in, ZipEntry entry) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
        in.read(header, entry.range.start);
        if (header.getInt(0) != 0x04034b50) {
            throw new IOException("Bad local header of " + entry.name);
        }
        // Local name and extra lengths can differ from the central record's, so they are read
        // here; start 100 with name 9 and extra 4 gives 143.
        return entry.range.start + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
    }

    @Override
    public synchronized void close() throws IOException {
        if (channel != null) {
            channel.close();
            // Cleared so a later openStream opens a fresh channel.
            channel = null;
        }
    }

    /** Reads length bytes from position of a channel without moving the channel's own position. */
    static final class RangeInputStream extends InputStream {
        private final FileChannel channel;
        private long position;
        private long remaining;

        RangeInputStream(FileChannel channel, long position, long length) {
            this.channel = channel;
            this.position = position;
            this.remaining = length;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // Masking returns the byte as 0 to 255, leaving -1 to mean end of data.
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            // A positional read leaves the channel's own position alone, so streams sharing it do
            // not disturb each other. Reads are capped at remaining.
            int count = channel.read(ByteBuffer.wrap(b, off, (int) Math.min(len, remaining)), position);
            if (count <= 0) {
                return -1;
            }
            position += count;
            remaining -= count;
            return count;
        }

        @Override
        public int available() {
            return (int) Math.min(Integer.MAX_VALUE, remaining);
        }
    }
}
