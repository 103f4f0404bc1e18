/*
 * ParcelFileDescriptor wrapper that is a key in a shared map from construction until it is closed
 * or finalized, with every map access synchronized on the map itself. With the provider's
 * WeakHashMap, the entry also disappears once the wrapper is no longer reachable.
 */
package files.provider;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.Map;

/**
 * Wrapper for {@link ParcelFileDescriptor} that registers itself in a shared map while open
 */
public final class TrackedFileDescriptor extends ParcelFileDescriptor {
    public volatile boolean closed;
    public final Map openDescriptors;

    public TrackedFileDescriptor(ParcelFileDescriptor fd, Map openDescriptors) {
        super(fd);
        this.openDescriptors = openDescriptors;
        synchronized(openDescriptors) {
            // The value is always null, because only the presence of the key matters.
            openDescriptors.put(this, null);
        }
    }

    @Override
    public final void close() throws IOException {
        // closed makes a later close a no-op, so the superclass close and the map removal each run
        // only once.
        if (closed) {
            return;
        }
        closed = true;
        try {
            super.close();
        } finally {
            // The removal sits in finally, so a failed superclass close still drops the entry.
            synchronized(openDescriptors) {
                openDescriptors.remove(this);
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // don't call close() here
        super.finalize();

        // remove recycled descriptor
        if (!closed) {
            // Only an unclosed wrapper is removed here, because close has already removed a closed
            // one.
            synchronized(openDescriptors) {
                openDescriptors.remove(this);
            }
        }
    }
}
