/*
 * Exposes SMB shares as a file system: the first segment of each path relative to the mount root
 * names a share, and the rest is the path inside that share. Every remote operation borrows an
 * Smb2Context from a per-share pool through acquireContext and hands it back through
 * releaseContext, or passes it to a stream, channel or proxy callback, which receives the share
 * name with it. Attributes fetched from listings and stats go into attrCache so later size, type
 * and time queries skip the network. Whole-file downloads are kept in localFiles and reused while
 * the server's modification time is no newer than the one recorded at download.
 */
package app.smb;

import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.ProxyFileDescriptors;

import app.apkinfo.ContainerFactory;
import app.archive2.EditorView;
import app.fileaccess.FileAccess;
import app.mount.LooperThread;
import app.mount.TaskList;
import app.util.LruCache2;

import aterm.terminal.MultiRoleHolder;

import fmtool.system.StructStat;

import app.ui.util.ArgConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import quaberex.Smb2Context;
import quaberex.Smb2File;
import quaberex.Smb2Resource;
import quaberex.srvsvc.NetShareInfo;

import app.storage.LocalFileEntry;

import binding.BindingErrorMessages;

import app.vfs.ArchiveItem;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.ProgressListener;

/**
 * Every method takes the mount root first and the target path second; when the two are the same
 * path, the target is the share list rather than a file.
 */
public final class SmbFileSystem implements FileAccess {
    private static final String GUEST = "GUEST";
    public static final String IPC = "IPC$";

    public final String address;
    public final String user;
    public final String domain;
    public final String password;
    public final String path;
    public final boolean secure;
    public final boolean encrypt;
    public final ArchiveItem archive;

    /**
     * Maps a FilePath to its FileInfo (length, modified time, directory flag); filled by
     * listShares, listDirectory and lookupAttrs, and cleared per path by delete and move.
     */
    public final LruCache2 attrCache = new LruCache2(1000);
    /**
     * Maps a FilePath to the LocalFileEntry of its downloaded copy; every read or write of this
     * map in this class is inside synchronized(localFiles).
     */
    public final HashMap localFiles = new HashMap();
    /**
     * Maps a share name to the TaskList of idle connections for that share; guarded by
     * synchronized on the map, then on the TaskList.
     */
    public final HashMap connectionPools = new HashMap();

    /**
     * A port of -1 leaves the address bare, otherwise it becomes "host:port"; an empty user
     * becomes GUEST. Ends by opening and pinging one connection, so an unreachable host or
     * rejected login fails here with an IOException instead of on first use.
     */
    public SmbFileSystem(String address, int port, String user, String password, String domain, String path, boolean secure, boolean encrypt, ArchiveItem archive) throws IOException {
        this.address = port != -1 ? address + ":" + port : address;
        this.user = TextUtils.isEmpty(user) ? GUEST : user;
        this.password = password;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.encrypt = encrypt;
        this.archive = archive;

        // The share is the first segment of the start path, if it has a further segment
        String str;
        // Example: "/docs/sub" skips the leading slash, finds the next slash at index 5 and picks
        // share "docs"; "docs" or an empty path has no second slash and falls back to IPC$.
        if (!TextUtils.isEmpty(path)) {
            int start = 0;
            if (path.charAt(0) == '/') {
                start = 1;
            }
            int indexOf = path.indexOf(47, start);
            if (indexOf != -1) {
                str = path.substring(start, indexOf);
            } else {
                str = IPC;
            }
        } else {
            str = IPC;
        }
        // The checked connection is returned to the pool, so the first real operation on that
        // share can reuse it.
        Smb2Context smb2Context = acquireContext(str);
        try {
            smb2Context.ping();
        } finally {
            releaseContext(str, smb2Context);
        }
    }

    /**
     * Builds a fresh, unconnected context from the mount's settings; version is 0 when secure and
     * 2 otherwise, and sealing is 1 only when both secure and encrypt are set.
     */
    public final Smb2Context createContext() {
        Smb2Context smb2Context = new Smb2Context();
        smb2Context.setDefaultTimeout();
        smb2Context.enableSecurityMode();
        smb2Context.setVersion(this.secure ? 0 : 2);
        smb2Context.setSealing(!this.secure || !this.encrypt ? 0 : 1);
        smb2Context.enableAuthentication();
        smb2Context.setDomain(this.domain);
        smb2Context.setUser(this.user);
        smb2Context.setPassword(this.password);
        return smb2Context;
    }

