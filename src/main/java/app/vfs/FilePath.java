/*
 * Represents a path as a chain of name and parent links; name, parent and hash are final, and the
 * hash is fixed at construction from the whole chain. Most file operations first ask
 * FileSystemRegistry.findMount for the nearest mount holding the path. They then pass that mount's
 * mount point and this path to the mount's FileAccess, so results depend on the registry state at
 * call time. Path text, relative paths and equality come purely from the chain. listChildren
 * merges the backing listing with names mounted directly under the path.
 */
package app.vfs;

import app.archive.ArchiveEntryCreator;
import app.ui.util.ArgConverter;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import fmtool.system.StructStat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * A virtual filesystem path object.
 */
public final class FilePath implements Parcelable {

    public static final Creator<FilePath> CREATOR = new ArchiveEntryCreator(8);

    /**
     * Caches the text built by getPath. The weak reference lets the string be collected, after
     * which getPath rebuilds it; the field is transient and is not written to a Parcel.
     */
    public transient WeakReference cachedPath;
    /* Simple values */
    public final String name; // the short name of this entry
    /* Parent path */
    public final FilePath parent;
    /* The hash code */
    public final int hash;

    public FilePath(final FilePath parent, final String name) {
        this.name = name;

        this.parent = parent;
        final int parentHash = parent == null ? 1 : parent.hash;
        // Each path multiplies its parent's hash by 31 and adds its name's hash; a path with no
        // parent starts from 1. Arithmetic wraps on int overflow, and equal chains always give
        // equal hashes.
        hash = parentHash * 31 + name.hashCode();
    }

