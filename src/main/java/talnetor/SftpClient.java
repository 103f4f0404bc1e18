package talnetor;

import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import talnetor.sftp.FileAttributes;
import talnetor.sftp.StatVfs;

/**
 * SFTP subsystem over a session; the handle is zero once closed, and each operation checks both
 * this client and the session.
 */
public final class SftpClient implements Closeable {
    private static native void closedir0(long dir);

    private static native void free0(long handle);

    private static native void init0(long handle);

    private static native boolean isOpen0(long handle);

    @FastNative
    private static native long limitsMaxReadLength0(long handle);

    @FastNative
    private static native long limitsMaxWriteLength0(long handle);

    private static native FileAttributes lstat0(long handle, String path);

    private static native void mkdir0(long handle, String path, int mode);

    private static native long open0(long handle, String path, int flag, int permission);

    private static native long opendir0(long handle, String path);

    private static native FileAttributes readdir0(long handle, long dir);

    private static native String readlink0(long handle, String path);

    private static native String realpath0(long handle, String path);

    private static native void rename0(long handle, String oldpath, String newpath);

    private static native void rmdir0(long handle, String path);

    private static native void setstat0(long handle, String path, FileAttributes attributes);

    private static native FileAttributes stat0(long handle, String path);

    private static native StatVfs statVfs0(long handle, String path);

    private static native void symlink0(long handle, String target, String dest);

    private static native void unlink0(long handle, String path);

    public volatile long handle;
    public final SshSession session;

    public SftpClient(SshSession session2, long handle2) {
        this.session = session2;
        this.handle = handle2;
    }

    public void init() {
        init0(this.handle);
    }

    public void checkOpen() throws IOException {
        if (this.handle == 0) {
            throw new SftpException("Sftp session closed");
        }
        this.session.checkOpen();
    }

    public ArrayList<FileAttributes> listDirectory(String path) throws IOException {
        checkOpen();
        // Initial capacity of 64 entries avoids resizing for small directories.
        ArrayList<FileAttributes> stats = new ArrayList<>(64);
        long dp = opendir0(this.handle, path);
        try {
            while (true) {
                FileAttributes attr = readdir0(this.handle, dp);
                // Null from readdir0 marks the end of the directory; finally then closes the
                // handle.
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
        // Only the flag value 4 is set in the attributes, so setstat0 gets just the permission
        // field.
        setstat0(this.handle, path, new FileAttributes(null, 4, 0, 0, 0, flag, 0, 0, null));
    }

    public void setTimes(long atime, String path, long mtime) throws IOException {
        checkOpen();
        // Flag 8 with only the atime and mtime fields filled in.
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
        // 509 is octal 0775: rwx for owner and group, r-x for others.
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
        // An empty path asks for the real path of the current directory.
        return realpath0(this.handle, "");
    }

    public int getMaxReadLength() throws IOException {
        checkOpen();
        // The long limit is cast to int; a negative result, whether an error or an overflow from
        // the cast, falls back to 16384 bytes.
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

    public boolean isOpen() {
        if (this.handle == 0) {
            return false;
        }
        return isOpen0(this.handle);
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        // Not synchronized, unlike the compressor and SMB closes; concurrent closes could both
        // pass the check.
        if (this.handle != 0) {
            free0(this.handle);
            this.handle = 0;
        }
    }
}