    /**
     * Pops the most recently released idle connection for the share and pings it; if the pool is
     * empty or the ping fails, the stale context is closed and a new one is connected. The map
     * lock is held through the connect, so acquires for all shares wait on one another meanwhile.
     */
    public final Smb2Context acquireContext(String str) throws IOException {
        HashMap map = this.connectionPools;
        Smb2Context smb2Context;
        synchronized(map) {
            // items keeps pool order and names gives a fast membership test; both change together
            // so they stay in step.
            TaskList taskList = (TaskList) map.computeIfAbsent(str, new ContainerFactory(1));
            synchronized(taskList) {
                if (taskList.items.size() > 0) {
                    Object first = taskList.items.removeFirst();
                    taskList.names.remove(first);
                    smb2Context = (Smb2Context) first;
                } else {
                    smb2Context = null;
                }
                if (smb2Context == null || !smb2Context.ping()) {
                    disconnect(smb2Context);
                    smb2Context = createContext();
                    smb2Context.connectShare(address, str, user);
                }
            }
        }
        return smb2Context;
    }

    /**
     * Returns a connection to the front of its share's pool, so the next acquire takes it back
     * first. The pool is trimmed only at this point: with 4 idle it grows to 5, and with 5 or more
     * the released context is disconnected instead.
     */
    public final void releaseContext(String str, Smb2Context smb2Context) {
        HashMap map = this.connectionPools;
        synchronized(map) {
            TaskList taskList = (TaskList)map.computeIfAbsent(str, new ContainerFactory(2));
            synchronized(taskList) {
                if (taskList.items.size() > 4) {
                    disconnect(smb2Context);
                } else {
                    LinkedList items = taskList.items;
                    HashSet names = taskList.names;
                    // If the same context is already pooled it is moved to the front instead of
                    // being added twice.
                    if (names.contains(smb2Context)) {
                        items.remove(smb2Context);
                        items.addFirst(smb2Context);
                    } else {
                        items.addFirst(smb2Context);
                        names.add(smb2Context);
                    }
                }
            }
        }
    }

