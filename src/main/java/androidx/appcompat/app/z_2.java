package androidx.appcompat.app;

import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;

import java.io.IOException;

/**
 * API 26 calls kept out of the callers' classes: proxy file descriptors served by a callback on
 * the handler's thread. h and j open one for reading, i and k for writing.
 */
public final class z_2 {

    public static ParcelFileDescriptor h(StorageManager manager, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        return manager.openProxyFileDescriptor(ParcelFileDescriptor.MODE_READ_ONLY, callback, handler);
    }

    public static ParcelFileDescriptor i(StorageManager manager, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        return manager.openProxyFileDescriptor(ParcelFileDescriptor.MODE_WRITE_ONLY, callback, handler);
    }

    public static ParcelFileDescriptor j(StorageManager manager, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        return h(manager, callback, handler);
    }

    public static ParcelFileDescriptor k(StorageManager manager, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        return i(manager, callback, handler);
    }
}
