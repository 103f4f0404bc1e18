/*
 * Describes an archive entry that has no backing archive index. Only the path and the directory
 * flag are stored, and every other attribute is a fixed value.
 */
package app.archive2;

import app.archive3.ArchiveItem;

public final class VirtualEntry implements ArchiveItem {
    public final java.lang.String path;
    public final boolean directory;

    public VirtualEntry(java.lang.String path, boolean directory) {
        this.path = path;
        this.directory = directory;
    }

    @Override
    public final int getIndex() {
        // Returns -1, since the entry has no index in the archive.
        return -1;
    }

    @Override
    public final long getSize() {
        return 0L;
    }

    @Override
    public final boolean isDirectory() {
        return this.directory;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final long getLastModified() {
        // Size and modification time are both reported as 0.
        return 0L;
    }

    @Override
    public final int getMode() {
        return 436;
    }

    @Override
    public final java.lang.String getLinkTarget() {
        return null;
    }

    @Override
    public final java.lang.String getPath() {
        return this.path;
    }
}
