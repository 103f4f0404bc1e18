package app.vfs;

import android.util.Log;

import app.fileaccess.FileAccess;
import app.fileaccess.JavaFileSystem;
import app.notify.Messages;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FileSystemRegistry {
    /**
     * Maps a parent path to its child mounts keyed by name. Writers copy a value map, change the
     * copy and swap it in with putIfAbsent or replace, so a published map is never edited.
     */
    public static final ConcurrentHashMap<FilePath, Map<String, DataSource>> mounts =
            new ConcurrentHashMap<FilePath, Map<String, DataSource>>();
    public static final FilePath rootPath = new FilePath(null, "/");
    public static final FilePath root = rootPath;
    public static final FilePath ROOT = rootPath;
    public static final FilePath defaultPath = rootPath;
    /**
     * Not stored in mounts. findMount falls back to it when no mount is found on the way up to the
     * root.
     */
    public static DataSource rootMount = new DataSource(rootPath, JavaFileSystem.INSTANCE);

    /**
     * An empty set constant.
     *
     * @see Collections#emptySet()
     */
    public static final EmptySet emptyChildren = new EmptySet();

    /**
     * Create a VFS path for the given absolute or relative path name, resolved against the root path.
     *
     * @param path the path name (must not be {@code null})
     * @return the VFS path
     * @throws IllegalArgumentException if the path string is {@code null}
     */
    public static FilePath fromPath(final String path) {
        if (path == null) {
            throw new IllegalArgumentException(Messages.concat("path", " must not be null"));
        }
        return rootPath.resolve(path);
    }

    /**
     * Get the data source for a given path.
     *
     * @param path the path to find
     * @return the data source, or the root data source if none is found (never {@code null})
     */
    public static DataSource findMount(final FilePath path) {
        // Walks upward from path itself, so the nearest enclosing mount wins. Example: with mounts
        // at /a and /a/b, the path /a/b/c resolves to /a/b.
        FilePath current = path;
        for (; ; ) {
            final FilePath parent = current.parent;
            if (parent == null) {
                return rootMount;
            }
            final Map<String, DataSource> mountMap = mounts.get(parent);
            if (mountMap != null) {
                final DataSource dataSource = mountMap.get(current.name);
                if (dataSource != null) {
                    return dataSource;
                }
            }
            current = parent;
        }
    }

    public static DataSource resolve(final FilePath path) {
        return findMount(path);
    }

    public static DataSource lookup(final FilePath path) {
        return findMount(path);
    }

    public static DataSource getSource(final FilePath path) {
        return findMount(path);
    }

    public static FilePath resolve(final String path) {
        return fromPath(path);
    }

    public static FilePath parse(final String path) {
        return fromPath(path);
    }

    public static FilePath of(final String path) {
        return fromPath(path);
    }

    public static DataSource mount(final FilePath mountPoint, final FileAccess fileSystem) {
        final FilePath parent = mountPoint.parent;
        // The root has no parent slot in mounts, so it can only be replaced through
        // setRootFileSystem.
        if (parent == null) {
            throw sneakyThrow(new IOException("Root filesystem already mounted"));
        }
        final String name = mountPoint.name;
        final DataSource dataSource = new DataSource(mountPoint, fileSystem);
        for (; ; ) {
            Map<String, DataSource> oldMap = mounts.get(parent);
            // First mount under this parent: putIfAbsent publishes a singleton map. If another
            // thread won the race, the code continues with that thread's map.
            if (oldMap == null) {
                final ConcurrentHashMap<FilePath, Map<String, DataSource>> mounts = FileSystemRegistry.mounts;
                final Map<String, DataSource> newMap = Collections.singletonMap(name, dataSource);
                final Map<String, DataSource> existing = mounts.putIfAbsent(parent, newMap);
                if (existing == null) {
                    return dataSource;
                }
                oldMap = existing;
            }
            final HashMap<String, DataSource> newMap = new HashMap<String, DataSource>(oldMap);
            // Putting into a copy detects a duplicate name without touching the published map.
            if (newMap.put(name, dataSource) != null) {
                throw sneakyThrow(new IOException("Filesystem already mounted at mount point \"" + mountPoint + "\""));
            }
            // replace fails if another thread swapped the map meanwhile. The loop then retries
            // with the same DataSource.
            if (mounts.replace(parent, oldMap, newMap)) {
                Log.i("VFSLog", String.format("Mounted filesystem %s on mount point %s", fileSystem, mountPoint));
                return dataSource;
            }
        }
    }

    /**
     * Create a VFS path for the given absolute or relative path name, resolved against the root path.
     * <p/>
     * If {@code path} is {@code null} or empty, {@code null} is returned.
     *
     * @param path the path name
     * @return the VFS path or {@code null} if the path name was {@code null} or empty
     */
    public static FilePath parseOrNull(final String path) {
        if (path == null || "".equals(path)) {
            return null;
        }
        return rootPath.resolve(path);
    }

    /**
     * Set the registered root file system.
     *
     * @param fileSystem the file system
     */
    public synchronized static void setRootFileSystem(FileAccess fileSystem) {
        rootMount = new DataSource(rootPath, fileSystem);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stands for "no file": a nameless path under no parent, which no real path equals.
     */
    public static final FilePath EMPTY = new FilePath(null, "");
}
