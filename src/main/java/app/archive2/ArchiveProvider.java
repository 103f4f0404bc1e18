/*
 * Presents a single-entry archive as a directory holding one file. The constructor uses 7-Zip to
 * extract entry 0 into a cache file under cacheRoot, and the FileAccess methods then serve reads,
 * writes, listings and metadata from that file, mostly matching paths by their last name alone.
 * The files map ties virtual paths to cache-backed entries and later accesses lock on the map
 * itself. On close, a modified, writable, non-discarded cache file is packed back into the archive
 * format through a temporary sibling that replaces the source, and the cache root is closed in
 * every case.
 */
package app.archive2;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.fileaccess.FileAccess;
import app.storage.LocalFileEntry;
import app.archive2.ArchiveOpenCallback;
import com.bumptech.glide.d_2;
import fmtool.system.StructStat;
import app.archive3.ArchiveFormat;
import app.files.task.ProgressReporter;
import app.ui.util2.FileDescriptors;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;
import app.vfs.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.FileOutSeqStream;
import mao.commons.j7zip.InArchive;
import mao.commons.j7zip.J7zip;
import mao.commons.j7zip.J7zipException;
import mao.commons.j7zip.OutArchive;

public final class ArchiveProvider implements FileAccess {
    public final ArchiveOptions reader;
    public final FilePath source;
    /**
     * Maps each virtual FilePath to the LocalFileEntry backing it.
     */
    public final HashMap files;
    public final app.vfs.ArchiveItem cacheRoot;
    /**
     * The extracted entry; name-based methods compare a path's last name with this file's name, so
     * any path ending in that name matches regardless of its parent.
     */
    public final LocalFileEntry cachedFile;
    /**
     * Checked and set under the instance lock in closeWith, so a second close does nothing.
     */
    public volatile boolean closed = false;

    public ArchiveProvider(ArchiveFormat archiveFormat, FilePath cacheDir, FilePath fullPath, app.vfs.ArchiveItem cacheRoot, ProgressReporter reporter) throws IOException {
        this.files = new HashMap();
        this.source = fullPath;
        this.cacheRoot = cacheRoot;
        // Progress is measured against the compressed archive's byte length; reporter.end runs in
        // the finally block even when opening or extraction fails.
        reporter.setTotal(fullPath.length());

        try {
            try (FileInStream instream = FileDescriptors.openInStream(fullPath, reporter)) {
                ArchiveOpenCallback openCallback = new ArchiveOpenCallback();

                try (InArchive inarchive = new InArchive(archiveFormat, instream, openCallback)) {
                    String name = resolveName(fullPath, inarchive);
                    File cacheFile = getCacheFile(name);
                    // write-only | create | truncate
                    FileOutSeqStream fileOutStream = new FileOutSeqStream(ParcelFileDescriptor.open(cacheFile, 738197504).detachFd());
                    EditorView listener = new EditorView(fileOutStream, reporter);
                    // Only entry 0 is extracted, so an archive with several entries exposes just
                    // its first one.
                    inarchive.extract(new int[] {0}, false, listener);
                    // A non-zero count left on the listener is treated as failure and becomes an
                    // IOException whose message is built from that count.
                    if (listener.count != 0) {
                        throw new IOException(d_2.x(listener.count));
                    }

                    cachedFile = new LocalFileEntry(cacheFile);
                    files.put(cacheDir.child(name), cachedFile);
                    // The view is read-only when the source is read-only or protected, or when the
                    // native library cannot create archives of this format, since closeWith could
                    // not write changes back.
                    boolean readOnly = fullPath.isReadOnly() || fullPath.isProtected() || !J7zip.isCreateSupported(inarchive.format.nativeId);
                    reader = new ArchiveOptions("UTF-8", readOnly, inarchive.format);
                }
            }
        } finally {
            reporter.end();
        }

    }

    /**
     * Names the extracted entry from the last segment of entry 0's stored path, e.g.
     * "docs/report.txt" gives "report.txt". A null, empty, "." or ".." segment falls back to the
     * archive's decoded name without its last extension: "report.txt.gz" gives "report.txt", while
     * ".tgz", ".tbz2" and ".txz" become ".tar", so "site.tgz" gives "site.tar". A name without a
     * dot is returned unchanged.
     */
    public static String resolveName(FilePath dir, InArchive inarchive) throws J7zipException {
        String path = inarchive.getPath(0);
        if (path != null) {
            path = path.substring(path.lastIndexOf('/') + 1);
            if (path.equals(".") || path.equals("..")) {
                path = null;
            }
        }
        if (TextUtils.isEmpty(path)) {
            String name = FileSystemRegistry.parse(Uri.decode(dir.name)).name;
            int index = name.lastIndexOf(46);
            if (index != -1) {
                if (!name.endsWith(".tgz") && !name.endsWith(".tbz2") && !name.endsWith(".txz")) {
                    return name.substring(0, index);
                } else {
                    return name.substring(0, index) + ".tar";
                }
            } else {
                return name;
            }
        } else {
            return path;
        }
    }

