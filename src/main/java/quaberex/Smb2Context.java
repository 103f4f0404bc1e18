package quaberex;

import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import quaberex.srvsvc.NetShareInfo;

/**
 * Owns one native context created at field initialization; all methods pass its handle, and zero
 * marks it as closed.
 */
public final class Smb2Context implements Closeable {
    /**
     * Volatile so that a close on one thread is seen by checkOpen on another.
     */
    public volatile long handle = init0();

    private static native void closedir0(long handle, long dir);

    private static native void connectShare0(long handle, String server, String share, String user);

    private static native void destroy0(long handle);

    private static native void disconnectShare0(long handle);

    private static native boolean echo0(long handle);

    private static native int getMaxReadSize0(long handle);

    private static native int getMaxWriteSize0(long handle);

    private static native long init0();

    private static native void mkdir0(long handle, String path);

    private static native long open0(long handle, String path, int flags);

    private static native long opendir0(long handle, String path);

    private static native long parseUrl0(long handle, String url);

    private static native Smb2Resource readdir0(long handle, long dir);

    private static native String readlink0(long handle, String path);

    private static native void rename0(long handle, String sourcePath, String destPath);

    private static native void rmdir0(long handle, String path);

    private static native void setAuthentication0(long handle, int authentication);

    private static native void setDomain0(long handle, String domain);

    private static native void setPassword0(long handle, String password);

    private static native void setSeal0(long handle, int seal);

    private static native void setSecurityMode0(long handle, int mode);

    private static native void setSign0(long handle, int sign);

    private static native void setTimeout0(long handle, int seconds);

    private static native void setUser0(long handle, String user);

    private static native void setVersion0(long handle, int version);

    private static native void shareEnum0(long handle, List<NetShareInfo> shares);

    private static native Smb2Resource stat0(long handle, String path);

    private static native StatVfs statVfs0(long handle, String path);

    private static native void truncate0(long handle, String path, long length);

    private static native void unlink0(long handle, String path);

    static {
        System.loadLibrary("smb2-jni");
    }

    /**
     * Guard used by most operations; the setter methods skip it and pass the handle straight
     * through, even after close.
     */
    public void checkOpen() throws IOException {
        if (this.handle == 0) {
            throw new IOException("smb2 context closed");
        }
    }

    /**
     * Returns false instead of throwing when closed, so it can be polled as a liveness check.
     */
    public boolean ping() {
        if (this.handle == 0) {
            return false;
        }
        return echo0(this.handle);
    }

    public void enableAuthentication() {
        setAuthentication0(this.handle, 1);
    }

    public void enableSecurityMode() {
        setSecurityMode0(this.handle, 1);
    }

    /**
     * An empty domain is not forwarded, leaving the native default in place; null is still passed
     * through.
     */
    public void setDomain(String domain) {
        if (!"".equals(domain)) {
            setDomain0(this.handle, domain);
        }
    }

    public void setPassword(String password) {
        setPassword0(this.handle, password);
    }

    public void setSealing(int sealing) {
        setSeal0(this.handle, sealing);
    }

    public void setUser(String user) {
        setUser0(this.handle, user);
    }

    public void setVersion(int version) {
        setVersion0(this.handle, version);
    }

    public void setDefaultTimeout() {
        // Ten seconds, in the unit setTimeout0 takes.
        setTimeout0(this.handle, 10);
    }

    public void disconnectShare() throws IOException {
        checkOpen();
        disconnectShare0(this.handle);
    }

    public void connectShare(String server, String share, String user) throws IOException {
        checkOpen();
        connectShare0(this.handle, server, share, user);
    }

    public Smb2File open(int flags, String path) throws IOException {
        checkOpen();
        return new Smb2File(this, open0(this.handle, path, flags));
    }

    /**
     * A null path is replaced with the empty string before opening the directory.
     */
    public LinkedList<Smb2Resource> listDirectory(String path) throws IOException {
        checkOpen();
        if (path == null) {
            path = "";
        }
        LinkedList<Smb2Resource> set = new LinkedList<>();
        // The directory handle must be released even if readdir0 throws, hence the finally block.
        long dp = opendir0(this.handle, path);
        try {
            while (true) {
                Smb2Resource dir = readdir0(this.handle, dp);
                // A null entry ends the listing; the collected entries are returned in read order.
                if (dir == null) {
                    return set;
                }
                set.add(dir);
            }
        } finally {
            closedir0(this.handle, dp);
        }
    }

    public void unlink(String path) throws IOException {
        checkOpen();
        unlink0(this.handle, path);
    }

    public Smb2Resource stat(String path) throws IOException {
        checkOpen();
        return stat0(this.handle, path);
    }

    public void mkdir(String path) throws IOException {
        checkOpen();
        mkdir0(this.handle, path);
    }

    public void rmdir(String path) throws IOException {
        checkOpen();
        rmdir0(this.handle, path);
    }

    public void rename(String sourcePath, String destPath) throws IOException {
        checkOpen();
        rename0(this.handle, sourcePath, destPath);
    }

    /**
     * The native call fills the supplied list in place rather than returning one.
     */
    public LinkedList<NetShareInfo> listShares() throws IOException {
        checkOpen();
        LinkedList<NetShareInfo> shares = new LinkedList<>();
        shareEnum0(this.handle, shares);
        return shares;
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // Synchronized and zeroing the handle so close and finalize cannot destroy the context
        // twice.
        synchronized (this) {
            if (this.handle != 0) {
                destroy0(this.handle);
                this.handle = 0;
            }
        }
    }
}
