/*
 * Stands for the state of a nested archive. The read-only flag and format are fixed at creation,
 * and the remaining queries give fixed answers: never modified, never zip, UTF-8 and no password.
 * The encoding and backup setters are ignored.
 */
package app.archive2;

import app.archive3.ArchiveFormat;
import app.fileaccess.FsExtra;
import app.fileaccess.StorageHandle;

/**
 * Nested-archive handle: discardChanges also marks the outer options discarded so both are dropped
 * together.
 */
public final class ReadOnlyItem implements StorageHandle {
    public final ArchiveOptions item;
    public final boolean readOnly;
    public final ArchiveFormat format;
    /**
     * Read by ReadOnlyFileSystem.closeWith to skip flushing both archives.
     */
    public boolean discarded;

    public ReadOnlyItem(ArchiveOptions archiveOptions, boolean readOnly, ArchiveFormat archiveFormat) {
        this.item = archiveOptions;
        this.readOnly = readOnly;
        this.format = archiveFormat;
    }

    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isZip() {
        // Reports false even when either format is ZIP.
        return false;
    }

    @Override
    public java.lang.String getEncoding() {
        return "UTF-8";
    }

    @Override
    public void setEncoding(java.lang.String name) {
    }

    @Override
    public java.lang.String getFormatName() {
        // The name joins outer and inner format values with a dot.
        return this.item.format.label + "." + this.format.label;
    }

    /**
     * Ignored; ReadOnlyFileSystem has already turned backups off on the wrapped options.
     */
    @Override
    public void setCreateBackup(boolean readOnly) {
    }

    @Override
    public void discardChanges() {
        this.discarded = true;
        this.item.discarded = true;
    }

    @Override
    public FsExtra getPassword() {
        return null;
    }
}
