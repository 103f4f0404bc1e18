/*
 * Records one file system mounted at a path, and removes that entry from FileSystemRegistry.mounts
 * when closed. The registry maps each parent path to a map from child name to DataSource. Close
 * does not edit that map in place: it builds a replacement and swaps it in with a
 * compare-and-replace, retrying when another thread changed the entry first. The stack captured at
 * construction lets finalize report where an unclosed mount was created.
 */
package app.vfs;

import android.util.Log;

import java.io.Closeable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fileaccess.FileAccess;

/**
 * A holder of the settings for a particular VFS mount.
 */
public final class DataSource implements Closeable {
    /**
     * Set once by close. It stops a second unlink and tells finalize whether the mount leaked.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final FileAccess fileSystem;
    public final FilePath mountPoint;
    /** The same object as fileSystem. */
    public final FileAccess fileAccess;
    /** The same object as fileSystem. */
    public final FileAccess provider;
    /** The same object as mountPoint. */
    public final FilePath path;
    /** The same object as mountPoint. */
    public final FilePath handle;
    /** The same object as mountPoint. */
    public final FilePath root;
    public final StackTraceElement[] creationStack;

    public DataSource(final FilePath mountPoint, final FileAccess fileSystem) {
        this.fileSystem = fileSystem;
        this.mountPoint = mountPoint;
        this.fileAccess = fileSystem;
        this.provider = fileSystem;
        this.path = mountPoint;
        this.handle = mountPoint;
        this.root = mountPoint;

        // Captures the creating thread's full stack on every construction; finalize attaches it to
        // the leak log.
        creationStack = Thread.currentThread().getStackTrace();
    }

    @Override
    public void close() {
        // Idempotence
        if (closed.getAndSet(true)) {
            return;
        }
        // Unlink from the parent
        final FilePath mountPoint = this.mountPoint;
        final String name = mountPoint.name;
        final FilePath parent = mountPoint.parent;
        final ConcurrentHashMap<FilePath, Map<String, DataSource>> mounts = FileSystemRegistry.mounts;

        while (true) {
            final Map<String, DataSource> oldMap = mounts.get(parent);

            if (oldMap == null) {
                // The mount doesn't exist
                return;
            }

            // Identity check, so a different DataSource later mounted under the same name is left
            // in place.
            if (oldMap.get(name) != this) {
                // It's not the same mount
                return;
            }

            final int oldSize = oldMap.size();
            final FileAccess fileSystem = this.fileSystem;

            // With two entries the survivor goes into a singleton map; for example, closing a in
            // {a, b} leaves {b}.
            if (oldSize == 2) {
                Map<String, DataSource> singletonMap = Collections.emptyMap();

                for (Map.Entry<String, DataSource> entry : oldMap.entrySet()) {
                    if (entry.getKey().equals(name)) {
                        continue;
                    }

                    singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
                    break;
                }

                if (mounts.replace(parent, oldMap, singletonMap)) {
                    Log.i("VFSLog", String.format("Unmounted filesystem %s on mount point %s", fileSystem, mountPoint));
                    return;
                }
                // replace failed because the parent's map changed meanwhile, so the loop starts
                // again from the current map.
                continue;
            }

            if (oldMap.size() == 1) {
                // This was the last entry, so the parent's key is dropped entirely rather than
                // left with an empty map.
                if (mounts.remove(parent, oldMap)) {
                    Log.i("VFSLog", String.format("Unmounted filesystem %s on mount point %s", fileSystem, mountPoint));
                    return;
                }
                continue;
            }

            // Three or more entries: copy the map, remove this name, then swap the copy in.
            HashMap<String, DataSource> newMap = new HashMap<String, DataSource>(oldMap);
            newMap.remove(name);

            if (mounts.replace(parent, oldMap, newMap)) {
                Log.i("VFSLog", String.format("Unmounted filesystem %s on mount point %s", fileSystem, mountPoint));
                return;
            }
        }
    }

    @Override
    public void finalize() {
        // Only a mount that was never closed is reported; close then unlinks it if it is still
        // listed.
        if (!closed.get()) {
            final FilePath mountPoint = this.mountPoint;
            final StackTraceElement[] stack = creationStack;

            if (stack != null) {
                final AllocationTrace trace = new AllocationTrace();
                trace.setStackTrace(stack);
                Log.e("VFSLog", "A VFS mount (" + mountPoint.getPath() + ") was leaked!", trace);
            } else {
                Log.e("VFSLog", "A VFS mount (" + mountPoint.getPath() + ") was leaked!", null);
            }
            close();
        }
    }
}
