package disk.cache;

import storage2.ArchiveSelectionListener;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

import storage.DirectorySupplier;
import storage.TaskContext;

import util.Encoding;
import com.bumptech.glide.util.Preconditions;

/**
 * Lazily builds and caches one value per instance; the volatile field with a second check under
 * the lock means concurrent callers see one initialized value.
 */
public final class DiskCacheFactory implements Encoding {
   public final Object factory;
   public volatile Object diskCache;

    public DiskCacheFactory(Object factory) {
        this.factory = factory;
    }

    public DiskCacheFactory() {
        this.factory = new CopyOnWriteArraySet();
    }

    /**
     * Needs factory to be an ArchiveSelectionListener whose directorySource is a
     * DirectorySupplier, or the casts throw ClassCastException.
     */
    public storage.DiskCache getDiskCache() {
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null) {
                    ArchiveSelectionListener factory = (ArchiveSelectionListener) this.factory;
                    TaskContext taskContext = null;
                    File directory = ((DirectorySupplier) factory.directorySource).getDirectory();
                    // A missing directory that mkdirs cannot create leaves taskContext null, which
                    // triggers the fallback below.
                    if (directory != null && (directory.isDirectory() || directory.mkdirs())) {
                        taskContext = new TaskContext(directory, factory.maxSize);
                    }
                    diskCache = taskContext;
                }
                // No usable cache directory: fall back to a default implementation
                if (diskCache == null) {
                    diskCache = new common.Defaults(17);
                }
            }
        }
        return (storage.DiskCache) diskCache;
    }

    /**
     * Shares diskCache with getDiskCache, so whichever method runs first decides what both return.
     */
    @Override
    public Object get() {
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null) {
                    Object value = ((Encoding) factory).get();
                    // A null from the wrapped supplier throws here, so a null is never cached and
                    // the next call would retry.
                    Preconditions.checkNotNull(value, "Argument must not be null");
                    diskCache = value;
                }
            }
        }
        return diskCache;
    }
}
