/*
 * Declares file operations with two implementations: one through a privileged helper process and
 * one through local APIs. get hands out a filesystem, preferring a cached root instance. recycle
 * returns it, keeping at most one root instance cached and closing any extra one; the local
 * singleton is never cached.
 */
package app.rootfs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FileSystem
implements Closeable {
    public static final AtomicReference<FileSystem> cachedInstance = new AtomicReference<>(null);
    /**
     * Cleared when the root shell reports failure; from then on get always returns the local
     * filesystem.
     */
    public static boolean rootAllowed = true;
    public static String rootCommand;

    public abstract List<FileEntry> list2(String path);

    public abstract FileEntry lstat(String path) throws IOException;

    public abstract boolean mkdirs2(String path) throws IOException;

    public abstract InputStream openInputStream(String path) throws IOException;

    public abstract boolean rename(String from, String to) throws IOException;

    public abstract boolean setLastModified3(long time, String path);

    public abstract boolean chown(String path, int uid, int gid) throws IOException;

    public abstract FileEntry stat(String path) throws IOException;

    public abstract int count(String path, boolean recursive);

    public abstract boolean symlink(String target, String linkPath) throws IOException;

    public abstract boolean createNewFile2(String path) throws IOException;

    public abstract boolean copy(String from, String to) throws IOException;

    public abstract boolean delete3(String path) throws IOException;

    public abstract boolean chmod(String path, int mode) throws IOException;

    public abstract boolean exists(String path) throws IOException;

    public static FileSystem get() {
        // getAndSet removes the cached instance, so two callers never share one root connection.
        FileSystem fileSystem = cachedInstance.getAndSet(null);
        if (rootAllowed) {
            if (fileSystem == null) {
                try {
                    fileSystem = new RootFileSystem(rootCommand);
                } catch (RootException rootException) {
                    // Only a RootException turns root off for good. Any other failure falls back
                    // to local for this call alone, so the next get tries root again.
                    rootAllowed = false;
                    fileSystem = LocalFileSystem.INSTANCE;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    fileSystem = LocalFileSystem.INSTANCE;
                }
            }
            return fileSystem;
        }
        return LocalFileSystem.INSTANCE;
    }

    public static void recycle(FileSystem fileSystem) {
        if (fileSystem != null) {
            if (fileSystem instanceof LocalFileSystem) {
                return;
            }
            // cache it for reuse; close it if another one is already cached
            do {
                // Retries only if the slot became empty again between the failed compareAndSet and
                // the check. Otherwise another instance is already cached, and this one is closed
                // below.
                if (cachedInstance.compareAndSet(null, fileSystem)) {
                    return;
                }
            } while (cachedInstance.get() == null);
            try {
                fileSystem.close();
            } catch (IOException e) {
            }
        }
    }
}
