/*
 * Lazily creates one cached object per instance, using double-checked locking on the volatile
 * diskCache field. The object is either a DiskCache built from a DiskCache.Factory or a value
 * taken from a GlideSupplier. Both accessors share that field, so whichever runs first fixes the
 * value the other returns.
 */
package disk.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;

import com.bumptech.glide.util.GlideSuppliers.GlideSupplier;
import com.bumptech.glide.util.Preconditions;

public final class DiskCacheFactory implements GlideSupplier {
   public final Object factory;
   public volatile Object diskCache;

    public DiskCacheFactory(Object factory) {
        this.factory = factory;
    }

    public DiskCacheFactory() {
        this.factory = new CopyOnWriteArraySet();
    }

    /**
     * Needs factory to be a DiskCache.Factory, or the cast throws ClassCastException.
     */
    public DiskCache getDiskCache() {
        // The unsynchronized read lets calls after initialization return without taking the lock.
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null) {
                    DiskCache.Factory factory = (DiskCache.Factory) this.factory;
                    DiskCache taskContext = factory.build();
                    diskCache = taskContext;
                }
                // No usable cache directory: fall back to a default implementation
                if (diskCache == null) {
                    diskCache = new DiskCacheAdapter();
                }
            }
        }
        return (DiskCache) diskCache;
    }

    @Override
    public Object get() {
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null) {
                    // A null from the supplier throws at the check and leaves diskCache null, so a
                    // later call tries again.
                    Object value = ((GlideSupplier) factory).get();
                    Preconditions.checkNotNull(value, "Argument must not be null");
                    diskCache = value;
                }
            }
        }
        return diskCache;
    }
}