    /**
     * Resolves name under cacheRoot and, when absent, creates missing parent directories and an
     * empty file; an existing file is reused with its contents.
     */
    public File getCacheFile(String name) throws IOException {
        File cacheFile = this.cacheRoot.resolve(name);
        if (!cacheFile.exists()) {
            cacheFile.getParentFile().mkdirs();
            cacheFile.createNewFile();
        }

        return cacheFile;
    }

    @Override
    public InputStream openRead(FilePath root, FilePath fullPath) throws IOException {
        return this.openInputStream(root, fullPath);
    }

    @Override
    public FilePath canonicalize(FilePath root) {
        return root;
    }

    @Override
    public boolean isDirectory(FilePath root, FilePath fullPath) {
        return root.sameAs(fullPath);
    }

    @Override
    public boolean isModified() {
        return this.cachedFile.isModified();
    }

    @Override
    public boolean isSpecial(FilePath root, FilePath fullPath) {
        return this.reader.readOnly;
    }

    @Override
    public void closeWith(ProgressListener listener) throws IOException {
        synchronized(this) {
            try {
                // Because the flag is tested inside the lock, concurrent or repeated calls repack
                // at most once.
                if (this.closed) {
                    return;
                }

                this.closed = true;

                // Pack the modified cache file back into the archive through a temporary file
                if (!this.reader.readOnly && this.cachedFile.isModified() && !this.reader.discarded) {
                    // Writing to a fresh sibling rather than over the source means a failed pack
                    // leaves the original in place.
                    FilePath dest = createTempNode(this.source);
                    EditorView writeListener = new EditorView(listener, this.cachedFile.file);

                    try {
                        try (OutArchive outarchive = J7zip.createOutArchive(this.reader.format)) {
                            outarchive.updateItems(FileDescriptors.openOutStream(dest), 1, writeListener);
                            // Reached only when updateItems returns normally; the zeroed count is
                            // what the finally block reads as success.
                            writeListener.count = 0;
                        }
                    } finally {
                        // On success the temporary file replaces the source, with a backup only
                        // when the options request one and the source is local; otherwise the
                        // partial temporary file is deleted.
                        if (writeListener.count == 0) {
                            d_2.replaceFileWithBackup(dest, this.source, this.reader.createBackup && this.source.isLocal());
                        } else {
                            dest.delete();
                        }

                    }
                }
            } finally {
                if (listener != null) {
                    listener.end();
                }

                // Runs after listener.end even when packing threw.
                IoUtils.closeQuietly(this.cacheRoot);
            }
        }

    }

    /**
     * Returns the node itself if it does not exist, else ".temp-" plus a non-negative random
     * number plus the node name; a draw of -42 for "a.gz" gives ".temp-42a.gz". Integer.MIN_VALUE
     * maps to 0 because Math.abs would leave it negative.
     */
    public static FilePath createTempNode(FilePath node) throws IOException {
        FilePath parent = node.parent;
        Random random = new Random();
        FilePath temp = node;

        while(temp.exists()) {
            int value = random.nextInt();
            value = value == Integer.MIN_VALUE ? 0 : Math.abs(value);
            temp = parent.child(".temp-" + value + node.name);
        }

        // Creates the chosen path through its own provider's createNewFile before returning it.
        DataSource resolved = FileSystemRegistry.resolve(temp);
        resolved.provider.createNewFile(resolved.root, temp);
        return temp;
    }

    @Override
    public boolean createFile(FilePath root, FilePath fullPath) {
        return false;
    }

    @Override
    public void close() throws IOException {
        this.closeWith((ProgressListener)null);
    }

    @Override
    public boolean createNewFile(FilePath root, FilePath fullPath) throws IOException {
        // An already registered path returns false; otherwise the path is backed by a cache file
        // at its root-relative location.
        synchronized(this.files) {
            LocalFileEntry fileEntry = (LocalFileEntry)this.files.get(fullPath);
            if (fileEntry != null) {
                return false;
            } else {
                File cacheFile = this.getCacheFile(fullPath.relativePath(root));
                this.files.put(fullPath, new LocalFileEntry(cacheFile));
                return true;
            }
        }
    }

    @Override
    public InputStream openInputStream(FilePath root, FilePath fullPath) throws IOException {
        if (!(fullPath.name).equals(this.cachedFile.file.getName())) {
            throw new IOException("Can't read archive item: " + fullPath);
        } else {
            return new FileInputStream(this.cachedFile.file);
        }
    }