    /**
     * Closes the context even when disconnectShare throws; IOExceptions from either call are
     * dropped, and null is ignored, so callers can pass a failed or empty slot.
     */
    public static void disconnect(Smb2Context smb2Context) {
        if (smb2Context != null) {
            try {
                try {
                    smb2Context.disconnectShare();
                } finally {
                    smb2Context.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Used when the opened file will own the context afterwards: on success the context stays
     * checked out, and on any failure it is returned to the pool before the error is rethrown so
     * it is not leaked.
     */
    private Smb2File openOrRelease(String share, Smb2Context smb2Context, int flags, String path) throws IOException {
        try {
            return smb2Context.open(flags, path);
        } catch (Throwable error) {
            releaseContext(share, smb2Context);
            throw error;
        }
    }

    /**
     * Returns (share, path inside share) from the target's path relative to the root. Example:
     * "docs/a/b.txt" gives ("docs", "a/b.txt"), and "docs" gives ("docs", "").
     */
    public static Pair splitPath(FilePath filePath, FilePath filePath2) {
        String relativePathFrom = filePath2.relativeTo(filePath);
        int indexOf = relativePathFrom.indexOf(47);
        return indexOf != -1 ? new Pair(relativePathFrom.substring(0, indexOf), relativePathFrom.substring(++indexOf)) : new Pair(relativePathFrom, "");
    }

    /**
     * Drops the downloaded copy and deletes its local file; callers hold the localFiles lock.
     */
    public final void removeFromCache(FilePath filePath) {
        LocalFileEntry remove = (LocalFileEntry)this.localFiles.remove(filePath);
        if (remove != null) {
            remove.file.delete();
        }
    }

    /**
     * Queries the share list over the IPC$ connection and pre-fills attrCache with one entry per
     * listed share, with zero size and time.
     */
    public final void listShares(FilePath filePath, ArrayList arrayList) throws IOException {
        Smb2Context smb2Context = acquireContext(IPC);
        try {
            LinkedList<NetShareInfo> linkedList = (LinkedList<NetShareInfo>) smb2Context.listShares();
            for (NetShareInfo info : linkedList) {
                // Special shares are not listed
                if ((info.type & 0x80000000) == Integer.MIN_VALUE) {
                    continue;
                }
                String str = info.name;
                // Disk shares are shown as directories
                this.attrCache.put(filePath.child(str), new FileInfo(0L, 0L, (info.type & 3) == 0));
                arrayList.add(str);
            }
        } finally {
            releaseContext(IPC, smb2Context);
        }
    }

    /**
     * The root has no attributes and yields null. Only found entries are cached, so a missing path
     * causes a fresh stat on every call.
     */
    public final FileInfo lookupAttrs(FilePath filePath, FilePath filePath2) {
        if (filePath.isRootOf(filePath2)) {
            return null;
        }
        FileInfo entryAttrs = (FileInfo)this.attrCache.get(filePath2);
        if (entryAttrs == null) {
            entryAttrs = queryAttrs(filePath, filePath2);
            if (entryAttrs != null) {
                this.attrCache.put(filePath2, entryAttrs);
            }
        }
        return entryAttrs;
    }

    /**
     * Always goes to the server, bypassing attrCache; any IOException is logged and reported as
     * null, the same as a missing entry.
     */
    public final FileInfo queryAttrs(FilePath filePath, FilePath filePath2) {
        Pair pair = splitPath(filePath, filePath2);
        Smb2Context smb2Context = null;
        try {
            smb2Context = acquireContext((String) pair.first);
            Smb2Resource result = smb2Context.stat((String) pair.second);
            if (result == null) {
                return null;
            }
            return new FileInfo(result.size, result.modified, result.type != 0);
        } catch (IOException e) {
            Log.e("VFSLog", "file Node", e);
            return null;
        } finally {
            releaseContext((String) pair.first, smb2Context);
        }
    }

    @Override
    public final InputStream openRead(FilePath filePath, FilePath filePath2) throws IOException {
        return openInputStream(filePath, filePath2);
    }

    @Override
    public final OutputStream openOutputStream(FilePath filePath, FilePath filePath2) throws IOException {
        // The share list cannot be written to, so the root is rejected as not found.
        if (filePath.isRootOf(filePath2)) {
            throw new FileNotFoundException(BindingErrorMessages.appendPath(filePath2, filePath, new StringBuilder("File not found ")));
        } else {
            // Any downloaded copy is dropped before writing, so later reads cannot return the old
            // local bytes.
            synchronized(this.localFiles) {
                removeFromCache(filePath2);
            }
            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context acquireContext = acquireContext((String)splitPath.first);
            // 577 = O_WRONLY | O_CREAT | O_TRUNC
            return new BufferedOutputStream(new CacheOutputStream(this, (String)splitPath.first, acquireContext, openOrRelease((String)splitPath.first, acquireContext, 577, (String)splitPath.second)), 1048576);
        }
    }

    /**
     * Serves the downloaded copy when its recorded remote time is at least the current one;
     * otherwise the stale copy is discarded and the file is streamed from the server through a 1
     * MiB buffer.
     */
    @Override
    public final InputStream openInputStream(FilePath filePath, FilePath filePath2) throws IOException {
        FileInfo lookupAttrs = lookupAttrs(filePath, filePath2);
        if (lookupAttrs == null) {
            throw new FileNotFoundException(BindingErrorMessages.appendPath(filePath2, filePath, new StringBuilder("File not found ")));
        } else {
            synchronized(this.localFiles) {
                LocalFileEntry localFileEntry = (LocalFileEntry)this.localFiles.get(filePath2);
                if (localFileEntry != null && localFileEntry.remoteModified >= lookupAttrs.modifiedTime) {
                    return new FileInputStream(localFileEntry.file);
                }
                removeFromCache(filePath2);
            }
            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context acquireContext = acquireContext((String)splitPath.first);
            Smb2File open = openOrRelease((String)splitPath.first, acquireContext, 0, (String)splitPath.second);
            // The context is handed to the stream with its share name and is not released here.
            return new BufferedInputStream(new SmbInputStream(this, (String)splitPath.first, acquireContext, open), 1048576);
        }
    }

    @Override
    public final boolean delete(FilePath filePath, FilePath filePath2) {
        // The cached directory flag decides between rmdir and unlink; an unknown path returns
        // false without contacting the server.
        FileInfo lookupAttrs = lookupAttrs(filePath, filePath2);
        if (lookupAttrs == null) {
            return false;
        } else {
            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context smb2Context = null;
            boolean deleted;

            try {
                smb2Context = acquireContext((String)splitPath.first);
                if (lookupAttrs.directory) {
                    smb2Context.rmdir((String)splitPath.second);
                } else {
                    smb2Context.unlink((String)splitPath.second);
                }

                // Cached attributes and any local copy are dropped only after the server call
                // succeeds; a failed call leaves them and returns false.
                attrCache.remove(filePath2);
                removeFromCache(filePath2);
                deleted = true;
            } catch (IOException e) {
                deleted = false;
            } finally {
                releaseContext((String)splitPath.first, smb2Context);
            }

            return deleted;
        }
    }

    @Override
    public final boolean createFile(FilePath filePath, FilePath filePath2) throws IOException {
        // The handle is closed right away, so only the empty file remains; a server error
        // propagates to the caller after the context is returned.
        Pair splitPath = splitPath(filePath, filePath2);
        Smb2Context acquireContext = acquireContext((String)splitPath.first);
        try {
            // 192 = O_CREAT | O_EXCL
            acquireContext.open(192, (String)splitPath.second).close();
            return true;
        } finally {
            releaseContext((String)splitPath.first, acquireContext);
        }
    }

    @Override
    public final boolean createNewFile(FilePath filePath, FilePath filePath2) throws IOException {
        return this.createFile(filePath, filePath2);
    }

    @Override
    public final List listDirectory(FilePath filePath, FilePath filePath2) {
        ArrayList arrayList = new ArrayList();
        // At the root the listing is the share names; a failure there yields an empty list.
        if (filePath.isRootOf(filePath2)) {
            try {
                this.listShares(filePath2, arrayList);
            } catch (IOException e) {
            }
        } else {
            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context smb2Context = null;

            try {
                smb2Context = acquireContext((String)splitPath.first);
                LruCache2 entries = attrCache;
                LinkedList smb2Contextresource = smb2Context.listDirectory((String)splitPath.second);
                // Called with the current cache, 1000 and the entry count plus 10 before the
                // entries are cached.
                ArgConverter.setCacheSize(entries, 1000, smb2Contextresource.size() + 10);

                for (Smb2Resource smb2Resource : (LinkedList<Smb2Resource>) smb2Contextresource) {
                    String name = smb2Resource.name;
                    // The "." and ".." entries are skipped, and each remaining entry's attributes
                    // are cached, so a later isDirectory or getSize on a listed child needs no
                    // round trip.
                    if (!".".equals(name) && !"..".equals(name)) {
                        FileInfo attr = new FileInfo(smb2Resource.size, smb2Resource.modified, smb2Resource.type != 0);
                        entries.put(filePath2.child(name), attr);
                        arrayList.add(name);
                    }
                }
            } catch (Exception ex) {
                Log.e("VFSLog", "list files", ex);
            } finally {
                releaseContext((String)splitPath.first, smb2Context);
            }
        }
        return arrayList;
    }

    @Override
    public final long getSize(FilePath filePath, FilePath filePath2) {
        // The root and unknown paths both report a size of 0.
        if (!filePath.isRootOf(filePath2)) {
            FileInfo lookupAttrs = lookupAttrs(filePath, filePath2);
            if (lookupAttrs != null) {
                return lookupAttrs.length;
            }
        }
        return 0L;
    }

    @Override
    public final ReadableByteChannel openReadChannel(FilePath filePath, FilePath filePath2) throws IOException {
        FileInfo lookupAttrs = lookupAttrs(filePath, filePath2);
        if (lookupAttrs == null) {
            throw new FileNotFoundException(BindingErrorMessages.appendPath(filePath2, filePath, new StringBuilder("File not found ")));
        } else {
            synchronized(this.localFiles) {
                LocalFileEntry localFileEntry = (LocalFileEntry)this.localFiles.get(filePath2);
                // This follows the same freshness rule as openInputStream.
                if (localFileEntry != null && localFileEntry.remoteModified >= lookupAttrs.modifiedTime) {
                    return (new FileInputStream(localFileEntry.file)).getChannel();
                }
                removeFromCache(filePath2);
            }
            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context acquireContext = acquireContext((String)splitPath.first);
            Smb2File open = openOrRelease((String)splitPath.first, acquireContext, 0, (String)splitPath.second);
            // The channel takes over the context and file handle along with the share name.
            return new SmbReadChannel(this, (String)splitPath.first, acquireContext, open);
        }
    }

    @Override
    public final StructStat stat(FilePath filePath, FilePath filePath2) {
        return null;
    }

    @Override
    public final FilePath resolve(FilePath filePath) {
        // With no start path the mount root is used unchanged; otherwise the start path is
        // appended as a child.
        String startPath = this.path;
        if (TextUtils.isEmpty(startPath)) {
            return filePath;
        }
        return filePath.child(startPath);
    }

    @Override
    public final WritableByteChannel openWriteChannel(FilePath filePath, FilePath filePath2) throws IOException {
        if (filePath.isRootOf(filePath2)) {
            throw new FileNotFoundException(BindingErrorMessages.appendPath(filePath2, filePath, new StringBuilder("File not found ")));
        } else {
            // The local copy is dropped before the remote file is opened with the same flags
            // openOutputStream uses.
            synchronized(this.localFiles) {
                removeFromCache(filePath2);
            }

            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context acquireContext = acquireContext((String)splitPath.first);
            return new SmbWriteChannel(this, (String)splitPath.first, acquireContext, openOrRelease((String)splitPath.first, acquireContext, 577, (String)splitPath.second));
        }
    }

    /**
     * Unlike the stream paths, this re-stats the server directly instead of trusting attrCache
     * before reusing a downloaded copy; a copy whose remote file is gone raises
     * FileNotFoundException.
     */
    @Override
    public final ParcelFileDescriptor openDescriptor(FilePath filePath, FilePath filePath2, String action) throws IOException {
        synchronized(this.localFiles) {
            LocalFileEntry localFileEntry = (LocalFileEntry)this.localFiles.get(filePath2);
            if (localFileEntry != null) {
                FileInfo entryAttrs = this.queryAttrs(filePath, filePath2);
                if (entryAttrs == null) {
                    throw new FileNotFoundException("File not found: " + filePath2.relativeTo(filePath));
                }
                if (localFileEntry.remoteModified >= entryAttrs.modifiedTime) {
                    return ParcelFileDescriptor.open(localFileEntry.file, 268435456);
                }

                this.removeFromCache(filePath2);
            }
        }

        // Below API level 26, when no StorageManager is available, or for an action other than
        // "r", "w" or "wt", the method returns null.
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        StorageManager sManager = com.bumptech.glide.c_2.b;
        if (sManager == null) {
            return null;
        } else {
            Pair pair;
            Smb2Context smb2Context;
            Smb2File smb2File;
            Handler handler;
            if ("r".equals(action)) {
                pair = splitPath(filePath, filePath2);
                smb2Context = this.acquireContext((String)pair.first);
                smb2File = openOrRelease((String)pair.first, smb2Context, 0, (String)pair.second);
                // Each proxy descriptor gets its own looper thread, whose handler is passed both
                // to the callback and to the proxy.
                handler = new LooperThread(0).handler;

                return ProxyFileDescriptors.openForReading(sManager, new SmbReadCallback(this, (String) pair.first, smb2Context, smb2File, handler), handler);
            } else if (!"w".equals(action) && !"wt".equals(action)) {
                return null;
            } else {
                pair = splitPath(filePath, filePath2);
                smb2Context = this.acquireContext((String)pair.first);
                // "w" and "wt" open with different flags, 1 and 513 respectively.
                smb2File = openOrRelease((String)pair.first, smb2Context, "w".equals(action) ? 1 : 513, (String)pair.second);
                handler = new LooperThread(0).handler;
                return ProxyFileDescriptors.openForWriting(sManager, new SmbWriteCallback(this, (String) pair.first, smb2Context, smb2File, handler), handler);
            }
        }
    }

    @Override
    public final boolean move(FilePath filePath, FilePath filePath2, FilePath filePath3) throws IOException {
        if (this == FileSystemRegistry.findMount(filePath3).fileSystem) {
            Pair splitPath = splitPath(filePath, filePath2);
            Pair splitPath2 = splitPath(filePath, filePath3);
            if (((String)splitPath.first).equals(splitPath2.first)) {
                Smb2Context acquireContext = acquireContext((String)splitPath.first);

                try {
                    acquireContext.rename((String)splitPath.second, (String)splitPath2.second);
                    this.attrCache.remove(filePath2);
                    this.attrCache.remove(filePath3);
                } finally {
                    releaseContext((String)splitPath.first, acquireContext);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads a local or foreign source into this mount; sources on this same mount, the root as
     * target, and a missing or non-file source all return false.
     */
    @Override
    public final boolean copyFrom(FilePath filePath, FilePath filePath2, FilePath filePath3, EditorView listener) {
        try {
            if (filePath2.isRootOf(filePath3)) {
                return false;
            } else if (this == FileSystemRegistry.findMount(filePath3).fileSystem) {
                return false;
            } else if (!filePath3.isFile() || !filePath3.exists()) {
                return false;
            }

            synchronized(this.localFiles) {
                this.removeFromCache(filePath2);
            }

            Pair splitPath = splitPath(filePath, filePath2);
            Smb2Context smb2Context = this.acquireContext((String)splitPath.first);

            try {
                DataSource dataSource = FileSystemRegistry.findMount(filePath3);
                ReadableByteChannel inStream = dataSource.fileSystem.openReadChannel(dataSource.path, filePath3);

                try {
                    Smb2File smb2File = smb2Context.open(577, (String)splitPath.second);

                    try {
                        IOException[] errors = new IOException[1];
                        // The holder receives a one-slot array; after writeAsync returns, a stored
                        // error is rethrown so a failed read from the source still fails the copy.
                        smb2File.writeAsync(new MultiRoleHolder(inStream, listener, filePath3, errors, 7));
                        if (errors[0] != null) {
                            throw errors[0];
                        }
                    } catch (Throwable error) {
                        try {
                            smb2File.close();
                        } catch (Throwable inError) {
                            error.addSuppressed(inError);
                        }

                        throw error;
                    }

                    // On success the remote file is closed before the source channel; on failure
                    // each is still closed, and close errors are attached as suppressed.
                    smb2File.close();
                } catch (Throwable error) {
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (Throwable inError) {
                            error.addSuppressed(inError);
                        }
                    }

                    throw error;
                }

                if (inStream != null) {
                    inStream.close();
                }
            } finally {
                releaseContext((String)splitPath.first, smb2Context);
            }
            return true;
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves this method through sneakyThrow, which lets
            // the interface signature omit IOException.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final long getLastModified(FilePath filePath, FilePath filePath2) {
        FileInfo entryAttrs = this.lookupAttrs(filePath, filePath2);
        // The cached modified time is scaled by 1000, e.g. 42 becomes 42000; unknown paths report
        // 0.
        return entryAttrs == null ? 0L : entryAttrs.modifiedTime * 1000L;
    }

    @Override
    public final int getFlags(FilePath filePath, FilePath filePath2) {
        return 1544;
    }

    @Override
    public final boolean chown(FilePath filePath, int uid, int gid) {
        return false;
    }

    @Override
    public final boolean chmod(FilePath filePath, FilePath filePath2, int i) {
        return false;
    }

    @Override
    public final boolean isFile(FilePath filePath, FilePath filePath2) {
        if (!filePath.isRootOf(filePath2)) {
            FileInfo entryAttrs = this.lookupAttrs(filePath, filePath2);
            // This returns true for entries that are not directories, which is the opposite of
            // isDirectory.
            return entryAttrs != null && !entryAttrs.directory;
        } else {
            return false;
        }
    }

    @Override
    public final FilePath canonicalize(FilePath filePath) {
        return filePath;
    }

    @Override
    public final boolean isDirectory(FilePath root, FilePath filePath) {
        // The root (the share list) always counts as a directory; other paths use the cached or
        // fetched directory flag, and unknown paths are not directories.
        if (!root.isRootOf(filePath)) {
            FileInfo entryAttrs = this.lookupAttrs(root, filePath);
            return entryAttrs != null && entryAttrs.directory;
        } else {
            return true;
        }
    }

    @Override
    public final boolean isSpecial(FilePath filePath, FilePath filePath2) {
        // Only the root of the mount is reported as special.
        return !filePath.isRootOf(filePath2) ? false : true;
    }

    @Override
    public final boolean mkdirs(FilePath filePath, FilePath filePath2) throws IOException {
        // The share list cannot hold directories, so the root returns false.
        if (filePath.isRootOf(filePath2)) {
            return false;
        }
        Pair splitPath = splitPath(filePath, filePath2);
        Smb2Context acquireContext = acquireContext((String) splitPath.first);
        try {
            // Collect the missing directories from the deepest up to the first existing one
            LinkedList missing = new LinkedList();
            // Walks upward until a path stats as existing or the share itself is reached. Example:
            // for "a/b/c" where only "a" exists, missing becomes ["a/b/c", "a/b"]. A stat error
            // counts as missing.
            while (true) {
                splitPath = splitPath(filePath, filePath2);
                if ("".equals(splitPath.second)) {
                    break;
                }
                try {
                    if (acquireContext.stat((String) splitPath.second) != null) {
                        break;
                    }
                } catch (IOException e) {
                }
                missing.add((String) splitPath.second);
                filePath2 = filePath2.parent;
            }
            // Directories are created shallowest first, here "a/b" then "a/b/c", since each mkdir
            // needs its parent; any mkdir failure propagates after the context is returned.
            for (int i = missing.size() - 1; i >= 0; i--) {
                acquireContext.mkdir((String) missing.get(i));
            }
            return true;
        } finally {
            releaseContext((String) splitPath.first, acquireContext);
        }
    }

    @Override
    public final boolean setLastModified(FilePath filePath, FilePath filePath2, long j) {
        // Opens with flags 2, sets the time and closes the handle; any exception, including a
        // failed acquire, turns into false.
        Pair splitPath = splitPath(filePath, filePath2);
        Smb2Context acquireContext = null;

        byte result;
        try {
            acquireContext = acquireContext((String) splitPath.first);
            Smb2File smb2File = acquireContext.open(2, (String) splitPath.second);

            try {
                smb2File.setModifiedTime(j);
            } catch (Throwable error) {
                try {
                    smb2File.close();
                } catch (Throwable inError) {
                    error.addSuppressed(inError);
                }

                throw error;
            }

            smb2File.close();
            result = 1;
        } catch (Exception ex) {
            result = 0;
        } finally {
            releaseContext((String) splitPath.first, acquireContext);
        }
        return result != 0;
    }

    @Override
    public final boolean exists(FilePath filePath, FilePath filePath2) {
        // The root always exists; other paths are stat'ed on the server each time, not read from
        // attrCache, and an IOException counts as absent.
        boolean result = filePath.isRootOf(filePath2);

        if (result) {
            return true;
        }

        Pair splitPath = splitPath(filePath, filePath2);

        boolean exists;
        Smb2Context acquireContext = null;

        try {
            acquireContext = acquireContext((String) splitPath.first);
            Smb2Resource smb2Resource = acquireContext.stat((String) splitPath.second);

            exists = smb2Resource != null;
        } catch (IOException e) {
            exists = false;
        } finally {
            releaseContext((String) splitPath.first, acquireContext);
        }
        return exists;
    }

    @Override
    public final boolean commit(FilePath filePath, FilePath filePath2) {
        return false;
    }

    @Override
    public final File getLocalFile(FilePath filePath, FilePath filePath2, ProgressListener progressListener) throws IOException {
        if (filePath.isRootOf(filePath2)) {
            throw new FileNotFoundException(BindingErrorMessages.appendPath(filePath2, filePath, new StringBuilder("File not found ")));
        }
        FileInfo lookupAttrs = null;
        synchronized(this.localFiles){
            LocalFileEntry localFileEntry = (LocalFileEntry)this.localFiles.get(filePath2);
            if (localFileEntry != null) {
                lookupAttrs = this.queryAttrs(filePath, filePath2);
                if (lookupAttrs == null) {
                    throw new FileNotFoundException("File not found: " + filePath2.relativeTo(filePath));
                }

                if (localFileEntry.remoteModified >= lookupAttrs.modifiedTime) {
                    return localFileEntry.file;
                }

                this.removeFromCache(filePath2);
            }
        }

        // Reached either with no cached copy or with a stale one; in the stale case the attributes
        // just fetched from the server are kept.
        if (lookupAttrs == null) {
            lookupAttrs = this.lookupAttrs(filePath, filePath2);
            if (lookupAttrs == null) {
                throw new FileNotFoundException(BindingErrorMessages.appendPath(filePath2, filePath, new StringBuilder("File not found: ")));
            }
        }

        String fileName = filePath2.relativeTo(filePath);
        // The local file mirrors the relative path inside the archive, so its parent directories
        // are created before the file.
        File file = this.archive.resolve(fileName);
        file.getParentFile().mkdirs();
        file.createNewFile();
        Pair splitPath = splitPath(filePath, filePath2);
        Smb2Context acquireContext = this.acquireContext((String)splitPath.first);

        try {
            Smb2File smb2File = acquireContext.open(0, (String)splitPath.second);

            try {
                FileOutputStream out = new FileOutputStream(file);

                try {
                    FileChannel fileChannel = out.getChannel();
                    if (progressListener != null) {
                        progressListener.setTotal(lookupAttrs.length);
                    }

                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(1048576);
                    long total = 0L;
                    boolean aborted = false;

                    do {
                        // read2 fills the buffer without the position being relied on here;
                        // setting position to the byte count and flipping exposes exactly those
                        // bytes to the write loop.
                        int read = smb2File.read2(byteBuffer);
                        if (read <= 0) {
                            break;
                        }
                        byteBuffer.position(read);
                        byteBuffer.flip();

                        int written = 0;
                        // A channel write can take fewer bytes than offered, so it repeats until
                        // the whole chunk is on disk; a write of zero bytes is treated as failure
                        // to avoid spinning.
                        do {
                            int written2 = fileChannel.write(byteBuffer);
                            if (written2 <= 0) {
                                throw new IOException("write failed");
                            }

                            written += written2;
                        } while(written < read);

                        total += read;
                        byteBuffer.clear();
                        if (progressListener != null) {
                            // The listener cancels by returning false; the partial file is then
                            // deleted and the method throws instead of recording it.
                            aborted = !progressListener.onProgress(total);
                        }
                    } while (!aborted);

                    if (aborted) {
                        file.delete();
                        throw new IOException("Download abort");
                    }

                    synchronized(this.localFiles){
                        // The remote time recorded here is what later freshness checks compare
                        // against, so a copy is reused until the server reports a newer time.
                        this.localFiles.put(filePath2, new LocalFileEntry(file, file.lastModified(), lookupAttrs.modifiedTime));
                    }

                } catch (Throwable error) {
                    try {
                        out.close();
                    } catch (Throwable inError) {
                        error.addSuppressed(inError);
                    }

                    throw error;
                }

                out.close();
            } catch (Throwable error) {
                try {
                    smb2File.close();
                } catch (Throwable inError) {
                    error.addSuppressed(inError);
                }

                throw error;
            }

            smb2File.close();
        } finally {
            this.releaseContext((String)splitPath.first, acquireContext);
            // end() runs on success, abort and error alike, after the context is returned.
            if (progressListener != null) {
                progressListener.end();
            }

        }
        return file;
    }

    @Override
    public final void close() throws IOException {
        this.archive.close();
        HashMap map = this.connectionPools;
        synchronized(map){
            for (TaskList taskList : (Collection<TaskList>) map.values()) {
                synchronized (taskList) {
                    Iterator itr = taskList.items.iterator();
                    while (itr.hasNext()){
                        Smb2Context ctx = (Smb2Context) itr.next();
                        disconnect(ctx);
                    }
                    taskList.names.clear();
                    taskList.items.clear();
                }
            }
        }
    }

    // Rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
