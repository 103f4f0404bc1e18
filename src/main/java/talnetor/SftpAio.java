/*
 * Gives SFTP reads and writes on an SftpFile a begin-then-wait shape. aioBeginRead0 and
 * aioBeginWrite0 finish the whole transfer at once and register a Done result, and an SftpAio
 * wraps that result's key. waitRead copies the stored bytes into a direct buffer, waitWrite
 * returns the stored count, and free drops the result. Both begin methods move the file's shared
 * cursor, so requests take consecutive offsets in the order they were begun.
 */
package talnetor;

import dalvik.annotation.optimization.FastNative;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SftpAio {
    public volatile long handle;

    public static int aioBeginRead0(long file, int length, long[] aioOut) {
        // Requests run at once: the read is done here and its bytes wait for aioWaitRead0.
        SftpFile.Open open = (SftpFile.Open) Handles.get(file);
        byte[] data = new byte[length];
        int read;
        try {
            read = open.file.read(open.position, data, 0, length);
        } catch (IOException e) {
            return -1;
        }
        if (read > 0) {
            open.position += read;
        }
        // A count of 0 or less is stored as 0, so waitRead then copies nothing. Only an
        // IOException gives -1 above.
        aioOut[0] = Handles.put(new Done(data, Math.max(read, 0)));
        return 0;
    }

    /**
     * Copies length bytes starting at position through a duplicate, so the caller's buffer does
     * not move. The stored count is length on success or -1 on an I/O error, and it shows up only
     * at waitWrite; this method itself returns 0 either way.
     */
    public static int aioBeginWrite0(long file, Buffer buffer, int position, int length, long[] aioOut) {
        SftpFile.Open open = (SftpFile.Open) Handles.get(file);
        byte[] data = new byte[length];
        ByteBuffer source = ((ByteBuffer) buffer).duplicate();
        source.position(position);
        source.get(data, 0, length);
        int written;
        try {
            open.file.write(open.position, data, 0, length);
            open.position += length;
            written = length;
        } catch (IOException e) {
            written = -1;
        }
        aioOut[0] = Handles.put(new Done(null, written));
        return 0;
    }

    private static void aioFree0(long handle) {
        Handles.remove(handle);
    }

    private static int aioWaitRead0(long handle, Buffer buffer, int position, int length) {
        Done done = (Done) Handles.get(handle);
        // Copies the smaller of the stored count and length. Example: a 300-byte result with 1000
        // bytes of room copies 300.
        int count = Math.min(done.count, length);
        ByteBuffer target = ((ByteBuffer) buffer).duplicate();
        target.position(position);
        target.put(done.data, 0, count);
        return count;
    }

    private static int aioWaitWrite0(long handle) {
        return ((Done) Handles.get(handle)).count;
    }

    /** A finished request: the bytes read (none for a write) and the count, -1 on failure. */
    static final class Done {
        final byte[] data;
        final int count;

        Done(byte[] data, int count) {
            this.data = data;
            this.count = count;
        }
    }

    @FastNative
    public static native long getDirectAddress(Buffer buffer);

    public SftpAio(long handle2) {
        this.handle = handle2;
    }

    /**
     * The buffer's position moves by the count copied, and 0 leaves it where it was.
     */
    public int waitRead(ByteBuffer buf) throws IOException {
        if (this.handle == 0) {
            throw new IOException("sftp aio closed");
        }
        if (!buf.isDirect()) {
            throw new IOException("Not a direct buffer");
        }
        int position = buf.position();
        int res = aioWaitRead0(this.handle, buf, position, buf.remaining());
        if (res > 0) {
            buf.position(position + res);
        }
        return res;
    }

    public int waitWrite() throws IOException {
        if (this.handle == 0) {
            throw new IOException("sftp aio closed");
        }
        return aioWaitWrite0(this.handle);
    }

    /**
     * The lock and zero check mean the result is removed only once.
     */
    public void free() {
        synchronized (this) {
            if (this.handle != 0) {
                aioFree0(this.handle);
                this.handle = 0;
            }
        }
    }
}
