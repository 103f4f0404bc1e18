/*
 * Makes a remote SFTP server usable as a FileAccess file system, mapping each FilePath under a
 * root to an absolute remote path and running each operation over an SSH session taken from a
 * small pool. A method takes a session with acquireConnection and hands it back with
 * releaseConnection in a finally block, except where a background task or descriptor callback
 * takes over the session. Attribute lookups go through an LRU stat cache keyed by FilePath, which
 * directory listings fill in bulk and which writes, renames and deletes clear entry by entry.
 * getLocalFile downloads files into local copies that are reused while the server's mtime has not
 * moved past the recorded one, and commit uploads a changed copy back. Streams are served through
 * pipes whose far end is pumped by SftpPipeTransfer on the shared executor, and descriptors go
 * through storage proxy callbacks on Android 8.0 and later.
 */
package sftp;

import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.appcompat.app.ProxyFileDescriptors;

import app.storage.LocalFileEntry;

import app.ui.util.ArgConverter;

import app.fileaccess.FileAccess;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import talnetor.Channel;
import talnetor.SftpClient;
import talnetor.SftpFile;
import talnetor.SshKey;
import talnetor.SshPki;
import talnetor.SshSession;
import talnetor.sftp.FileAttributes;

import app.mount.LooperThread;
import app.mount.TaskList;

import app.rootfs.AppCallbacks;

import binding.BindingErrorMessages;

import app.archive2.EditorView;

import app.util.LruCache2;

import app.vfs.ArchiveItem;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

public final class SftpFileSystem implements FileAccess {
    /**
     * Runs the SftpPipeTransfer tasks that feed or drain the pipes returned by openInputStream and
     * openOutputStream; a cached pool starts a new thread whenever no idle one is free.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Idle sessions ready for reuse. items keeps them most recently released first and names
     * mirrors its contents for membership checks, and both are changed only while synchronized on
     * this object.
     */
    public final TaskList connectionPool = new TaskList();
    /**
     * FileInfo by FilePath, filled by getStat and listDirectory; only non-null results are stored,
     * so a path the server lacks is asked for again on each lookup.
     */
    public final LruCache2 statCache = new LruCache2(1000);
    /**
     * FilePath to LocalFileEntry for downloaded copies; callers lock this map around lookups and
     * removals because stream tasks and callers run on other threads.
     */
    public final HashMap localCopies = new HashMap<>();
    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String keyPath;
    public final String keyPassphrase;
    public final boolean hostKeyCheck;
    public final String rootPath;
    public final AppCallbacks hostKeyVerifier;
    public final ArchiveItem owner;
    /**
     * Remote directory returned by realpath on the first connection, used by resolve when rootPath
     * is empty.
     */
    public final String homeDir;

    public SftpFileSystem(String host, String user, int port, String password, String keyPath, String keyPassphrase,
            boolean hostKeyCheck, String sessionConfig, String rootPath, AppCallbacks hostKeyVerifier, ArchiveItem owner)
            throws IOException {
        this.host = host;
        this.user = user;
        this.port = port;
        this.password = password;
        this.keyPath = keyPath;
        this.keyPassphrase = keyPassphrase;
        this.hostKeyCheck = hostKeyCheck;
        this.rootPath = rootPath;
        this.hostKeyVerifier = hostKeyVerifier;
        this.owner = owner;
        // The session library is set up with the config string before any session exists, because
        // acquireConnection below already opens the first one.
        SshSession.init(sessionConfig);
        SftpClientProvider sftpClientProvider = null;
        String home;
        try {
            // If connecting fails the provider stays null, releaseConnection returns at once and
            // the exception leaves the constructor, so no instance exists without a home
            // directory.
            sftpClientProvider = acquireConnection();
            home = sftpClientProvider.openClient().realpath();
        } finally {
            // The session used to read the home directory becomes the first idle session in the
            // pool.
            releaseConnection(connectionPool, sftpClientProvider);
        }
        homeDir = home;
    }

