package quaberex;


import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import quaberex.cb.Sink;
import quaberex.cb.Source;

/**
 * File handle tied to its context; each call checks both are open and passes both handles.
 */
public final class Smb2File implements Closeable {
    public final Smb2Context context;
    public volatile long handle;

    private static native void asyncRead0(long context, long handle, int chunkSize, long offset, Sink sink);

    private static native void asyncWrite0(long context, long handle, int chunkSize, long offset, Source source);

    private static native void close0(long context, long handle);

    @FastNative
    private static native long length0(long context, long handle);

    private static native int read0(long context, long handle, byte[] data, int offset, int length);

    private static native int readDirect0(long context, long handle, Buffer buffer, int position, int length);

    @FastNative
    private static native void lseek0(long context, long handle, long offset);

    private static native void setModifiedTime0(long context, long handle, long timestamp);

    @FastNative
    private static native long tell0(long context, long handle);

    private static native void write0(long context, long handle, byte[] data, int offset, int length);

    private static native int writeDirect0(long context, long handle, Buffer buffer, int position, int length);

    public Smb2File(Smb2Context context2, long fh) {
        this.context = context2;
        this.handle = fh;
    }

    /**
     * The context is checked first, so a closed context reports as closed even while the file
     * handle is nonzero.
     */
    public void checkOpen() throws IOException {
        this.context.checkOpen();
        if (this.handle == 0) {
            throw new IOException("file is closed");
        }
    }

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
        // Writes from offset 0 in 1048576-byte (1 MiB) chunks.
        asyncWrite0(this.context.handle, this.handle, 1048576, 0, source);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        checkOpen();
        write0(this.context.handle, this.handle, data, offset, length);
    }

    /**
     * Only direct buffers are accepted, and at least one byte must remain; the position advances
     * only by a positive result count.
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
            // A zero or negative result leaves the buffer position unchanged.
            buf.position(position + res);
        }
        return res;
    }

    public int read(byte[] buf, int offset, int length) throws IOException {
        checkOpen();
        return read0(this.context.handle, this.handle, buf, offset, length);
    }

    /**
     * Same rules as read2: direct buffer only, nonempty remainder, position advanced by the bytes
     * written.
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

    public void setModifiedTime(long timestamp) throws IOException {
        checkOpen();
        setModifiedTime0(this.context.handle, this.handle, timestamp);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        synchronized (this) {
            if (this.handle != 0) {
                // Closing a file needs a live context; if the context is closed this throws and
                // the file handle stays nonzero.
                this.context.checkOpen();
                close0(this.context.handle, this.handle);
                this.handle = 0;
            }
        }
    }
}