    @Override
    public boolean mkdirs(FilePath root, FilePath fullPath) {
        return false;
    }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath root, FilePath fullPath, String mode) throws FileNotFoundException {
        synchronized(this.files) {
            LocalFileEntry fileEntry = (LocalFileEntry)this.files.get(fullPath);
            // Unregistered paths yield null rather than an exception; parseMode turns a string
            // such as "rw" into open flags.
            return fileEntry == null ? null : ParcelFileDescriptor.open(fileEntry.file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public File getLocalFile(FilePath root, FilePath fullPath, ProgressListener progressListener) throws IOException {
        if (!(fullPath.name).equals(this.cachedFile.file.getName())) {
            throw new IOException("Can't get file " + fullPath);
        } else {
            return this.cachedFile.file;
        }
    }

    @Override
    public Object getCookie(FilePath root, FilePath fullPath) {
        // Refreshes the modified flag on the shared options object before handing it out, so the
        // caller sees the cache file's current state.
        this.reader.modified = this.cachedFile.isModified();
        return this.reader;
    }

    @Override
    public boolean commit(FilePath root, FilePath fullPath) {
        return true;
    }

    @Override
    public int getFlags(FilePath root, FilePath fullPath) {
        return 16;
    }

    @Override
    public List listDirectory(FilePath root, FilePath fullPath) {
        // The root lists exactly one child, the cached file's name; other paths list nothing.
        return root.sameAs(fullPath) ? Collections.singletonList(this.cachedFile.file.getName()) : Collections.EMPTY_LIST;
    }

    @Override
    public StructStat stat(FilePath root, FilePath fullPath) {
        return null;
    }

    @Override
    public long getLastModified(FilePath root, FilePath fullPath) {
        // Paths not matching the cached name report 0 here and in getSize.
        return (fullPath.name).equals(this.cachedFile.file.getName()) ? this.cachedFile.file.lastModified() : 0L;
    }

    @Override
    public long getSize(FilePath root, FilePath fullPath) {
        return (fullPath.name).equals(this.cachedFile.file.getName()) ? this.cachedFile.file.length() : 0L;
    }

    @Override
    public OutputStream openOutputStream(FilePath root, FilePath fullPath) throws FileNotFoundException {
        if (!(fullPath.name).equals(this.cachedFile.file.getName())) {
            throw new FileNotFoundException("Can't open " + fullPath.getPath());
        } else {
            return new FileOutputStream(this.cachedFile.file);
        }
    }

    @Override
    public int countChildren(FilePath root, FilePath fullPath, boolean showHidden) {
        return root.sameAs(fullPath) ? 1 : -1;
    }

    @Override
    public boolean chmod(FilePath root, FilePath fullPath, int perms) throws IOException {
        throw new IOException("Don't support");
    }

    @Override
    public boolean chown(FilePath root, int uid, int gid) throws IOException {
        throw new IOException("Don't support");
    }

    @Override
    public boolean delete(FilePath root, FilePath fullPath) {
        // The entry leaves the map even if deleting its backing file fails; the result is that of
        // File.delete.
        synchronized(this.files) {
            LocalFileEntry fileEntry = (LocalFileEntry)this.files.get(fullPath);
            if (fileEntry == null) {
                return false;
            } else {
                this.files.remove(fullPath);
                return fileEntry.file.delete();
            }
        }
    }

    @Override
    public boolean move(FilePath root, FilePath fullPath, FilePath target) throws IOException {
        if (!(target.name).equals(this.cachedFile.file.getName())) {
            return false;
        } else {
            synchronized(this.files) {
                LocalFileEntry fileEntry = (LocalFileEntry)this.files.remove(fullPath);
                if (fileEntry != null) {
                    LocalFileEntry targetLocalFileEntry =  (LocalFileEntry)this.files.get(target);
                    // With the source registered and the target free, a cache file for the target
                    // name is created and registered with the source's state and a zero time, then
                    // the old backing file is renamed onto it.
                    if (targetLocalFileEntry == null) {
                        File cacheFile = this.getCacheFile(target.name);
                        this.files.put(target,new LocalFileEntry(cacheFile, fileEntry.state, 0L));
                        return fileEntry.file.renameTo(cacheFile);
                    }
                }

                return false;
            }
        }
    }

    @Override
    public boolean isFile(FilePath root, FilePath fullPath) {
        // The root is a directory, never a file; other paths are files only when their name equals
        // the cached file's.
        return root.sameAs(fullPath) ? false : (fullPath.name).equals(this.cachedFile.file.getName());
    }

    @Override
    public boolean exists(FilePath root, FilePath fullPath) {
        return root.sameAs(fullPath) ? true : (fullPath.name).equals(this.cachedFile.file.getName());
    }

    @Override
    public boolean setLastModified(FilePath root, FilePath fullPath, long time) {
        return false;
    }

}
