/*
 * Wraps an sshj SFTPClient registered in Handles. Each public method checks this client and its
 * SSH session, then calls a static helper that looks the client up by key. SFTPException is
 * rethrown as SftpException with the same message, except that stat and lstat return null for a
 * missing path; other IOExceptions pass through unchanged. A directory listing is read in full
 * when it is opened and then walked through an iterator key. open returns an SftpFile over a
 * registered Open that holds the RemoteFile and a cursor. close closes the sshj client and drops
 * its key.
 */
package talnetor;

import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

import net.schmizz.sshj.sftp.OpenMode;
import net.schmizz.sshj.sftp.RemoteDirectory;
import net.schmizz.sshj.sftp.RemoteFile;
import net.schmizz.sshj.sftp.RemoteResourceInfo;
import net.schmizz.sshj.sftp.Response;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.sftp.SFTPException;

import talnetor.sftp.FileAttributes;
import talnetor.sftp.StatVfs;

public final class SftpClient implements Closeable {
    /**
     * Drops the iterator that opendir0 registered.
     */
    private static void closedir0(long dir) {
        Handles.remove(dir);
    }

    /**
     * Removes the key before closing and swallows any close error, so the key is gone whatever
     * happens.
     */
    private static void free0(long handle) {
        try {
            ((SFTPClient) Handles.remove(handle)).close();
        } catch (IOException ignored) {
        }
    }

    private static void init0(long handle) {
        // sshj's SFTPClient has done the version exchange when it is made.
    }

    private static boolean isOpen0(long handle) {
        // Asks whether the SFTP subsystem channel under the client is still open.
        return ((SFTPClient) Handles.get(handle)).getSFTPEngine().getSubsystem().isOpen();
    }

    private static long limitsMaxReadLength0(long handle) {
        // No limits@openssh.com reply is asked for: the caller's default applies.
        return -1;
    }

    /**
     * As for reads: -1 makes getMaxWriteLength fall back to its default.
     */
    private static long limitsMaxWriteLength0(long handle) {
        return -1;
    }

