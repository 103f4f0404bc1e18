/*
 * Wraps one remote file opened by Smb2Context.open0 and holds a Handles key to an Open that pairs
 * the smbj File with a cursor. Reads and writes start at the cursor and move it by the bytes they
 * transfer, and seek sets it directly, so every call on one file shares a single position. Public
 * methods check both this file and its context before reaching the static helpers. The ByteBuffer
 * variants copy through a heap array and move the caller's buffer position themselves. writeAsync
 * keeps its own offset starting at 0 and leaves the cursor alone.
 */
package quaberex;


import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.hierynomus.msdtyp.FileTime;
import com.hierynomus.msfscc.fileinformation.FileBasicInformation;
import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.smbj.share.File;

import quaberex.cb.Sink;
import quaberex.cb.Source;

public final class Smb2File implements Closeable {
    public final Smb2Context context;
    public volatile long handle;

    private static native void asyncRead0(long context, long handle, int chunkSize, long offset, Sink sink);

    /**
     * Each chunk is written at offset, and then offset grows by that chunk's length. If the source
     * fills every 1048576-byte chunk, a 2621440-byte source is written at 0, 1048576 and 2097152,
     * the last chunk being 524288 bytes, and its -1 then ends the loop. Open.position is never
     * touched.
     */
    private static void asyncWrite0(long context, long handle, int chunkSize, long offset, Source source) throws IOException {
        // The source fills a chunk at a time until it answers 0 (its error) or -1 (the end).
        Open open = (Open) Handles.get(handle);
        byte[] chunk = new byte[chunkSize];
        ByteBuffer buffer = ByteBuffer.allocateDirect(chunkSize);
        while (true) {
            buffer.clear();
            if (source.read(offset, buffer) <= 0) {
                return;
            }
            buffer.flip();
            int length = buffer.remaining();
            buffer.get(chunk, 0, length);
            // A copy of offset, because the lambda can capture only an effectively final local,
            // and offset changes each pass.
            long at = offset;
            Handles.call(() -> open.file.write(chunk, at, 0, length));
            offset += length;
        }
    }

    private static void close0(long context, long handle) throws IOException {
        Handles.call(() -> {
            ((Open) Handles.remove(handle)).file.close();
            return null;
        });
    }

    @FastNative
    private static long length0(long context, long handle) throws IOException {
        return Handles.call(() -> ((Open) Handles.get(handle)).file.getFileInformation(FileStandardInformation.class).getEndOfFile());
    }

    private static int read0(long context, long handle, byte[] data, int offset, int length) throws IOException {
        Open open = (Open) Handles.get(handle);
        // Starts at the shared cursor. A count of 0 or less leaves the cursor where it was.
        int read = Handles.call(() -> open.file.read(data, open.position, offset, length));
        // The end of the file reads as 0, as libsmb2's smb2_read gives it.
        if (read <= 0) {
            return 0;
        }
        open.position += read;
        return read;
    }

    /**
     * duplicate() shares the bytes but not the position or limit, so the caller's buffer stays put
     * until read2 moves it. At most length bytes are copied, and none at end of file.
     */
    private static int readDirect0(long context, long handle, Buffer buffer, int position, int length) throws IOException {
        // Fills the buffer from the position; the caller moves the position.
        byte[] data = new byte[length];
        int read = read0(context, handle, data, 0, length);
        ByteBuffer target = ((ByteBuffer) buffer).duplicate();
        target.position(position);
        target.put(data, 0, read);
        return read;
    }

    @FastNative
    private static void lseek0(long context, long handle, long offset) {
        ((Open) Handles.get(handle)).position = offset;
    }

    private static void setModifiedTime0(long context, long handle, long timestamp) throws IOException {
        // The time in milliseconds, as FileAccess.setLastModified takes it; the other times and the
        // attributes stay.
        Handles.call(() -> {
            ((Open) Handles.get(handle)).file.setFileInformation(new FileBasicInformation(FileBasicInformation.DONT_SET,
                    FileBasicInformation.DONT_SET, FileTime.ofEpochMillis(timestamp), FileBasicInformation.DONT_SET, 0));
            return null;
        });
    }

