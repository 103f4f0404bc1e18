/*
 * Presents an archive nested inside another archive as a file system. Reads go straight to the
 * inner ArchiveFileSystem. While the handle is read-only, writes are refused; otherwise some are
 * passed on and others still return false. The handle is read-only when the path is read-only or
 * protected, or when J7zip cannot create the outer or the inner format. Closing works only once:
 * if writable and not discarded, the modified inner archive is written first, then the outer
 * provider, and both are closed afterwards.
 */
package app.archive2;

import app.fileaccess.FileAccess;

import app.vfs.FilePath;
import app.vfs.ProgressListener;

import java.io.IOException;

/**
 * Wraps an archive opened from within another archive. In this class handle.readOnly set to true
 * means changes are refused: most mutators return false or throw "readonly".
 */
public final class ReadOnlyFileSystem implements FileAccess {
    /**
     * Inner archive that serves every read and the writes that are passed on.
     */
    public final ArchiveFileSystem delegate;
    /**
     * Handed out by getCookie; its readOnly and discarded flags gate writes and the final flush.
     */
    public final ReadOnlyItem handle;
    /**
     * Set by the first closeWith; together with the synchronized method it turns later closes into
     * no-ops.
     */
    public volatile boolean closed = false;
    /**
     * Outer archive holding the inner one; it is flushed and closed after the delegate.
     */
    public final ArchiveProvider source;

    public ReadOnlyFileSystem(FilePath filePath, ArchiveProvider archiveProvider, ArchiveFileSystem archiveFileSystem) {
        this.source = archiveProvider;
        this.delegate = archiveFileSystem;
        ArchiveOptions archiveOptions = (ArchiveOptions) archiveFileSystem.getState();
        // Backups are turned off on the inner archive's options before the handle wraps them.
        archiveOptions.createBackup = false;
        // The handle's format is the provider's reader format, which getFormatName joins with the
        // format of the wrapped options.
        this.handle = new ReadOnlyItem(archiveOptions, filePath.isReadOnly() || filePath.isProtected() || !mao.commons.j7zip.J7zip.isCreateSupported(archiveProvider.reader.format.nativeId) || !mao.commons.j7zip.J7zip.isCreateSupported(archiveFileSystem.archive.format.nativeId), archiveProvider.reader.format);
    }

    @Override
    public boolean isModified() {
        return this.delegate.isModified();
    }

    /**
     * Paths are returned unchanged.
     */
    @Override
    public FilePath canonicalize(FilePath filePath) {
        return filePath;
    }

    @Override
    public boolean isEncrypted(FilePath filePath, FilePath filePath2) {
        return this.delegate.isEncrypted(filePath, filePath2);
    }

    @Override
    public boolean delete(FilePath filePath, FilePath filePath2) {
        if (this.handle.readOnly) {
            return false;
        }
        return this.delegate.delete(filePath, filePath2);
    }

    /**
     * Never commits anything and always returns false.
     */
    @Override
    public boolean commit(FilePath filePath, FilePath filePath2) {
        this.delegate.getClass();
        return false;
    }

    /**
     * Timestamps cannot be changed here: both branches return false.
     */
    @Override
    public boolean setLastModified(FilePath filePath, FilePath filePath2, long time) {
        if (this.handle.readOnly) {
            return false;
        }
        return false;
    }

    /**
     * Reports the read-only flag and ignores both paths.
     */
    @Override
    public boolean isSpecial(FilePath filePath, FilePath filePath2) {
        return this.handle.readOnly;
    }

    @Override
    public boolean createNewFile(FilePath filePath, FilePath filePath2) throws IOException {
        if (this.handle.readOnly) {
            return false;
        }
        return this.delegate.createNewFile(filePath, filePath2);
    }

    @Override
    public boolean mkdirs(FilePath filePath, FilePath filePath2) throws IOException {
        if (this.handle.readOnly) {
            return false;
        }
        return this.delegate.mkdirs(filePath, filePath2);
    }

    @Override
    public boolean isFile(FilePath filePath, FilePath filePath2) {
        return this.delegate.isFile(filePath, filePath2);
    }

    @Override
    public boolean exists(FilePath filePath, FilePath filePath2) {
        return this.delegate.exists(filePath, filePath2);
    }

    @Override
    public boolean isDirectory(FilePath filePath, FilePath filePath2) {
        return this.delegate.isDirectory(filePath, filePath2);
    }

    @Override
    public long getLastModified(FilePath filePath, FilePath filePath2) {
        return this.delegate.getLastModified(filePath, filePath2);
    }

    @Override
    public long getSize(FilePath filePath, FilePath filePath2) {
        return this.delegate.getSize(filePath, filePath2);
    }

