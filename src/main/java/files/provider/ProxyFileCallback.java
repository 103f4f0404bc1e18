/*
 * Serves reads of a proxy file descriptor from a SeekableInputStream: the size comes from length,
 * and each read seeks to the requested offset before reading. IO failures become ErrnoException
 * with EBADF. Release closes the stream and quits the looper of the LooperThread whose handler
 * delivers these callbacks, and finalize runs the same release.
 */
package files.provider;

import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import app.mount.LooperThread;

import app.vfs.IoUtils;
import app.vfs.SeekableInputStream;

import java.io.IOException;

/**
 * callback for ProxyFileDescriptor
 */
public final class ProxyFileCallback extends ProxyFileDescriptorCallback {
    public final SeekableInputStream stream;
    public final LooperThread holder;
    public final SeekableInputStream reader;

    public ProxyFileCallback(SeekableInputStream stream, LooperThread holder) {
        this.stream = stream;
        this.holder = holder;
        // reader and stream refer to the same object; the callbacks use reader.
        reader = stream;
    }

    @Override
    public final void finalize() {
        // Release also runs if the callback is collected, so the stream and looper are cleaned up
        // even without an explicit release.
        onRelease();
    }

    @Override
    public final long onGetSize() throws ErrnoException {
        try {
            return reader.length();
        } catch (IOException e) {
            throw new ErrnoException("onGetSize", OsConstants.EBADF);
        }
    }

    @Override
    public final int onRead(long offset, int size, byte[] data) throws ErrnoException {
        try {
            // Each request seeks first, so reads may arrive at any offset and in any order.
            reader.seek(offset);
            int len = reader.read(data, 0, size);
            // A negative count, which a stream uses for end of data, is reported as 0 bytes read;
            // for example, a read past the end returns 0.
            return Math.max(len, 0);
        } catch (IOException e) {
            Log.e("VirtualFileProvider", "onRead: ", e);
        }
        // Reached only after an IOException, which is logged and then reported as EBADF.
        throw new ErrnoException("onRead", OsConstants.EBADF);
    }

    @Override
    public final void onRelease() {
        IoUtils.closeQuietly(reader);
        // Quitting the looper stops the thread created for this descriptor in OpenFileCallable.
        holder.handler.getLooper().quit();
    }
}