    private static FileAttributes lstat0(long handle, String path) throws IOException {
        try {
            return attributes(null, ((SFTPClient) Handles.get(handle)).lstat(path));
        } catch (SFTPException e) {
            // A missing file is a null result, as libssh's sftp_lstat gives.
            if (e.getStatusCode() == Response.StatusCode.NO_SUCH_FILE) {
                return null;
            }
            // Any other server status keeps its message and keeps the sshj exception as the cause.
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static void mkdir0(long handle, String path, int mode) throws IOException {
        try {
            ((SFTPClient) Handles.get(handle)).getSFTPEngine().makeDir(path, new net.schmizz.sshj.sftp.FileAttributes.Builder().withPermissions(mode).build());
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static long open0(long handle, String path, int flag, int permission) throws IOException {
        // POSIX open flags: the access mode in the low two bits, then O_CREAT 0100, O_EXCL 0200,
        // O_TRUNC 01000 and O_APPEND 02000 (octal).
        EnumSet<OpenMode> modes = EnumSet.noneOf(OpenMode.class);
        // Example: flag 577 is 01101 octal, so access 1 gives WRITE, 64 gives CREAT and 512 gives
        // TRUNC. An access value of 3 adds neither READ nor WRITE.
        int access = flag & 3;
        if (access == 0 || access == 2) {
            modes.add(OpenMode.READ);
        }
        if (access == 1 || access == 2) {
            modes.add(OpenMode.WRITE);
        }
        if ((flag & 64) != 0) {
            modes.add(OpenMode.CREAT);
        }
        if ((flag & 128) != 0) {
            modes.add(OpenMode.EXCL);
        }
        if ((flag & 512) != 0) {
            modes.add(OpenMode.TRUNC);
        }
        if ((flag & 1024) != 0) {
            modes.add(OpenMode.APPEND);
        }
        try {
            // permission goes out as the attribute set of the open request. The key registered
            // below is the one that SftpFile.close removes.
            RemoteFile file = ((SFTPClient) Handles.get(handle)).open(path, modes, new net.schmizz.sshj.sftp.FileAttributes.Builder().withPermissions(permission).build());
            return Handles.put(new SftpFile.Open(file));
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static long opendir0(long handle, String path) throws IOException {
        // scan reads every entry before try-with-resources closes the remote directory, so the
        // iterator outlives that directory handle. A null filter keeps every entry.
        try (RemoteDirectory dir = ((SFTPClient) Handles.get(handle)).getSFTPEngine().openDir(path)) {
            return Handles.put(dir.scan((net.schmizz.sshj.sftp.RemoteResourceFilter) null).iterator());
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static FileAttributes readdir0(long handle, long dir) {
        // Returns null when exhausted, which ends listDirectory. Otherwise the entry's own name is
        // kept.
        Iterator<RemoteResourceInfo> entries = (Iterator<RemoteResourceInfo>) Handles.get(dir);
        if (!entries.hasNext()) {
            return null;
        }
        RemoteResourceInfo entry = entries.next();
        return attributes(entry.getName(), entry.getAttributes());
    }

    private static String readlink0(long handle, String path) throws IOException {
        try {
            return ((SFTPClient) Handles.get(handle)).readlink(path);
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static String realpath0(long handle, String path) throws IOException {
        try {
            // The empty path is the server's current folder, as "." is.
            return ((SFTPClient) Handles.get(handle)).canonicalize(path.isEmpty() ? "." : path);
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static void rename0(long handle, String oldpath, String newpath) throws IOException {
        try {
            ((SFTPClient) Handles.get(handle)).rename(oldpath, newpath);
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static void rmdir0(long handle, String path) throws IOException {
        try {
            ((SFTPClient) Handles.get(handle)).rmdir(path);
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static void setstat0(long handle, String path, FileAttributes attributes) throws IOException {
        // Only the fields the flags name are sent: 4 permissions, 8 access and modify times.
        net.schmizz.sshj.sftp.FileAttributes.Builder builder = new net.schmizz.sshj.sftp.FileAttributes.Builder();
        // Example: setTimes passes flags 8, so only atime and mtime are sent and mode is ignored.
        // Flags 12 would send both the mode and the times.
        if ((attributes.flags & 4) != 0) {
            builder.withPermissions(attributes.mode);
        }
        if ((attributes.flags & 8) != 0) {
            builder.withAtimeMtime(attributes.atime, attributes.mtime);
        }
        try {
            ((SFTPClient) Handles.get(handle)).setattr(path, builder.build());
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static FileAttributes stat0(long handle, String path) throws IOException {
        try {
            // Follows symlinks, unlike lstat0. The name stays null, and a missing path gives null
            // here too.
            return attributes(null, ((SFTPClient) Handles.get(handle)).stat(path));
        } catch (SFTPException e) {
            if (e.getStatusCode() == Response.StatusCode.NO_SUCH_FILE) {
                return null;
            }
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static native StatVfs statVfs0(long handle, String path);

    private static void symlink0(long handle, String target, String dest) throws IOException {
        try {
            // libssh sends the target first and the link path second, the order OpenSSH's server
            // reads (the reverse of the draft); sshj writes its two arguments in the order given.
            ((SFTPClient) Handles.get(handle)).symlink(target, dest);
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private static void unlink0(long handle, String path) throws IOException {
        try {
            ((SFTPClient) Handles.get(handle)).rm(path);
        } catch (SFTPException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * libssh's sftp_attributes of sshj's attributes; the flags keep their SFTP values (1 size,
     * 2 uid/gid, 4 permissions with the file type bits, 8 times).
     */
    static FileAttributes attributes(String name, net.schmizz.sshj.sftp.FileAttributes attrs) {
        // Example: attributes carrying a size and permissions give flags 1 | 4 = 5. The name is
        // null for stat and lstat, and the entry name for readdir.
        int flags = 0;
        for (net.schmizz.sshj.sftp.FileAttributes.Flag flag : net.schmizz.sshj.sftp.FileAttributes.Flag.values()) {
            if (attrs.has(flag)) {
                flags |= flag.get();
            }
        }
        return new FileAttributes(name, flags, attrs.getSize(), attrs.getUID(), attrs.getGID(),
                attrs.getMode().getMask(), attrs.getAtime(), attrs.getMtime(), null);
    }

    /**
     * Key of the SFTPClient in Handles; it is 0 after close.
     */
    public volatile long handle;
    public final SshSession session;

    public SftpClient(SshSession session2, long handle2) {
        this.session = session2;
        this.handle = handle2;
    }

    public void init() {
        init0(this.handle);
    }

    /**
     * Checks this client before its session, the reverse of the order in Channel.checkOpen.
     */
    public void checkOpen() throws IOException {
        if (this.handle == 0) {
            throw new SftpException("Sftp session closed");
        }
        this.session.checkOpen();
    }

    public ArrayList<FileAttributes> listDirectory(String path) throws IOException {
        checkOpen();
        // Starts with room for 64 entries. The finally drops the iterator key whatever happens in
        // the loop.
        ArrayList<FileAttributes> stats = new ArrayList<>(64);
        long dp = opendir0(this.handle, path);
        try {
            while (true) {
                FileAttributes attr = readdir0(this.handle, dp);
                if (attr == null) {
                    return stats;
                }
                stats.add(attr);
            }
        } finally {
            closedir0(dp);
        }
    }

    public FileAttributes stat(String file) throws IOException {
        checkOpen();
        return stat0(this.handle, file);
    }

    public FileAttributes lstat(String path) throws IOException {
        checkOpen();
        return lstat0(this.handle, path);
    }

    public void setPermissions(String path, int flag) throws IOException {
        checkOpen();
        // Flag 4 limits the request to the permissions; the other fields are not read.
        setstat0(this.handle, path, new FileAttributes(null, 4, 0, 0, 0, flag, 0, 0, null));
    }

    public void setTimes(long atime, String path, long mtime) throws IOException {
        checkOpen();
        // Flag 8 sends only the access and modify times. The argument order is atime, path, mtime.
        setstat0(this.handle, path, new FileAttributes(null, 8, 0, 0, 0, 0, atime, mtime, null));
    }

    public SftpFile open(String path, int flag, int permission) throws IOException {
        checkOpen();
        return new SftpFile(this, open0(this.handle, path, flag, permission));
    }

    public void unlink(String path) throws IOException {
        checkOpen();
        unlink0(this.handle, path);
    }

    public void rmdir(String path) throws IOException {
        checkOpen();
        rmdir0(this.handle, path);
    }

    public void mkdir(String path) throws IOException {
        checkOpen();
        // 509 is 0775 octal: read, write and search for the owner and group, and read and search
        // for others.
        mkdir0(this.handle, path, 509);
    }

    public void rename(String oldpath, String newpath) throws IOException {
        checkOpen();
        rename0(this.handle, oldpath, newpath);
    }

    public void symlink(String target, String dest) throws IOException {
        checkOpen();
        symlink0(this.handle, target, dest);
    }

    public String readlink(String path) throws IOException {
        checkOpen();
        return readlink0(this.handle, path);
    }

    public String realpath() throws IOException {
        checkOpen();
        // Resolves the folder the server starts the session in.
        return realpath0(this.handle, "");
    }

    public int getMaxReadLength() throws IOException {
        checkOpen();
        // The cast keeps -1 negative, so the 16384 fallback applies whenever no limit is known.
        int length = (int) limitsMaxReadLength0(this.handle);
        if (length < 0) {
            return 16384;
        }
        return length;
    }

    public int getMaxWriteLength() throws IOException {
        checkOpen();
        int length = (int) limitsMaxWriteLength0(this.handle);
        if (length < 0) {
            return 16384;
        }
        return length;
    }

    /**
     * Returns false instead of throwing when closed, and does not check the SSH session.
     */
    public boolean isOpen() {
        if (this.handle == 0) {
            return false;
        }
        return isOpen0(this.handle);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        // free0 never throws, so the key is zeroed once close is entered with a non-zero key.
        if (this.handle != 0) {
            free0(this.handle);
            this.handle = 0;
        }
    }
}
