package app.smb;

import android.os.Handler;
import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;

import quaberex.Smb2Context;
import quaberex.Smb2File;

/**
 * Proxy file descriptor callback that serves reads from an SMB file.
 *
 * <p>Each {@link #onRead} call is forwarded to {@code Smb2File.seek()} +
 * {@code read()}. On release the file is closed, the handler's looper is
 * stopped and the context is handed back to the owning {@link SmbFileSystem}.
 */
public final class SmbReadCallback extends ProxyFileDescriptorCallback {

    public final SmbFileSystem owner;
    public final String path;
    public final Smb2Context context;
    public final Smb2File file;
    public final Handler handler;

    /**
     * 512 KiB read-ahead buffer. bufferOffset -1 marks it empty.
     */
    public final byte[] buffer = new byte[512 * 1024];
    public long bufferOffset = -1L;
    public int bufferLength;

    public SmbReadCallback(SmbFileSystem owner, String path,
                           Smb2Context context, Smb2File file,
                           Handler handler) {
        this.owner = owner;
        this.handler = handler;
        this.path = path;
        this.context = context;
        this.file = file;
    }

    @Override
    public final long onGetSize() throws ErrnoException {
        try {
            return file.length();
        } catch (Throwable t) {
            throw new ErrnoException("onGetSize", OsConstants.EBADF, t);
        }
    }

    /**
     * Reads up to {@code size} bytes starting at {@code offset}. If {@code size} is
     * larger than the buffer the bytes are read directly from the remote server;
     * otherwise the read is satisfied via a 512 KiB read-ahead buffer cached inside
     * the callback.
     */
    @Override
    public final int onRead(long offset, int size, byte[] data) throws ErrnoException {
        // Requests larger than the buffer go straight to the server and leave the cached bytes
        // untouched.
        if (size > 512 * 1024) {
            try {
                file.seek(offset);
                return file.read(data, 0, size);
            } catch (Throwable t) {
                throw new ErrnoException("onRead", OsConstants.EBADF, t);
            }
        }

        // Hit test example: bufferOffset 1,048,576 and bufferLength 524,288. A read of 4,096 bytes
        // at 1,050,624 gives bufDelta 2,048, and 2,048 + 4,096 ≤ 524,288, so it is served from the
        // buffer.
        long delta = offset - bufferOffset;
        int bufDelta = (int) delta;
        if (bufferOffset < 0 || delta < 0 || delta + size > bufferLength) {
            // Miss — read a fresh buffer at this offset.
            try {
                file.seek(offset);
                int n = file.read(buffer, 0, buffer.length);
                // Zero bytes means end of file. The buffer keeps its old contents and 0 is
                // returned.
                if (n == 0) { return n; }
                bufferOffset = offset;
                bufferLength = n;
                // A short read near the end clamps the copy. For example, n = 300 with size 4,096
                // copies and returns 300.
                if (size >= n) {
                    size = n;
                }
                System.arraycopy(buffer, 0, data, 0, size);
                return size;
            } catch (Throwable t) {
                throw new ErrnoException("onRead", OsConstants.EBADF, t);
            }
        }
        // A buffer hit is served without contacting the server.
        System.arraycopy(buffer, bufDelta, data, 0, size);
        return size;
    }

    @Override
    public final void onRelease() {
        // Close errors are ignored so the looper is still stopped and the context still returned.
        try {
            file.close();
        } catch (Throwable t) {
            // best-effort
        }
        handler.getLooper().quitSafely();
        String path = this.path;
        Smb2Context context = this.context;
        owner.releaseContext(path, context);
    }
}
