/*
 * One mount in MountManager's tree: the registry path, the key it is stored under in its parent,
 * and the handle that tears it down. closed is set before the handle runs, so a later close
 * returns without running it again.
 */
package app.mount;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

/**
 * Tree node of a mount. Children are mounts nested below it.
 */
public final class MountNode implements Closeable {
    public final FilePath path;
    public final FilePath mountPoint;
    public final ArchiveItem handle;
    /** Child nodes keyed by their mount point. */
    public final HashMap<FilePath, MountNode> children = new HashMap<>();
    public volatile boolean closed;

    public MountNode(FilePath path, FilePath quickPath, ArchiveItem handle) {
        this.path = path;
        this.mountPoint = quickPath;
        this.handle = handle;
    }

    @Override
    public final void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        if (handle != null) {
            handle.execute(null);
        }
    }

    /**
     * Equality compares only path, with isSame; mountPoint, handle and children are ignored.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MountNode.class != o.getClass()) return false;
        final MountNode b = (MountNode) o;
        return this.path.isSame(b.path);
    }
}
