/*
 * Reads each property of one archive entry from the shared InArchive by passing the entry's index
 * and a fixed numeric property id. Nothing is cached, so each getter makes a new call and may
 * throw J7zipException.
 */
package app.archive3;

import mao.commons.j7zip.InArchive;
import mao.commons.j7zip.J7zipException;

/**
 * Implementation of {@link ArchiveItem} that reads the item's properties
 * from its {@link InArchive} by index.
 *
 */
public final class ArchiveItemImpl implements ArchiveItem {

    public final InArchive archive;

    /**
     * Position of the entry in the archive. It is passed unchanged to every property read and to
     * getPath.
     */
    public final int index;

    public ArchiveItemImpl(InArchive archive, int index) {
        this.archive = archive;
        this.index = index;
    }

    @Override
    public final long getSize() throws J7zipException {
        return archive.getLongProperty(7, index);
    }

    @Override
    public final boolean isDirectory() throws J7zipException {
        // Flag properties come back as ints, and any nonzero value counts as true; the same rule
        // applies to isEncrypted.
        return archive.getIntProperty(6, index) != 0;
    }

    @Override
    public final String getLinkTarget() throws J7zipException {
        return archive.getStringProperty(54, index);
    }

    @Override
    public final int getMode() throws J7zipException {
        return archive.getIntProperty(53, index);
    }

    @Override
    public final long getLastModified() throws J7zipException {
        return archive.getLongProperty(12, index);
    }

    @Override
    public final boolean isEncrypted() throws J7zipException {
        return archive.getIntProperty(15, index) != 0;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final String getPath() throws J7zipException {
        return archive.getPath(index);
    }
}