    /**
     * Returns a session to the pool, or closes it once five or more are idle. Putting it at the
     * head makes acquireConnection reuse the most recently used session first. A null provider,
     * left from a failed acquire, is ignored so finally blocks can call this unconditionally.
     */
    public static void releaseConnection(TaskList taskList, SftpClientProvider sftpClientProvider) {
        if (sftpClientProvider == null) {
            return;
        }
        synchronized (taskList) {
            // at most five idle sessions are kept for reuse
            if (taskList.items.size() >= 5) {
                IoUtils.closeQuietly(sftpClientProvider.session);
            } else {
                LinkedList linkedList = taskList.items;
                HashSet hashSet = taskList.names;
                // The names set prevents the same provider being queued twice; a provider already
                // present is moved to the head rather than added again.
                if (hashSet.contains(sftpClientProvider)) {
                    linkedList.remove(sftpClientProvider);
                    linkedList.addFirst(sftpClientProvider);
                } else {
                    linkedList.addFirst(sftpClientProvider);
                    hashSet.add(sftpClientProvider);
                }
            }
        }
    }

    /**
     * Builds the absolute remote path of path below root with appendRelative, starting from a
     * builder seeded with "/".
     */
    public static String resolvePath(FilePath root, FilePath path) {
        return BindingErrorMessages.appendRelative(path, root, new StringBuilder("/"));
    }

