package app.archive2;

import app.archive3.ArchiveFormat;
import app.fileaccess.FsExtra;
import app.fileaccess.StorageHandle;
import app.operation.LazyName;

public class ArchiveOptions implements StorageHandle {
    public java.lang.String name;
    public boolean closed;
    public boolean discarded;
    public LazyName shell;
    /**
     * True when the archive is opened read-only; isReadOnly reports it.
     */
    public final boolean writable;
    public final ArchiveFormat format;
    public boolean readOnly;

    public ArchiveOptions(java.lang.String name, boolean writable, ArchiveFormat archiveFormat) {
        this.name = name;
        this.writable = writable;
        this.format = archiveFormat;
        this.readOnly = true;
    }

    @Override
    public final boolean isReadOnly() {
        return this.writable;
    }

    @Override
    public final boolean isModified() {
        return this.closed;
    }

    @Override
    public final boolean isZip() {
        return this.format == ArchiveFormat.ZIP;
    }

    @Override
    public final java.lang.String getEncoding() {
        return this.name;
    }

    @Override
    public void setEncoding(java.lang.String name) {
        this.name = name;
    }

    @Override
    public final java.lang.String getFormatName() {
        return this.format.label;
    }

    @Override
    public final void setCreateBackup(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public final void discardChanges() {
        this.discarded = true;
    }

    @Override
    public final FsExtra getPassword() {
        return this.shell;
    }
}
