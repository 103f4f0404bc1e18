/*
 * Pairs an archive entry with a path chosen by the caller. getPath returns that stored path, and
 * each other attribute is read from the wrapped ArchiveItemImpl, passing on any J7zipException it
 * throws.
 */
package app.archive2;

import app.archive3.ArchiveItem;
import app.archive3.ArchiveItemImpl;
import mao.commons.j7zip.J7zipException;

public final class WrappedEntry implements ArchiveItem {
    public final java.lang.String path;
    /**
     * Source of every attribute except the path.
     */
    public final ArchiveItemImpl entry;

    public WrappedEntry(java.lang.String path, ArchiveItemImpl entry) {
        this.path = path;
        this.entry = entry;
    }

    @Override
    public final int getIndex() {
        // The index is read straight from the entry's field, so unlike the other getters it cannot
        // throw.
        return this.entry.index;
    }

    @Override
    public final long getSize() throws J7zipException {
        return this.entry.getSize();
    }

    @Override
    public final boolean isDirectory() throws J7zipException {
        return this.entry.isDirectory();
    }

    @Override
    public final java.lang.String getLinkTarget() throws J7zipException {
        return this.entry.getLinkTarget();
    }

    @Override
    public final int getMode() throws J7zipException {
        return this.entry.getMode();
    }

    @Override
    public final long getLastModified() throws J7zipException {
        return this.entry.getLastModified();
    }

    @Override
    public final boolean isEncrypted() throws J7zipException {
        return this.entry.isEncrypted();
    }

    @Override
    public final java.lang.String getPath() {
        return this.path;
    }
}
