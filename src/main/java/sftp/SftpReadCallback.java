/*
 * Serves reads of a remote file to a proxy file descriptor. It keeps a 512 KiB window of the file
 * so that many small sequential reads turn into one remote read. The framework calls these methods
 * on the handler's thread. onRelease closes the file, stops that thread, and returns the
 * connection.
 */
package sftp;

import android.os.Handler;
import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;

import talnetor.SftpFile;

public final class SftpReadCallback extends ProxyFileDescriptorCallback {
    public final SftpFileSystem owner;
    public final SftpClientProvider clientProvider;
    public final SftpFile file;
    public final Handler handler;
    /**
     * Holds the file offset of buffer[0], or -1 while nothing has been loaded yet.
     */
    public long bufferOffset = -1;
    public final byte[] buffer = new byte[512 * 1024];
    /**
     * Holds the number of valid bytes in buffer from the last refill.
     */
    public int bufferLimit;

    public SftpReadCallback(SftpFileSystem owner, SftpClientProvider clientProvider, SftpFile file, Handler handler) {
        super();
        this.owner = owner;
        this.clientProvider = clientProvider;
        this.file = file;
        this.handler = handler;
    }

    @Override
    public final long onGetSize() throws ErrnoException {
        try {
            return file.size();
        } catch (Throwable e) {
            throw new ErrnoException("onGetSize", OsConstants.EBADF, e);
        }
    }

    @Override
    public final int onRead(long offset, int size, byte[] data) throws ErrnoException {
        // Requests larger than the window bypass it and leave the cached window untouched.
        if (size > buffer.length) {
            try {
                file.seek(offset);
                return file.read(data, size);
            } catch (Throwable e) {
                throw new ErrnoException("onRead", OsConstants.EBADF, e);
            }
        }

        long bufferOffset = this.bufferOffset;
        int bufferRead = (int) (offset - bufferOffset);
        byte[] buffer = this.buffer;
        // A request that only partly fits the window is also a miss. For example, with bufferLimit
        // 524288 and bufferRead 524000, a 4096-byte read refills from the requested offset.
        if (bufferOffset < 0 || bufferRead < 0 || bufferRead + size > bufferLimit) {
            // Cache miss: refill the buffer starting at the requested offset.
            try {
                file.seek(offset);
                int read = file.read(buffer, buffer.length);
                // Zero bytes returned keeps the previous window and reports 0 to the caller.
                if (read == 0) {
                    return read;
                }
                this.bufferOffset = offset;
                bufferLimit = read;
                // Near the end of the file, fewer bytes may come back than were requested. For
                // example, if 100 bytes remain, a 4096-byte request returns 100.
                size = Math.min(size, read);
                System.arraycopy(buffer, 0, data, 0, size);
            } catch (Throwable e) {
                throw new ErrnoException("onRead", OsConstants.EBADF, e);
            }
        } else {
            // Hit example: after a refill at offset 0, a read at offset 4096 of size 4096 copies
            // buffer[4096..8191].
            System.arraycopy(buffer, bufferRead, data, 0, size);
        }
        return size;
    }

    @Override
    public final void onRelease() {
        try {
            file.close();
        } catch (Throwable ignored) {
        }
        // The looper is stopped only after the file is closed. The connection is released last.
        handler.getLooper().quitSafely();
        SftpFileSystem.releaseConnection(owner.connectionPool, clientProvider);
    }
}