    /**
     * Wraps value in double quotes and puts a backslash before each backslash, double quote,
     * dollar sign and backquote, the characters a POSIX shell still interprets inside double
     * quotes; for example a"b$c becomes "a\"b\$c".
     */
    private static String shellQuote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);
            if (ch == '\\' || ch == '"' || ch == '$' || ch == '`') {
                quoted.append('\\');
            }
            quoted.append(ch);
        }
        return quoted.append('"').toString();
    }

    @Override
    public final InputStream openRead(FilePath root, FilePath path) throws IOException {
        return openInputStream(root, path);
    }

    @Override
    public final boolean copyOnServer(FilePath root, FilePath path, FilePath target) {
        if (this == FileSystemRegistry.lookup(target).fileAccess) {
            String command = "scp -r " + shellQuote(resolvePath(root, target)) + " " + shellQuote(resolvePath(root, path));
            TaskList taskList = this.connectionPool;
            SftpClientProvider sftpClientProvider = null;
            boolean z;
            try {
                sftpClientProvider = acquireConnection();
                try (Channel channel = sftpClientProvider.session.openChannel()) {
                    channel.openSession();
                    channel.exec(command);
                    z = channel.getExitStatus() == 0;
                }
            } catch (IOException unused) {
                return false;
            } finally {
                releaseConnection(taskList, sftpClientProvider);
            }
            return z;
        }
        return false;
    }

    /**
     * Asks the server for fresh attributes, skipping the cache. lstat does not follow links, so a
     * link's own mode is kept in attributes, while the target's path and stat are added when they
     * can be read. Any exception, a lost connection included, yields null, the same as a missing
     * path.
     */
    public final FileInfo fetchStat(FilePath root, FilePath path) {
        TaskList taskList = this.connectionPool;
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            String resolvePath = resolvePath(root, path);
            SftpClient openClient = sftpClientProvider.openClient();
            FileAttributes lstat = openClient.lstat(resolvePath);
            if (lstat == null) {
                return null;
            }
            FileInfo fileInfo = new FileInfo(lstat);
            // S_IFLNK: also resolve the link target and its attributes
            if ((lstat.getMode() & 0xf000) == 40960) {
                // A dangling or unreadable link still returns its lstat data; linkTarget and
                // statAttributes are then left unset.
                try {
                    fileInfo.linkTarget = openClient.readlink(resolvePath);
                    fileInfo.statAttributes = openClient.stat(resolvePath);
                } catch (IOException unused) {
                }
            }
            return fileInfo;
        } catch (Exception unused) {
            return null;
        } finally {
            releaseConnection(taskList, sftpClientProvider);
        }
    }

    /**
     * Callers hold the localCopies lock; the map entry is removed first and the downloaded file
     * deleted afterwards, and a path with no copy is a no-op.
     */
    public final void removeLocalCopy(FilePath path) {
        LocalFileEntry localFileEntry = (LocalFileEntry) this.localCopies.remove(path);
        if (localFileEntry != null) {
            localFileEntry.file.delete();
        }
    }

    @Override
    public final StructStat stat(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            FileInfo stat = getStat(root, path);
            if (stat != null) {
                FileAttributes attributes = stat.attributes;
                return new StructStat(0L, 0L, attributes.getMode(), 0L, -1, -1, 0L, attributes.getSize(),
                        attributes.getAtime(), attributes.getMtime(), 0L, 0L, 0L);
            }
        }
        return null;
    }

    @Override
    public final boolean createNewFile(FilePath root, FilePath path) throws IOException {
        return createFile(root, path);
    }

    @Override
    public final InputStream openInputStream(FilePath root, FilePath path) throws IOException {
        // The remote path is computed before the lock because the not-found message below needs
        // it.
        String resolvePath = resolvePath(root, path);
        synchronized (this.localCopies) {
            LocalFileEntry localFileEntry = (LocalFileEntry) this.localCopies.get(path);
            if (localFileEntry != null) {
                // The freshness check makes a network round trip while the map lock is held, so
                // other local-copy operations wait for it.
                FileInfo fileInfo = fetchStat(root, path);
                if (fileInfo == null) {
                    throw new FileNotFoundException("File not found: " + resolvePath);
                }
                // A copy is served only while its recorded remote mtime is at least the server's
                // current one; for example a copy recorded at 100 is served while the server
                // reports 100, and dropped once the server reports 101.
                if (localFileEntry.remoteModified >= fileInfo.attributes.getMtime()) {
                    return new FileInputStream(localFileEntry.file);
                }
                removeLocalCopy(path);
            }
        }
        // The session is not released here; it goes to the transfer task together with both pipe
        // ends, and the caller reads the pipe's read end while the task fills the write end.
        SftpClientProvider acquireConnection = acquireConnection();
        SftpClient openClient = acquireConnection.openClient();
        ParcelFileDescriptor[] createPipe = ParcelFileDescriptor.createPipe();
        ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(createPipe[0]);
        this.executor.execute(new SftpPipeTransfer(this, openClient, resolvePath, createPipe, acquireConnection, 0));
        return stream;
    }

    @Override
    public final boolean chmod(FilePath root, FilePath path, int mode) throws IOException {
        TaskList taskList = this.connectionPool;
        // The root and paths with no attributes are refused without contacting the server for the
        // change.
        if (root.isSameAs(path) || getStat(root, path) == null) {
            return false;
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            sftpClientProvider.openClient().setPermissions(resolvePath, mode);
            // Cleared only after setPermissions succeeds, so the next getStat sees the new mode; a
            // failed call leaves the old entry and propagates its IOException.
            this.statCache.remove(path);
        } finally {
            releaseConnection(taskList, sftpClientProvider);
        }
        return true;
    }

    @Override
    public final FilePath resolve(FilePath base) {
        String str = this.rootPath;
        if (TextUtils.isEmpty(str)) {
            return base.child(this.homeDir);
        }
        return base.child(str);
    }

    @Override
    public final boolean copyFrom(FilePath root, FilePath path, FilePath source, EditorView transferListener)
            throws IOException {
        // Only an existing regular file distinct from the destination can be uploaded.
        if (source.isSameAs(path) || !source.isFile() || !source.exists()) {
            return false;
        }
        synchronized (this.localCopies) {
            // A stale local download of the destination is dropped before overwriting, so
            // openInputStream and getLocalFile will not serve old bytes afterwards.
            removeLocalCopy(path);
        }
        SftpClientProvider acquireConnection = acquireConnection();
        SftpClient sftpClient = acquireConnection.openClient();
        String resolvePath = resolvePath(root, path);
        try {
            // 577 = O_WRONLY | O_CREAT | O_TRUNC
            try (SftpFile open = sftpClient.open(resolvePath, 577, 436)) {
                DataSource dataSource = FileSystemRegistry.lookup(source);
                try (ReadableByteChannel channel = dataSource.fileAccess.openReadChannel(dataSource.root, source)) {
                    // Chunks are capped at the server's write limit and at 131072 bytes; with a
                    // 32768-byte server limit each write is 32768 bytes. Any byte count other than
                    // source.length() counts as a failed transfer.
                    if (com.bumptech.glide.c_2.b(open, Math.min(sftpClient.getMaxWriteLength(), 131072),
                            new TransferReadChannel(source, channel, transferListener)) != source.length()) {
                        throw new IOException("Transfer failed");
                    }
                }
            }
        } finally {
            releaseConnection(this.connectionPool, acquireConnection);
        }
        return true;
    }

    @Override
    public final boolean chown(FilePath path, int uid, int gid) {
        return false;
    }

    @Override
    public final List listDirectory(FilePath root, FilePath path) {
        TaskList taskList = this.connectionPool;
        ArrayList<String> list = new ArrayList<>();
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            String resolvePath = resolvePath(root, path);
            SftpClient openClient = sftpClientProvider.openClient();
            ArrayList<FileAttributes> entries = openClient.listDirectory(resolvePath);
            LruCache2 lruCache2 = this.statCache;
            // Called with 1000 and the entry count plus ten before the cache is filled with one
            // entry per child.
            ArgConverter.setCacheSize(lruCache2, 1000, entries.size() + 10);
            for (FileAttributes attributes : entries) {
                // The server's own "." and ".." entries are left out of both the result and the
                // cache.
                if (!".".equals(attributes.getName()) && !"..".equals(attributes.getName())) {
                    String name = attributes.getName();
                    FilePath child = path.child(name);
                    FileInfo fileInfo = new FileInfo(attributes);
                    lruCache2.put(child, fileInfo);
                    // S_IFLNK: also resolve the link target and its attributes
                    if ((attributes.getMode() & 0xf000) == 40960) {
                        // Each link child costs two extra round trips, readlink and stat, on the
                        // same session.
                        String childPath = resolvePath(root, child);
                        try {
                            fileInfo.linkTarget = openClient.readlink(childPath);
                            fileInfo.statAttributes = openClient.stat(childPath);
                        } catch (IOException unused) {
                        }
                    }
                    list.add(name);
                }
            }
        } catch (IOException unused) {
            // a failed listing returns the names collected so far
        } finally {
            releaseConnection(taskList, sftpClientProvider);
        }
        return list;
    }

    @Override
    public final boolean createSymlink(FilePath root, FilePath path, String target) throws IOException {
        TaskList taskList = this.connectionPool;
        // Creating a link is refused when anything, including a cached entry, already occupies
        // path.
        if (getStat(root, path) != null) {
            return false;
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            // The library receives the link's target text first and the new link's path second.
            sftpClientProvider.openClient().symlink(target, resolvePath);
        } finally {
            releaseConnection(taskList, sftpClientProvider);
        }
        return true;
    }

    @Override
    public final long getSize(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            FileInfo stat = getStat(root, path);
            if (stat != null) {
                return stat.attributes.getSize();
            }
        }
        return 0L;
    }

    @Override
    public final OutputStream openOutputStream(FilePath root, FilePath path) throws IOException {
        if (root.isSameAs(path)) {
            // The root itself cannot be written, so it is reported as not found before any
            // connection is taken.
            throw new FileNotFoundException(BindingErrorMessages.appendRelative(path, root, new StringBuilder("File not found ")));
        }
        synchronized (this.localCopies) {
            removeLocalCopy(path);
        }
        SftpClientProvider acquireConnection = acquireConnection();
        SftpClient openClient = acquireConnection.openClient();
        String resolvePath = resolvePath(root, path);
        ParcelFileDescriptor[] createPipe = ParcelFileDescriptor.createPipe();
        // The caller writes into the pipe's write end while the task started below reads the read
        // end and writes the remote file, with the session handed to that task.
        ParcelFileDescriptor.AutoCloseOutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(createPipe[1]);
        this.executor.execute(new SftpPipeTransfer(this, openClient, resolvePath, createPipe, acquireConnection, 1));
        return stream;
    }

    /**
     * Returns the cached FileInfo when present, otherwise fetches and caches it; a cached entry is
     * never revalidated here, so it stays until an operation in this class removes it or the cache
     * evicts it.
     */
    public final FileInfo getStat(FilePath root, FilePath path) {
        LruCache2 lruCache2 = this.statCache;
        FileInfo fileInfo = (FileInfo) lruCache2.get(path);
        if (fileInfo == null) {
            FileInfo fetched = fetchStat(root, path);
            if (fetched != null) {
                lruCache2.put(path, fetched);
            }
            return fetched;
        }
        return fileInfo;
    }

    @Override
    public final boolean isFile(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            FileInfo stat = getStat(root, path);
            if (stat != null && !stat.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void close() throws IOException {
        synchronized (this.connectionPool) {
            Iterator it = this.connectionPool.items.iterator();
            while (it.hasNext()) {
                IoUtils.closeQuietly(((SftpClientProvider) it.next()).session);
            }
            TaskList taskList = this.connectionPool;
            taskList.names.clear();
            taskList.items.clear();
        }
        this.owner.close();
    }

    @Override
    public final FilePath canonicalize(FilePath path) {
        return path;
    }

    @Override
    public final boolean createFile(FilePath root, FilePath path) throws IOException {
        TaskList taskList = this.connectionPool;
        // Returns false without touching the server when the path already exists in the cache or
        // on the server.
        if (getStat(root, path) != null) {
            return false;
        }
        SftpClientProvider acquireConnection = acquireConnection();
        String resolvePath = resolvePath(root, path);
        try {
            // 64 = O_CREAT
            acquireConnection.openClient().open(resolvePath, 64, 436).close();
        } finally {
            releaseConnection(taskList, acquireConnection);
        }
        return true;
    }

    @Override
    public final boolean copyTo(FilePath root, FilePath path, FilePath target, EditorView transferListener)
            throws IOException {
        // Downloads only to a different, writable file system and only from a non-directory;
        // copies inside this server go through copyOnServer instead.
        if (path.isSameAs(target) || this == FileSystemRegistry.lookup(target).fileAccess || target.isReadOnly()
                || isDirectory(root, path)) {
            return false;
        }
        synchronized (this.localCopies) {
            // A path with a local copy is refused, so copyTo never sends server bytes that could
            // differ from a pending local edit.
            if ((LocalFileEntry) this.localCopies.get(path) != null) {
                return false;
            }
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider acquireConnection = acquireConnection();
        SftpClient sftpClient = acquireConnection.openClient();
        try {
            try (SftpFile open = sftpClient.open(resolvePath, 0, 0)) {
                DataSource dataSource = FileSystemRegistry.lookup(target);
                try (WritableByteChannel channel = dataSource.fileAccess.openWriteChannel(dataSource.root, target)) {
                    // The transfer must move exactly as many bytes as the remote file reported
                    // when opened; a shorter count is turned into an IOException and then into
                    // false below.
                    if (open.size() != com.bumptech.glide.c_2.a(open, Math.min(sftpClient.getMaxReadLength(), 131072),
                            new TransferWriteChannel(path, channel, transferListener))) {
                        throw new IOException("Transfer failed");
                    }
                }
            }
        } catch (Exception unused) {
            return false;
        } finally {
            releaseConnection(this.connectionPool, acquireConnection);
        }
        return true;
    }

    @Override
    public final boolean setLastModified(FilePath root, FilePath path, long time) {
        TaskList taskList = this.connectionPool;
        FileInfo stat = getStat(root, path);
        if (stat == null) {
            return false;
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            // The current atime is kept and only mtime changes; the argument is in milliseconds
            // and the server takes seconds, so 1500 ms becomes 1 after integer division.
            sftpClientProvider.openClient().setTimes(stat.attributes.getAtime(), resolvePath, time / 1000L);
            this.statCache.remove(path);
        } catch (IOException unused) {
            return false;
        } finally {
            releaseConnection(taskList, sftpClientProvider);
        }
        return true;
    }

    @Override
    public final boolean move(FilePath root, FilePath path, FilePath target) throws IOException {
        // Rename works only inside this server and only for a path that exists.
        if (this != FileSystemRegistry.lookup(target).fileAccess || getStat(root, path) == null) {
            return false;
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            String resolvePath2 = resolvePath(root, target);
            sftpClientProvider.openClient().rename(resolvePath, resolvePath2);
            // Both ends lose their cached attributes and local copies, since the old path is gone
            // and the target now holds different contents.
            this.statCache.remove(path);
            this.statCache.remove(target);
            synchronized (this.localCopies) {
                removeLocalCopy(path);
                removeLocalCopy(target);
            }
        } finally {
            releaseConnection(this.connectionPool, sftpClientProvider);
        }
        return true;
    }

    @Override
    public final boolean isDirectory(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            FileInfo stat = getStat(root, path);
            if (stat == null || !stat.isDirectory()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isSpecial(FilePath root, FilePath path) {
        return false;
    }

    @Override
    public final boolean mkdirs(FilePath root, FilePath path) throws IOException {
        TaskList taskList = this.connectionPool;
        if (root.isSameAs(path)) {
            return false;
        }
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            ArrayList<String> missing = new ArrayList<>();
            SftpClient openClient = sftpClientProvider.openClient();
            // walk up until an existing ancestor is found, then create the missing ones top-down
            while (true) {
                String resolvePath = resolvePath(root, path);
                boolean exists;
                try {
                    // An lstat error is treated like absence, so the walk goes one level higher.
                    exists = openClient.lstat(resolvePath) != null;
                } catch (IOException unused) {
                    exists = false;
                }
                if (exists) {
                    // The list holds deepest paths first, so walking it backwards creates each
                    // parent before its child; a failing mkdir throws and leaves the ancestors
                    // already created in place.
                    for (int index = missing.size() - 1; index >= 0; index--) {
                        openClient.mkdir(missing.get(index));
                    }
                    return true;
                }
                missing.add(resolvePath);
                path = path.parent;
            }
        } finally {
            releaseConnection(taskList, sftpClientProvider);
        }
    }

    @Override
    public final String readSymlink(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            FileInfo stat = getStat(root, path);
            if (stat != null) {
                return stat.linkTarget;
            }
        }
        return null;
    }

    @Override
    public final File getLocalFile(FilePath root, FilePath path, ProgressListener progressListener) throws IOException {
        HashMap localCopies = this.localCopies;
        FileInfo fileInfo;
        synchronized (localCopies) {
            LocalFileEntry localFileEntry = (LocalFileEntry) localCopies.get(path);
            if (localFileEntry != null) {
                // The fresh attributes fetched here also serve the download below, so a stale copy
                // is replaced using the server's current mtime rather than the cached one.
                fileInfo = fetchStat(root, path);
                if (fileInfo == null) {
                    throw new FileNotFoundException("File not found: " + path.relativeTo(root));
                }
                if (localFileEntry.remoteModified >= fileInfo.attributes.getMtime()) {
                    return localFileEntry.file;
                }
                localCopies.remove(path);
                localFileEntry.file.delete();
            } else {
                fileInfo = null;
            }
        }
        if (fileInfo == null) {
            // Without a previous copy the cached attributes are enough to learn the size and mtime
            // to record.
            fileInfo = getStat(root, path);
            if (fileInfo == null) {
                throw new FileNotFoundException(BindingErrorMessages.appendRelative(path, root, new StringBuilder("File not found: ")));
            }
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider acquireConnection = acquireConnection();
        SftpClient openClient = acquireConnection.openClient();
        String relativePath = path.relativeTo(root);
        // The download location comes from the owner archive item, mirroring the path relative to
        // root.
        File file = this.owner.resolve(relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
        try {
            try (SftpFile open = openClient.open(resolvePath, 0, 0);
                    FileOutputStream stream = new FileOutputStream(file)) {
                // The byte count is checked against the size reported by the open handle, while
                // the progress total uses the stat size; the two can differ if the file changes in
                // between.
                long size = open.size();
                if (progressListener != null) {
                    progressListener.setTotal(fileInfo.attributes.getSize());
                }
                int chunkSize = Math.min(openClient.getMaxReadLength(), 131072);
                FileChannel channel = stream.getChannel();
                if (com.bumptech.glide.c_2.a(open, chunkSize, new ByteCountingWriteChannel(channel, progressListener)) != size) {
                    throw new IOException("File read failed:" + resolvePath);
                }
                synchronized (localCopies) {
                    // The entry keeps the local file, its local modification time right after
                    // download, and the remote mtime used by later freshness checks.
                    localCopies.put(path, new LocalFileEntry(file, file.lastModified(), fileInfo.attributes.getMtime()));
                }
            }
        } catch (IOException e) {
            // A failed download deletes the partial file, and no entry is recorded for it.
            file.delete();
            throw e;
        } finally {
            releaseConnection(this.connectionPool, acquireConnection);
            if (progressListener != null) {
                progressListener.end();
            }
        }
        return file;
    }

    @Override
    public final ParcelFileDescriptor openDescriptor(FilePath root, FilePath path, String mode) throws IOException {
        if (Build.VERSION.SDK_INT >= 26) {
            if ("r".equals(mode)) {
                StorageManager storageManager = com.bumptech.glide.c_2.b;
                if (storageManager != null) {
                    SftpClientProvider acquireConnection = acquireConnection();
                    String resolvePath = resolvePath(root, path);
                    // The remote file is opened and kept open for the descriptor's lifetime; the
                    // session and file go to the callback, which runs on a new LooperThread's
                    // handler.
                    SftpFile open = acquireConnection.openClient().open(resolvePath, 0, 0);
                    Handler handler = new LooperThread(0).handler;
                    return ProxyFileDescriptors.openForReading(storageManager, new SftpReadCallback(this, acquireConnection, open, handler), handler);
                }
            } else if ("w".equals(mode) || "wt".equals(mode)) {
                StorageManager storageManager = com.bumptech.glide.c_2.b;
                if (storageManager != null) {
                    SftpClientProvider acquireConnection = acquireConnection();
                    String resolvePath = resolvePath(root, path);
                    // 1 = O_WRONLY, 513 = O_WRONLY | O_TRUNC
                    int flags = "w".equals(mode) ? 1 : 513;
                    SftpFile open = acquireConnection.openClient().open(resolvePath, flags, 436);
                    Handler handler = new LooperThread(0).handler;
                    return ProxyFileDescriptors.openForWriting(storageManager, new SftpWriteCallback(this, acquireConnection, open, handler), handler);
                }
            }
        }
        return null;
    }

    @Override
    public final Object getCookie(FilePath root, FilePath path) {
        String resolvePath = resolvePath(root, path);
        return new SshConnection(this.user, this.host, resolvePath);
    }

    @Override
    public final long getLastModified(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            FileInfo stat = getStat(root, path);
            if (stat != null) {
                return stat.attributes.getMtime() * 1000L;
            }
        }
        return 0L;
    }

    /**
     * Opens and authenticates a new session. Synchronized on this, so concurrent callers create
     * sessions one at a time. Options and port must be set before connect0, and the host key
     * verifier is attached before any authentication.
     */
    public final synchronized SshSession connect() throws IOException {
        SshSession sshSession = new SshSession();
        if (this.hostKeyCheck) {
            sshSession.setOption(22, "yes");
        }
        sshSession.setTimeout(5L);
        sshSession.setOption(4, this.host);
        sshSession.setOption(0, this.user);
        sshSession.setPort(this.port);
        SshSession.connect0(sshSession.handle);
        sshSession.setHostKeyVerifier(this.hostKeyVerifier);
        // A key file takes priority over a password; when neither is given the passphrase goes to
        // the library's automatic authentication.
        if (!TextUtils.isEmpty(this.keyPath)) {
            SshKey importPrivateKey = SshPki.importPrivateKey(this.keyPath, this.keyPassphrase);
            if (importPrivateKey == null) {
                throw new IOException("invalid private key");
            }
            sshSession.authenticatePublicKey(this.host, importPrivateKey);
        } else if (!TextUtils.isEmpty(this.password)) {
            sshSession.authenticatePassword(this.host, this.password);
        } else {
            sshSession.authenticateAuto(this.keyPassphrase);
        }
        return sshSession;
    }

    /**
     * Returns a pooled session that is still connected and not stale, closing each rejected one,
     * or opens a new one when the pool runs dry. The pool stays locked while connecting, so
     * releases and other acquires wait for the handshake.
     */
    public final SftpClientProvider acquireConnection() throws IOException {
        TaskList taskList = this.connectionPool;
        synchronized (taskList) {
            while (taskList.items.size() > 0) {
                Object item = taskList.items.removeFirst();
                taskList.names.remove(item);
                SftpClientProvider sftpClientProvider = (SftpClientProvider) item;
                if (sftpClientProvider != null && sftpClientProvider.session.isConnected()
                        && !sftpClientProvider.session.isStale()) {
                    return sftpClientProvider;
                }
                IoUtils.closeQuietly(sftpClientProvider.session);
            }
            return new SftpClientProvider(connect());
        }
    }

    @Override
    public final boolean delete(FilePath root, FilePath path) {
        // Only existing paths are deleted, and the local copy is discarded before the server call,
        // so it is gone even if that call fails.
        FileInfo stat = getStat(root, path);
        if (stat == null) {
            return false;
        }
        synchronized (this.localCopies) {
            removeLocalCopy(path);
        }
        String resolvePath = resolvePath(root, path);
        SftpClientProvider sftpClientProvider = null;
        try {
            sftpClientProvider = acquireConnection();
            SftpClient openClient = sftpClientProvider.openClient();
            // directories that are not symbolic links are removed with rmdir
            if (stat.isDirectory() && (stat.attributes.getMode() & 0xf000) != 40960) {
                openClient.rmdir(resolvePath);
            } else {
                openClient.unlink(resolvePath);
            }
            // The cache entry is cleared after success; an IOException returns false and keeps the
            // old entry.
            this.statCache.remove(path);
        } catch (IOException unused) {
            return false;
        } finally {
            releaseConnection(this.connectionPool, sftpClientProvider);
        }
        return true;
    }

    @Override
    public final boolean exists(FilePath root, FilePath path) {
        // Uses fetchStat directly, bypassing the cache. Because fetchStat returns null on a
        // connection failure, that case counts as missing.
        return root.isSameAs(path) || fetchStat(root, path) != null;
    }

    @Override
    public final int getFlags(FilePath root, FilePath path) {
        return 9;
    }

    @Override
    public final boolean deleteRecursively(FilePath root, FilePath path) {
        return false;
    }

    /**
     * Uploads a local copy made by getLocalFile back to the server once it was changed, then drops
     * the copy; an unchanged copy stays cached. Returns false when there is nothing to write back.
     */
    @Override
    public final boolean commit(FilePath root, FilePath path) throws IOException {
        LocalFileEntry localFileEntry;
        synchronized (this.localCopies) {
            localFileEntry = (LocalFileEntry) this.localCopies.get(path);
            // An entry whose isModified is false stays cached and untouched.
            if (localFileEntry == null || !localFileEntry.isModified()) {
                return false;
            }
        }
        SftpClientProvider acquireConnection = acquireConnection();
        SftpClient sftpClient = acquireConnection.openClient();
        String resolvePath = resolvePath(root, path);
        // 577 = O_WRONLY | O_CREAT | O_TRUNC
        try (SftpFile open = sftpClient.open(resolvePath, 577, 436);
                FileInputStream stream = new FileInputStream(localFileEntry.file)) {
            // The upload must move exactly the local file's length in bytes, with chunks capped at
            // the server's write limit and at 131072 bytes.
            if (com.bumptech.glide.c_2.b(open, Math.min(sftpClient.getMaxWriteLength(), 131072), stream.getChannel())
                    != localFileEntry.file.length()) {
                throw new IOException("Transfer failed");
            }
            this.statCache.remove(path);
        } finally {
            releaseConnection(this.connectionPool, acquireConnection);
        }
        // The entry is removed only after a complete upload; a failed one throws first, so the
        // modified copy stays for a later commit.
        synchronized (this.localCopies) {
            this.localCopies.remove(path);
        }
        localFileEntry.file.delete();
        return true;
    }
}
