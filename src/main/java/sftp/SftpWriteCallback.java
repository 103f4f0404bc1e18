/*
 * Forwards writes on a proxy file descriptor to a remote SFTP file on the handler's thread. Each
 * write is placed by seeking to its offset. Release closes the file, stops the looper, and returns
 * the connection to the owner's pool.
 */
package sftp;

import android.os.Handler;
import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;

import talnetor.SftpFile;

public final class SftpWriteCallback extends ProxyFileDescriptorCallback {
    public final SftpFileSystem owner;
    public final SftpClientProvider clientProvider;
    public final SftpFile file;
    public final Handler handler;

    public SftpWriteCallback(SftpFileSystem owner, SftpClientProvider clientProvider, SftpFile file, Handler handler) {
        super();
        this.owner = owner;
        this.clientProvider = clientProvider;
        this.file = file;
        this.handler = handler;
    }

    @Override
    public final void onFsync() {
        // Do nothing.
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
    public final int onWrite(long offset, int size, byte[] data) throws ErrnoException {
        try {
            // Seeking before every write puts out-of-order or repeated offsets from the proxy at
            // the right position.
            file.seek(offset);
            file.write(data, size);
        } catch (Throwable e) {
            throw new ErrnoException("onWrite", OsConstants.EBADF, e);
        }
        // The full requested size is always reported, because file.write returns no count. Any
        // failure is reported as EBADF instead.
        return size;
    }

    @Override
    public final void onRelease() {
        try {
            file.close();
        } catch (Throwable ignored) {
        }
        // Cleanup order: close the file, stop the looper, then release the connection. A close
        // failure is ignored, so the later steps still run.
        handler.getLooper().quitSafely();
        SftpFileSystem.releaseConnection(owner.connectionPool, clientProvider);
    }
}