    public boolean isReadOnly() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        // True when the bit with value 8 is set in the flags the mount's file system reports for
        // this path.
        return ((mount.fileSystem.getFlags(mount.mountPoint, this)) & 8) == 8;
    }

    /**
     * Open a file descriptor for this file.
     *
     * @param mode the open mode
     * @return the file descriptor
     * @throws IOException if an I/O error occurs
     */
    public ParcelFileDescriptor openFileDescriptor(final String mode) throws IOException {
        // findMount falls back to the root mount, so the root file system handles any path outside
        // other mounts.
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.openDescriptor(mount.mountPoint, this, mode);
    }

    /**
     * Open this virtual file for input.
     *
     * @return the input stream
     * @throws IOException if an I/O error occurs
     */
    public InputStream openInputStream() throws IOException {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.openInputStream(mount.mountPoint, this);
    }

    /**
     * Open this virtual file for output.
     *
     * @return the output stream
     * @throws IOException if an I/O error occurs
     */
    public OutputStream openOutputStream() throws IOException {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.openOutputStream(mount.mountPoint, this);
    }

    public boolean moveTo(final FilePath targetFile) throws IOException {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.move(mount.mountPoint, this, targetFile);
    }

    public final void release() throws IOException {
        final DataSource mount = FileSystemRegistry.findMount(this);
        mount.fileSystem.commit(mount.mountPoint, this);
    }

    /**
     * Walk this FilePath.
     *
     * @param visitor the visitor to run callback on
     */
    public void walk(final Listener visitor) {
        // Breadth-first: a directory's children are queued before the directory itself goes to the
        // visitor. A false return stops the walk and leaves queued entries unvisited. Each
        // directory costs a mount lookup and a listing.
        Queue<FilePath> state = new LinkedList<FilePath>();
        state.add(this);
        // Process remaining items
        while (!state.isEmpty()) {
            final FilePath vf = state.poll();
            if (vf.isDirectory()) {
                final List<FilePath> children = vf.listChildren();
                state.addAll(children);
            }
            if (!visitor.visit(vf)) {
                return;
            }
        }
    }

    public boolean supportsReadChannel() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        // Same flag test as isReadOnly, with bit value 512 here and 1024 in supportsWriteChannel.
        return (mount.fileSystem.getFlags(mount.mountPoint, this) & 512) == 512;
    }

    public boolean supportsWriteChannel() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return (mount.fileSystem.getFlags(mount.mountPoint, this) & 1024) == 1024;
    }

    public boolean setMode(final int mode) throws IOException {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.chmod(mount.mountPoint, this, mode);
    }

    public void unmount() {
        final DataSource mount = FileSystemRegistry.findMount(this);

        // Closes the mount only when its mount point matches this path itself; for a path inside a
        // mount nothing happens.
        if (mount.mountPoint.isSameOrDescendantOf(this)) {
            mount.close();
        }
    }

    public int describeContents() {
        return 0;
    }

    public final boolean mkdirs() throws IOException {
        final DataSource mount = FileSystemRegistry.findMount(this);

        return mount.fileSystem.mkdirs(mount.mountPoint, this);
    }

    public boolean equals(final Object other) {
        // Equality uses the link-by-link comparison of isSameOrDescendantOf, and it agrees with
        // hashCode because matching chains share a hash.
        return other instanceof FilePath && isSameOrDescendantOf((FilePath) other);
    }

    public boolean delete() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.delete(mount.mountPoint, this);
    }

    public boolean isSameOrDescendantOf(final FilePath virtualFile) {
        // Identical objects match at once. Otherwise the stored hashes must agree first as a cheap
        // reject, then the names, then the parents, compared recursively the same way. When the
        // other path has no parent, a matching name and hash are enough.
        if (virtualFile == this) {
            return true;
        } else if (virtualFile != null && hash == virtualFile.hash) {
            if (name.equals(virtualFile.name)) {
                FilePath parent = virtualFile.parent;
                return this.parent != null && this.parent.isSameOrDescendantOf(parent) || parent == null;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean exists() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.exists(mount.mountPoint, this);
    }

    public int hashCode() {
        return hash;
    }

    public FilePath getCanonicalFile() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        // Unlike the other lookups, canonicalize receives only this path and not the mount point.
        return mount.fileSystem.canonicalize(this);
    }

    /**
     * Resolve a virtual path.
     *
     * @param other the other path to resolve
     * @return the resolved path (may be {@code this} if {@code other} is {@code null}
     */
    public FilePath resolve(final String other) {

        if (other == null) {
            return this;
        }
        // Walks the parts left to right: ".." steps to the parent but stops at the root, "." is
        // ignored, and any other part becomes a new child. Example: resolving "a/../b" from the
        // root gives root/a, then back to root, then root/b.
        final List<String> pathParts = ArgConverter.splitPath(other);
        FilePath current = this;
        String part;
        for (final Iterator iterator = pathParts.iterator(); iterator.hasNext(); ) {
            part = (String) iterator.next();
            if ("..".equals(part)) {
                final FilePath parent = current.parent;
                if (parent == null) {
                    continue;
                }
                current = parent;
            } else if (!".".equals(part)) {
                current = new FilePath(current, part);
            }
        }
        return current;
    }


    /**
     * Get the immediate children of this VFS.  If this VFS is not a directory, the returned list will be empty.
     *
     * @return the list of children
     */
    public List<FilePath> listChildren() {
        if (!isDirectory()) {
            return Collections.emptyList();
        }

        // Get the complete set of children, mounted over the actual
        final DataSource mount = FileSystemRegistry.findMount(this);

        // Names mounted directly under this path count as children even when the backing listing
        // lacks them. A HashSet copy is made because names are removed below, while the shared
        // EmptySet ignores removal.
        final Map<String, DataSource> mountMap = FileSystemRegistry.mounts.get(this);
        final Set<String> mergedMap;

        if (mountMap == null) {
            mergedMap = FileSystemRegistry.emptyChildren;
        } else {
            final Set<String> mountPoints = mountMap.keySet();

            mergedMap = new HashSet<String>(mountPoints);
        }

        final List<String> actual = mount.fileSystem.listDirectory(mount.mountPoint, this);

        final int entries = actual.size();
        final ArrayList<FilePath> mergedChildren = new ArrayList<FilePath>(entries + mergedMap.size());

        for (String entry : actual) {
            if (entry == null) {
                continue;
            }
            mergedChildren.add(new FilePath(this, entry));
            // Removing listed names from the mount set keeps each name once; for example, listing
            // {a, b} with mounts {b, c} yields a, b, c.
            mergedMap.remove(entry);
        }

        for (String entry : mergedMap) {
            mergedChildren.add(new FilePath(this, entry));
        }

        return mergedChildren;
    }

    /**
     * Return a file key for this file.
     *
     * @return a cookie
     */
    public Object getFileKey() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.getCookie(mount.mountPoint, this);
    }

    /**
     * Get the last modified time.
     *
     * @return the last modified time
     */
    public long getLastModified() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.getLastModified(mount.mountPoint, this);
    }

    public FilePath[] getAncestors(int depth) {

        final FilePath[] ancestors;
        final FilePath parent = this.parent;
        if (parent == null) {
            // At the root, the depth passed down equals the number of links above the starting
            // path, so the array gets one slot per path in the chain. Example: for /usr/lib, lib
            // passes 0, usr passes 1 and root passes 2. That gives a length-3 array with lib at 0,
            // usr at 1 and root at 2.
            ancestors = new FilePath[depth + 1];
        } else {
            ancestors = parent.getAncestors(depth + 1);
        }

        ancestors[depth] = this;

        return ancestors;
    }

    /**
     * Get the absolute path for this VFS.
     *
     * @return the absolute path
     */
    public String getPath() {
        WeakReference ref = cachedPath;

        if (ref != null) {
            final String path = (String) ref.get();

            if (path != null && !path.isEmpty()) {
                return path;
            }
        }

        final FilePath[] ancestors = getAncestors(0);
        final StringBuilder sb = new StringBuilder(50 + 30 * ancestors.length);
        // Builds the text from the root (the last index) down to this path. The root contributes
        // its own name, children of the root add no separator, and deeper paths add '/'. Example:
        // "/" + "usr" + "/lib" gives "/usr/lib".
        for (int i = ancestors.length - 1; i > -1; i--) {
            final FilePath current = ancestors[i];
            final FilePath currentParent = current.parent;
            if (currentParent == null) {
                sb.append(current.name);
            } else {
                if (currentParent.parent != null) {
                    sb.append('/');
                }
                sb.append(ancestors[i].name);
            }
        }

        String path = sb.toString();
        ref = new WeakReference(path);
        cachedPath = ref;
        return path;
    }

    /**
     * Get the relative path from the given parent.  If this VFS is not a descendant of the given parent,
     * then an exception is thrown.
     *
     * @param parent the parent VFS
     * @return the relative path
     */
    public String getRelativePath(final FilePath parent) {
        final StringBuilder builder = new StringBuilder(160);
        appendRelativePath(parent, builder);
        return builder.toString();
    }

    public void appendRelativePath(final FilePath parent, final StringBuilder builder) {
        final FilePath currentParent = this.parent;
        // Reaching the root without meeting the parent means it was not an ancestor; this check
        // comes first, so the root relative to itself throws. A path equal to the parent appends
        // nothing, otherwise the part above it is written first. Example: c in a/b/c relative to a
        // appends "b", then "/c", giving "b/c".
        if (currentParent == null) {
            throw new IllegalArgumentException("Given parent (" + parent + ") is not an ancestor of this virtual file");
        }
        if (isSameOrDescendantOf(parent)) {
            return;
        }
        if (!currentParent.isSameOrDescendantOf(parent)) {
            currentParent.appendRelativePath(parent, builder);
            builder.append('/');
        }
        builder.append(name);
    }

    /**
     * Get the file size in bytes.
     *
     * @return the file size
     */
    public long getSize() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.getSize(mount.mountPoint, this);
    }

    public StructStat getStat() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.stat(mount.mountPoint, this);
    }

    public boolean isLocal() {

        return FileSystemRegistry.findMount(this).fileSystem.isLocal();
    }

    public String toString() {
        return "\"" + getPath() + "\"";
    }

    /**
     * Tests whether this virtual file is under given parent.
     *
     * @param parent the potential parent file
     * @return {@code true} if this file is under given parent file
     */
    public boolean isUnder(final FilePath parent) {
        FilePath child = this;
        for (; ; ) {
            // Includes this path itself: it checks this path, then each ancestor up to the root,
            // against the given path.
            if (child == null) {
                return false;
            }
            if (child.isSameOrDescendantOf(parent)) {
                return true;
            }
            child = child.parent;
        }
    }

    public boolean isDirectory() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.isDirectory(mount.mountPoint, this);
    }

    public boolean isFile() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.isFile(mount.mountPoint, this);
    }

    public void writeToParcel(final Parcel out, final int flags) {
        // The write order name, parent, hash must match the read order in the Parcel constructor.
        // The parent chain is written recursively, one nested parcelable per level.
        out.writeString(name);
        out.writeParcelable(parent, flags);
        out.writeInt(hash);
    }

    public boolean isHidden() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return (mount.fileSystem.getFlags(mount.mountPoint, this) & 256) == 256;
    }

    public boolean isMountPoint() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        // True only when the nearest mount's mount point matches this path itself.
        return mount.mountPoint.isSameOrDescendantOf(this);
    }

    public boolean isSymbolicLink() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return mount.fileSystem.isSpecial(mount.mountPoint, this);
    }

    /**
     * Archive file systems set flag 16 on their entries, so this is true for a path inside an
     * archive.
     */
    public boolean isProtected() {
        final DataSource mount = FileSystemRegistry.findMount(this);
        return (mount.fileSystem.getFlags(mount.mountPoint, this) & 16) == 16;
    }

    /**
     * This alias and the ones after it only delegate to isSameOrDescendantOf, isUnder, resolve,
     * getRelativePath or a getter.
     */
    public boolean isSame(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean isSameAs(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean sameAs(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean isRootOf(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean pathEquals(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean isSamePath(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean isSameFile(final FilePath other) {
        return isSameOrDescendantOf(other);
    }

    public boolean startsWith(final FilePath parent) {
        return isUnder(parent);
    }

    /**
     * The name goes through resolve, so a name with separators or ".." is resolved as a path
     * rather than added as one link.
     */
    public FilePath child(final String name) {
        return resolve(name);
    }

    public String relativePath(final FilePath parent) {
        return getRelativePath(parent);
    }

    public String relativeTo(final FilePath parent) {
        return getRelativePath(parent);
    }

    public String toPathString() {
        return getPath();
    }

    public long length() {
        return getSize();
    }

    public long size() {
        return getSize();
    }

    public long lastModified() {
        return getLastModified();
    }

    public List<FilePath> listFiles() {
        return listChildren();
    }

    public StructStat stat() {
        return getStat();
    }

    public FilePath getTarget() {
        return getCanonicalFile();
    }

    /** Whether the nearest mount holding this path is the one mounted at mountPoint. */
    public boolean isOnFileSystem(final FilePath mountPoint) {
        return FileSystemRegistry.findMount(this).mountPoint.isSame(mountPoint);
    }

    /**
     * Reads back what writeToParcel wrote, in the same order. The hash is taken from the parcel
     * rather than recomputed.
     */
    public FilePath(final Parcel in) {
        this.name = in.readString();
        this.parent = in.readParcelable(FilePath.class.getClassLoader());
        this.hash = in.readInt();
    }
}
