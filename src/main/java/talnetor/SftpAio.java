package talnetor;

import dalvik.annotation.optimization.FastNative;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One pending SFTP async request; its handle is produced by the static begin calls and released by
 * free().
 */
public class SftpAio {
    public volatile long handle;

    public static native int aioBeginRead0(long file, int length, long[] aioOut);

    public static native int aioBeginWrite0(long file, Buffer buffer, int position, int length, long[] aioOut);

    private static native void aioFree0(long handle);

    private static native int aioWaitRead0(long handle, Buffer buffer, int position, int length);

    private static native int aioWaitWrite0(long handle);

    @FastNative
    public static native long getDirectAddress(Buffer buffer);

    public SftpAio(long handle2) {
        this.handle = handle2;
    }

    /**
     * The request's data is read into the buffer starting at its position, and the position
     * advances by a positive result.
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

    public void free() {
        synchronized (this) {
            if (this.handle != 0) {
                aioFree0(this.handle);
                this.handle = 0;
            }
        }
    }
}
