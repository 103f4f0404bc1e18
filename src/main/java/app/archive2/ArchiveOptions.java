/*
 * Holds the settings and state of one open archive and exposes them through the StorageHandle
 * interface. The encoding, read-only flag, format, backup choice and password name are stored
 * here. The public modified and discarded flags are read and set by other code. discardChanges
 * only sets discarded, and isZip just compares the format with ZIP.
 */
package app.archive2;

import app.archive3.ArchiveFormat;
import app.fileaccess.FsExtra;
import app.fileaccess.StorageHandle;
import app.operation.LazyName;

public class ArchiveOptions implements StorageHandle {
    public java.lang.String encoding;
    public boolean modified;
    public boolean discarded;
    /**
     * Name of the archive password, returned by getPassword. After a failed decryption,
     * ExtractCallback clears its password and its resolved flag.
     */
    public LazyName password;
    /**
     * True when the archive is opened read-only; isReadOnly reports it.
     */
    public final boolean readOnly;
    public final ArchiveFormat format;
    public boolean createBackup;

    public ArchiveOptions(java.lang.String encoding, boolean readOnly, ArchiveFormat archiveFormat) {
        this.encoding = encoding;
        this.readOnly = readOnly;
        this.format = archiveFormat;
        // Backups are on by default; ReadOnlyFileSystem turns this off on the options of an
        // archive opened inside another archive.
        this.createBackup = true;
    }

    @Override
    public final boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public final boolean isModified() {
        return this.modified;
    }

    @Override
    public final boolean isZip() {
        return this.format == ArchiveFormat.ZIP;
    }

    @Override
    public final java.lang.String getEncoding() {
        return this.encoding;
    }

    @Override
    public void setEncoding(java.lang.String encoding) {
        this.encoding = encoding;
    }

    @Override
    public final java.lang.String getFormatName() {
        return this.format.label;
    }

    @Override
    public final void setCreateBackup(boolean createBackup) {
        this.createBackup = createBackup;
    }

    @Override
    public final void discardChanges() {
        // Only records the request and undoes nothing itself; code that flushes the archive must
        // check discarded.
        this.discarded = true;
    }

    @Override
    public final FsExtra getPassword() {
        return this.password;
    }
}