    @Override
    public int getFlags(FilePath filePath, FilePath filePath2) {
        return this.delegate.getFlags(filePath, filePath2);
    }

    /**
     * Ownership cannot be changed here: both branches return false.
     */
    @Override
    public boolean chown(FilePath filePath, int uid, int gid) {
        if (this.handle.readOnly) {
            return false;
        }
        return false;
    }

    @Override
    public int countChildren(FilePath filePath, FilePath filePath2, boolean showHidden) {
        return this.delegate.countChildren(filePath, filePath2, showHidden);
    }

    /**
     * Permissions cannot be changed here: both branches return false.
     */
    @Override
    public boolean chmod(FilePath filePath, FilePath filePath2, int mode) {
        if (this.handle.readOnly) {
            return false;
        }
        return false;
    }

    @Override
    public boolean createFile(FilePath filePath, FilePath filePath2) throws IOException {
        if (this.handle.readOnly) {
            return false;
        }
        return this.delegate.createFile(filePath, filePath2);
    }

    @Override
    public boolean move(FilePath filePath, FilePath filePath2, FilePath filePath3) {
        if (this.handle.readOnly) {
            return false;
        }
        return this.delegate.move(filePath, filePath2, filePath3);
    }

    /**
     * Copying into the archive is not supported here, so the result is false whether or not it is
     * read-only.
     */
    @Override
    public boolean copyFrom(FilePath filePath, FilePath filePath2, FilePath filePath3, EditorView transferListener) {
        if (this.handle.readOnly) {
            return false;
        }
        return false;
    }

    @Override
    public java.util.List listDirectory(FilePath filePath, FilePath filePath2) {
        return this.delegate.listDirectory(filePath, filePath2);
    }

    /**
     * Unlike the boolean mutators, the stream and descriptor openers signal read-only with an
     * IOException "readonly".
     */
    @Override
    public java.io.OutputStream openOutputStream(FilePath filePath, FilePath filePath2) throws IOException {
        if (this.handle.readOnly) {
            throw new java.io.IOException("readonly");
        }
        return this.delegate.openOutputStream(filePath, filePath2);
    }

    @Override
    public java.io.InputStream openRead(FilePath filePath, FilePath filePath2) throws IOException {
        // Both input variants use the delegate's openInputStream.
        return this.delegate.openInputStream(filePath, filePath2);
    }

    @Override
    public java.io.InputStream openInputStream(FilePath filePath, FilePath filePath2) throws IOException {
        return this.delegate.openInputStream(filePath, filePath2);
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    /**
     * Throws when read-only; otherwise returns false without creating a link.
     */
    @Override
    public boolean createSymlink(FilePath filePath, FilePath filePath2, java.lang.String target) throws IOException {
        if (this.handle.readOnly) {
            throw new java.io.IOException("readonly");
        }
        return false;
    }

    @Override
    public java.lang.String readSymlink(FilePath filePath, FilePath filePath2) {
        return this.delegate.readSymlink(filePath, filePath2);
    }

    @Override
    public fmtool.system.StructStat stat(FilePath filePath, FilePath filePath2) {
        return this.delegate.stat(filePath, filePath2);
    }

    @Override
    public android.os.ParcelFileDescriptor openDescriptor(FilePath filePath, FilePath filePath2, java.lang.String mode) throws IOException {
        if (this.handle.readOnly) {
            throw new java.io.IOException("readonly");
        }
        return this.delegate.openDescriptor(filePath, filePath2, mode);
    }

    @Override
    public java.io.File getLocalFile(FilePath filePath, FilePath filePath2, ProgressListener progressListener) throws IOException {
        return this.delegate.getLocalFile(filePath, filePath2, progressListener);
    }

    @Override
    public java.lang.Object getCookie(FilePath filePath, FilePath filePath2) {
        // Callers get the shared handle, so discardChanges on it affects this wrapper's close.
        return this.handle;
    }

    @Override
    public void close() throws IOException {
        closeWith(null);
    }

    @Override
    public synchronized void closeWith(ProgressListener progressListener) throws IOException {
        // Only the first call does any work.
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            // Inner then outer are flushed only when writable and not discarded, so changes reach the
            // outer archive in order.
            if (!this.handle.readOnly && !this.handle.discarded) {
                if (this.delegate.isModified()) {
                    // The inner archive is closed without the caller's listener, so only the outer
                    // write reports progress.
                    this.delegate.closeWith(null);
                }
                if (this.source.cachedFile.isModified()) {
                    this.source.closeWith(progressListener);
                }
            }
        } finally {
            // Both are closed quietly in the finally block, delegate first, so a failed flush
            // still releases both archives.
            app.vfs.IoUtils.closeQuietly(this.delegate);
            app.vfs.IoUtils.closeQuietly(this.source);
        }
    }
}
