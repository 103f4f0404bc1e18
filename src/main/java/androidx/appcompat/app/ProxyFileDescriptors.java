/*
 * Thin wrappers over StorageManager.openProxyFileDescriptor that differ only in the mode flag;
 * reads or writes on the returned descriptor are answered by callback's methods on the handler's
 * thread.
 */
package androidx.appcompat.app;

import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;

import java.io.IOException;

/**
 * API 26 calls kept out of the callers' classes: proxy file descriptors served by a callback on
 * the handler's thread. openForReading opens one for reading, openForWriting one for writing.
 */
public final class ProxyFileDescriptors {

    /**
     * openProxyFileDescriptor exists from API 26 only, so these must not be called on older
     * platforms; an IOException from the manager reaches the caller unchanged.
     */
    public static ParcelFileDescriptor openForReading(StorageManager manager, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        return manager.openProxyFileDescriptor(ParcelFileDescriptor.MODE_READ_ONLY, callback, handler);
    }

    public static ParcelFileDescriptor openForWriting(StorageManager manager, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        return manager.openProxyFileDescriptor(ParcelFileDescriptor.MODE_WRITE_ONLY, callback, handler);
    }
}
