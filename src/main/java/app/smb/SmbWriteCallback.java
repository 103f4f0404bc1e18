/*
 * Serves writes for a proxy file descriptor by seeking the Smb2File to each requested offset
 * before writing, so writes can land in any order. onWrite and onGetSize report failures as
 * ErrnoException with EBADF. onRelease closes the file, stops the handler's looper, then returns
 * the context to the owner.
 */
package app.smb;

import android.os.Handler;
import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;

import quaberex.Smb2Context;
import quaberex.Smb2File;

public final class SmbWriteCallback extends ProxyFileDescriptorCallback {

    public final SmbFileSystem owner;
    public final String path;
    public final Smb2Context context;
    public final Smb2File file;
    public final Handler handler;

    public SmbWriteCallback(SmbFileSystem owner, String path,
                           Smb2Context context, Smb2File file,
                           Handler handler) {
        this.owner = owner;
        this.path = path;
        this.context = context;
        this.file = file;
        this.handler = handler;
    }


    /**
     * Returns size on success, reporting the whole request as written.
     */
    @Override
    public final int onWrite(long offset, int size, byte[] data) throws ErrnoException {
        try {
            file.seek(offset);
            file.write(data, 0, size);
            return size;
        } catch (Throwable t) {
            throw new ErrnoException("onWrite", OsConstants.EBADF, t);
        }
    }

    /**
     * Left empty, so an fsync on the descriptor succeeds without any SMB call.
     */
    @Override
    public final void onFsync() {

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
     * A failed close is ignored so the looper still quits and the context is still released.
     */
    @Override
    public final void onRelease() {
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
