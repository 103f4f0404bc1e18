/*
 * Implements FileAccess for local paths by delegating to a pooled FileSystem, which each method
 * borrows with FileSystem.get() and returns with recycle in a finally block. Metadata queries go
 * through lookup. It stores FileNode results (the lstat entry, plus the followed target for
 * symlinks) in cache. listDirectory fills that cache for every child, and chmod, chown, move and
 * delete drop the entries they affect. When a path cannot be written directly, writes and
 * getLocalFile work on a copy under a temporary root directory, tracked in entries. Reads prefer
 * that copy, and commit copies a changed copy back onto the real path and puts back its mode and
 * owner.
 */
package app.fileaccess;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.archive2.EditorView;
import app.rootfs.FileEntry;
import app.rootfs.FileSystem;
import app.rootfs.LocalFileSystem;
import app.storage.LocalFileEntry;
import app.storage.TempStorage;
import app.util.LruCache2;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import fmtool.system.Os;
import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CachedFileAccess implements FileAccess {

    /**
     * Maps a real FilePath to the LocalFileEntry of its working copy; reads and writes prefer that
     * copy until commit or delete takes it out. Writers lock on the map itself.
     */
    public final HashMap entries;
    /**
     * Temporary directory that holds working copies; getCacheFile creates it on first use and
     * close closes it.
     */
    public ArchiveItem root;
    /**
     * FileNode per FilePath, filled by lookup and listDirectory; only paths that exist are stored,
     * so a missing path is queried again on each call.
     */
    public final LruCache2 cache;
    public static final CachedFileAccess INSTANCE = new CachedFileAccess();
    
    public CachedFileAccess() {
        new File("/");
        entries = new HashMap();
        cache = new LruCache2(500);
    }

    @Override
    public final InputStream openRead(FilePath dest, FilePath file) throws IOException {
        return openInputStream(dest, file);
    }

    @Override
    public final ReadableByteChannel openReadChannel(FilePath dest, FilePath file) throws IOException {
        // A working copy wins over the real file, so a reader sees data written through
        // openOutputStream before commit. The map is checked once without the lock and again under
        // it.
        LocalFileEntry copy = (LocalFileEntry) entries.get(file);
        if (copy != null) return new FileInputStream(copy.file).getChannel();
        synchronized (entries) {
            copy = (LocalFileEntry) entries.get(file);
            if (copy != null) return new FileInputStream(copy.file).getChannel();
        }
        // Unlike openInputStream, an unreadable regular file is an error here rather than being
        // read through ShellInputStream.
        FileNode entry = lookup(file);
        // The mode comes from lstat, so a symlink fails this check even when it points at a
        // regular file.
        if (entry != null && Os.S_ISREG(entry.entry.stat.st_mode)) {
            File f = new File(file.getPath());
            if (f.canRead()) {
                return new FileInputStream(f).getChannel();
            }
            throw new IOException("Open for read failed: " + file.getPath());
        }
        throw new IOException("Not a regular file : " + file.getPath());
    }

    public final FileNode lookup(FilePath file) throws IOException {
        // Returns null when lstat finds nothing; an IOException from lstat or stat propagates
        // after the FileSystem is returned.
        FileNode node = (FileNode) cache.get(file);
        if (node == null) {
            // Not cached, query the file system.
            FileSystem fs = FileSystem.get();
            try {
                FileEntry entry = fs.lstat(file.getPath());
                if (entry != null) {
                    node = new FileNode(entry);
                    // entry keeps the link itself, which stat and readSymlink use, while link
                    // holds the followed target that isFile and isDirectory prefer.
                    if (Os.S_ISLNK(entry.stat.st_mode)) {
                        node.link = fs.stat(file.getPath());
                    }
                }
            } finally {
                FileSystem.recycle(fs);
            }
            // Cache the entry if it exists.
            if (node != null) {
                cache.put(file, node);
            }
        }
        return node;
    }

    @Override
    public final StructStat stat(FilePath file, FilePath dest) {
        // Looks up the second argument and gives its lstat result, so a symlink reports its own
        // mode; the result is null for a missing path or on IOException.
        StructStat stat = null;
        try {
            FileNode node = lookup(dest);
            if (node != null) {
                stat = node.entry.stat;
            }
        } catch (IOException e) {

        }
        return stat;
    }

    @Override
    public final boolean createNewFile(FilePath dest, FilePath file) throws IOException {
        return createFile(dest, file);
    }

    @Override
    public final InputStream openInputStream(FilePath dest, FilePath file) throws IOException {
        LocalFileEntry copy = (LocalFileEntry) entries.get(file);
        if (copy != null) return new FileInputStream(copy.file);
        synchronized (entries) {
            copy = (LocalFileEntry) entries.get(file);
            if (copy != null) return new FileInputStream(copy.file);
        }
        FileNode entry = lookup(file);
        if (entry != null && Os.S_ISREG(entry.entry.stat.st_mode)) {
            File f = new File(file.getPath());
            if (f.canRead()) {
                return new FileInputStream(f);
            }
            // A regular file the process cannot read is served through a FileSystem-backed stream
            // instead of failing.
            return new ShellInputStream(file.getPath());
        }
        throw new IOException("Not a regular file : " + file.getPath());
    }

    @Override
    public final boolean chmod(FilePath dest, FilePath file, int mode) throws IOException {
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        try {
            if (fs.chmod(file.getPath(), mode)) {
                // The cached node is dropped only on success, so the next lookup reads the new
                // mode.
                cache.remove(file);
                return true;
            }
        } finally {
            FileSystem.recycle(fs);
        }
        return false;
    }

    @Override
    public final boolean copyFrom(FilePath dest, FilePath file, FilePath newDest, EditorView listener) throws IOException {
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        boolean r;
        try {
            // Copies from newDest's path onto file's path; the listener gets the source's length
            // only when the copy succeeded.
            r = fs.copy(newDest.getPath(), file.getPath());
        } finally {
            FileSystem.recycle(fs);
        }
        if (r && listener != null) {
            listener.advance(newDest, newDest.length());
        }
        return r;
    }

    @Override
    public final boolean chown(FilePath dest, int uid, int gid) throws IOException {
        TempStorage.INSTANCE.prepareWrite(dest);
        FileSystem fs = FileSystem.get();
        try {
            if (fs.chown(dest.getPath(), uid, gid)) {
                cache.remove(dest);
                return true;
            }
        } finally {
            FileSystem.recycle(fs);
        }
        return false;
    }

    @Override
    public final List listDirectory(FilePath dest, FilePath file) {
        ArrayList names = null;
        FileSystem fs = FileSystem.get();
        try {
            List files = fs.list2(file.getPath());
            names = new ArrayList(files.size());
            // Each child gets a fresh FileNode in the cache, so a listing refreshes metadata for
            // every name it returns; . and .. are left out of both the cache and the result.
            for (FileEntry entry : (List<FileEntry>) files) {
                String name = entry.name;
                if (".".equals(name) || "..".equals(name)) {
                    continue;
                }
                FilePath resolved = file.child(name);
                FileNode node = new FileNode(entry);
                // A link whose target cannot be stat'ed keeps link null, so isFile and isDirectory
                // fall back to the link's own entry.
                if (entry.stat != null && Os.S_ISLNK(entry.stat.st_mode)) {
                    try {
                        node.link = fs.stat(resolved.getPath());
                    } catch (IOException e) {
                        // ignore.
                    }
                }
                cache.put(resolved, node);
                names.add(name);
            }
        } finally {
            FileSystem.recycle(fs);
        }
        return names;
    }

    @Override
    public final boolean createSymlink(FilePath dest, FilePath file, String symlink) throws IOException {
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        try {
            return fs.symlink(symlink, file.getPath());
        } finally {
            FileSystem.recycle(fs);
        }
    }

    @Override
    public final long getSize(FilePath dest, FilePath file) {
        // Gives 0 for a missing path or when lookup throws, as getLastModified does.
        long size = 0;
        try {
            FileNode entry = lookup(file);
            if (entry != null) {
                size = entry.entry.size;
            }
        } catch (IOException e) {

        }
        return size;
    }

    @Override
    public final boolean isLocal() {
        return true;
    }

    @Override
    public final OutputStream openOutputStream(FilePath dest, FilePath file) throws FileNotFoundException {
        FileSystem fs = FileSystem.get();
        try {
            // With a LocalFileSystem, the real path is opened and truncated directly and no
            // working copy is made.
            if (fs instanceof LocalFileSystem) {
                return new FileOutputStream(file.getPath(), false);
            }
        } finally {
            FileSystem.recycle(fs);
        }
        LocalFileEntry copy = (LocalFileEntry) entries.get(file);
        if (copy != null) return new FileOutputStream(copy.file, false);
        synchronized (entries) {
            copy = (LocalFileEntry) entries.get(file);
            if (copy != null) return new FileOutputStream(copy.file, false);
            // Under the lock, a writable path is opened in place. Otherwise a working copy is
            // created and registered so that commit can later copy it back.
            File direct = new File(file.getPath());
            if (direct.canWrite()) {
                return new FileOutputStream(direct, false);
            }
            TempStorage.INSTANCE.prepareWrite(file);
            File local = getCacheFile(dest, file);
            entries.put(file, new LocalFileEntry(local));
            return new FileOutputStream(local, false);
        }
    }

    @Override
    public final boolean isFile(FilePath dest, FilePath file) {
        boolean isFile = false;
        try {
            FileNode node = lookup(file);
            if (node != null) {
                FileEntry entry = node.entry;
                // A symlink is judged by its target when the target could be stat'ed.
                if (node.link != null) {
                    entry = node.link;
                }
                isFile = !entry.directory;
            }
        } catch (IOException e) {
        }
        return isFile;
    }

    @Override
    public final void close() {
        IoUtils.closeQuietly(root);
    }

    @Override
    public final FilePath canonicalize(FilePath file) {
        try {
            // The JVM resolves symlinks and . or .. segments; an empty result or an IOException
            // leaves the input unchanged.
            String name = new File(file.getPath()).getCanonicalPath();
            if (!TextUtils.isEmpty(name)) {
                file = FileSystemRegistry.parse(name);
            }
        } catch (IOException e) {

        }
        return file;
    }

    @Override
    public final boolean createFile(FilePath dest, FilePath file) throws IOException {
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        try {
            return fs.createNewFile2(file.getPath());
        } finally {
            FileSystem.recycle(fs);
        }
    }

    @Override
    public final boolean setLastModified(FilePath dest, FilePath file, long time) {
        FileSystem fs = FileSystem.get();
        try {
            return fs.setLastModified3(time, file.getPath());
        } finally {
            FileSystem.recycle(fs);
        }
    }

    @Override
    public final boolean move(FilePath dest, FilePath file, FilePath newDest) throws IOException {
        LruCache2 cache = this.cache;
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        try {
            // The rename is tried only when newDest does not exist, so an existing target is not
            // replaced and false is returned.
            if (!fs.exists(newDest.getPath())) {
                if (fs.rename(file.getPath(), newDest.getPath())) {
                    // Both ends are dropped from the cache, because the old path no longer exists
                    // and newDest now has new metadata.
                    cache.remove(file);
                    cache.remove(newDest);
                    return true;
                }
            }
        } finally {
            FileSystem.recycle(fs);
        }
        return false;
    }

    @Override
    public final boolean isDirectory(FilePath dest, FilePath file) {
        // The root itself counts as a directory without any lookup.
        if (dest.isSame(file)) return true;
        boolean isDir = false;
        try {
            FileNode node = lookup(file);
            if (node != null) {
                FileEntry entry = node.entry;
                if (node.link != null) {
                    entry = node.link;
                }
                isDir = entry.directory;
            }
        } catch (IOException e) {

        }
        return isDir;
    }

    @Override
    public final boolean isSpecial(FilePath dest, FilePath file) {
        return false;
    }

    @Override
    public final boolean mkdirs(FilePath dest, FilePath file) throws IOException {
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        try {
            return fs.mkdirs2(file.getPath());
        } finally {
            FileSystem.recycle(fs);
        }
    }

    @Override
    public final String readSymlink(FilePath dest, FilePath file) {
        String symlink = null;
        try {
            FileNode node = lookup(file);
            if (node != null) {
                // This is entry.link of the lstat result, not the followed target; it is null for
                // a missing path or on IOException.
                symlink = node.entry.link;
            }
        } catch (IOException e) {

        }
        return symlink;
    }

    @Override
    public final File getLocalFile(FilePath dest, FilePath file, ProgressListener listener) throws IOException {
        File local = new File(file.getPath());
        // A path the process can both read and write is used as is, and no copy is made or
        // tracked.
        if (local.canRead() && local.canWrite()) {
            return local;
        }
        LocalFileEntry copy = (LocalFileEntry) entries.get(file);
        if (copy != null) return copy.file;
        synchronized (entries) {
            copy = (LocalFileEntry) entries.get(file);
            if (copy != null) return copy.file;
        }
        FileSystem fs = FileSystem.get();
        try {
            local = getCacheFile(dest, file);
            // Copies the real file into the cache tree through the FileSystem; on failure the
            // partial copy is deleted and FileNotFoundException is raised.
            if (!fs.copy(file.getPath(), local.getAbsolutePath())) {
                local.delete();
                throw new FileNotFoundException("File not found: " + file.getPath());
            } else {
                synchronized (entries) {
                    // Registering the copy lets later reads, writes and commit use it.
                    entries.put(file, new LocalFileEntry(local));
                }
                return local;
            }
        } finally {
            FileSystem.recycle(fs);
        }        
    }

    @Override
    public final WritableByteChannel openWriteChannel(FilePath dest, FilePath file) throws FileNotFoundException {
        // The cast holds because every path in openOutputStream returns a FileOutputStream.
        return ((FileOutputStream) openOutputStream(dest, file)).getChannel();
    }

    @Override
    public final ParcelFileDescriptor openDescriptor(FilePath dest, FilePath file, String mode) throws FileNotFoundException {
        // Opens the real path directly; working copies in entries are not consulted.
        return ParcelFileDescriptor.open(new File(file.getPath()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public final java.lang.Object getCookie(FilePath dest, FilePath file) {
        return null;
    }

    @Override
    public final long getLastModified(FilePath dest, FilePath file) {
        long time = 0;
        try {
            FileNode entry = lookup(file);
            if (entry != null) {
                time = entry.entry.modifiedTime;
            }
        } catch (IOException e) {

        }
        return time;
    }

    @Override
    public final int countChildren(FilePath dest, FilePath file, boolean flag) {
        FileSystem fs = FileSystem.get();
        try {
            // The flag is passed to count negated.
            return fs.count(file.getPath(), !flag);
        } finally {
            FileSystem.recycle(fs);
        }
    }

    /**
     * Maps file to a path under root built from its path relative to dest, and creates the parent
     * directories so the copy can be written. root is set on the first call.
     */
    public final File getCacheFile(FilePath dest, FilePath file) {
        if (root == null) {
            root = TempStorage.INSTANCE.storage.getDirectory("root");
        }
        File local = root.resolve(file.relativeTo(dest));
        local.getParentFile().mkdirs();
        return local;
    }

    @Override
    public final boolean delete(FilePath dest, FilePath file) {
        TempStorage.INSTANCE.prepareWrite(file);
        FileSystem fs = FileSystem.get();
        try {
            // The working copy and its local file are removed only after the real file is deleted,
            // and the cached node after them; an IOException yields false.
            if (fs.delete3(file.getPath())) {
                synchronized (entries) {
                    LocalFileEntry copy = (LocalFileEntry) entries.remove(file);
                    if (copy != null) {
                        copy.file.delete();
                    }
                }
                cache.remove(file);                    
                return true;            
            }
        } catch (IOException e) {

        } finally {
            FileSystem.recycle(fs);
        }
        return false;
    }

    @Override
    public final boolean exists(FilePath dest, FilePath file) {
        FileSystem fs = FileSystem.get();
        try {
            return fs.exists(file.getPath());
        } catch (IOException e) {

        } finally {
            FileSystem.recycle(fs);
        }
        return false;
    }

    @Override
    public final int getFlags(FilePath dest, FilePath file) {
        return 1537;
    }

    @Override
    public final boolean commit(FilePath file, FilePath dest) throws IOException {
        synchronized (entries) {
            // The copy is taken out before the write and is put back if the write fails.
            LocalFileEntry copy = (LocalFileEntry) entries.remove(dest);
            if (copy != null && copy.isModified()) {
                // Taken before the copy so that the original mode and owner can be put back on the
                // overwritten file.
                FileNode fsInfo = lookup(dest);
                FileSystem fs = FileSystem.get();
                boolean written = false;
                try {
                    String path = dest.getPath();
                    if (!fs.copy(copy.file.getAbsolutePath(), path)) {
                        throw new IOException("Write error: " + dest);
                    }
                    written = true;
                    if (fsInfo != null && fsInfo.entry.stat != null) {
                        StructStat stat = fsInfo.entry.stat;
                        // The results of chmod and chown are not checked, and the commit still
                        // returns true.
                        fs.chmod(path, stat.st_mode);
                        fs.chown(path, stat.st_uid, stat.st_gid);
                    }
                } finally {
                    // The local copy is deleted only when the write succeeded; otherwise it is kept.
                    if (written) {
                        copy.file.delete();
                    } else {
                        entries.put(dest, copy);
                    }
                    FileSystem.recycle(fs);
                }
                // True only after a modified copy was written back; a failed copy throws instead.
                return true;
            }
        }
        // Reached when no copy is tracked or the copy is unmodified; in the second case the copy
        // stays out of entries.
        return false;
    }

}