    @FastNative
    private static native long tell0(long context, long handle);

    private static void write0(long context, long handle, byte[] data, int offset, int length) throws IOException {
        Open open = (Open) Handles.get(handle);
        // The cursor moves by the count that write returns, starting from the position read before
        // the call.
        open.position += Handles.call(() -> open.file.write(data, open.position, offset, length));
    }

    /**
     * Returns length whenever write0 returns normally, since write0 reports no count of its own.
     */
    private static int writeDirect0(long context, long handle, Buffer buffer, int position, int length) throws IOException {
        // Writes the bytes from the position on; the caller moves the position.
        byte[] data = new byte[length];
        ByteBuffer source = ((ByteBuffer) buffer).duplicate();
        source.position(position);
        source.get(data);
        write0(context, handle, data, 0, length);
        return length;
    }

    /** An open remote file and the offset the next read or write starts at. */
    static final class Open {
        final File file;
        /**
         * Starts at 0. read0, write0 and lseek0 move it.
         */
        long position;

        Open(File file) {
            this.file = file;
        }
    }

    public Smb2File(Smb2Context context2, long fh) {
        this.context = context2;
        this.handle = fh;
    }

    /**
     * Checks the context first, so a closed context fails with its own message.
     */
    public void checkOpen() throws IOException {
        this.context.checkOpen();
        if (this.handle == 0) {
            throw new IOException("file is closed");
        }
    }

    /**
     * Sets the cursor only. Nothing is sent to the server, and an offset past the end is accepted
     * until the next read or write.
     */
    public void seek(long size) throws IOException {
        checkOpen();
        lseek0(this.context.handle, this.handle, size);
    }

    public long length() throws IOException {
        checkOpen();
        return length0(this.context.handle, this.handle);
    }

    public void writeAsync(Source source) throws IOException {
        checkOpen();
        // 1048576-byte chunks, written from file offset 0.
        asyncWrite0(this.context.handle, this.handle, 1048576, 0, source);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        checkOpen();
        write0(this.context.handle, this.handle, data, offset, length);
    }

    /**
     * Only direct buffers with room left are accepted; an empty range throws rather than reading
     * 0. The buffer's position moves by the bytes read, and at end of file 0 comes back with the
     * buffer unchanged.
     */
    public int read2(ByteBuffer buf) throws IOException {
        checkOpen();
        if (!buf.isDirect()) {
            throw new IOException("Not a direct buffer");
        }
        int remaining = buf.remaining();
        if (remaining <= 0) {
            throw new IOException("Buffer no remain");
        }
        int position = buf.position();
        int res = readDirect0(this.context.handle, this.handle, buf, position, remaining);
        if (res > 0) {
            buf.position(position + res);
        }
        return res;
    }

    public int read(byte[] buf, int offset, int length) throws IOException {
        checkOpen();
        return read0(this.context.handle, this.handle, buf, offset, length);
    }

    /**
     * Same checks as read2. The whole remaining range is written, and the position moves to the
     * limit.
     */
    public int write2(ByteBuffer buf) throws IOException {
        checkOpen();
        if (!buf.isDirect()) {
            throw new IOException("Not a direct buffer");
        }
        int remaining = buf.remaining();
        if (remaining <= 0) {
            throw new IOException("Buffer no remain");
        }
        int position = buf.position();
        int res = writeDirect0(this.context.handle, this.handle, buf, position, remaining);
        if (res > 0) {
            buf.position(position + res);
        }
        return res;
    }

    /**
     * timestamp is in milliseconds since the epoch.
     */
    public void setModifiedTime(long timestamp) throws IOException {
        checkOpen();
        setModifiedTime0(this.context.handle, this.handle, timestamp);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        synchronized (this) {
            // The context must still be open: if it is closed, checkOpen throws here and this
            // file's handle stays set.
            if (this.handle != 0) {
                this.context.checkOpen();
                close0(this.context.handle, this.handle);
                this.handle = 0;
            }
        }
    }
}
