/*
 * Binder interface to the file service. Each method takes path strings and is served by
 * MyFileSystemService with java.io.File or android.system.Os calls, and any call can throw
 * RemoteException.
 */
package com.dratenex.shizukucompat;

public interface IFileSystemService extends android.os.IInterface {
    /**
     * Interface token shared by both sides; MyFileSystemService attaches itself under it.
     */
    String DESCRIPTOR = "com.dratenex.shizukucompat.IFileSystemService";

    public String[] list(java.lang.String path) throws android.os.RemoteException;
    public boolean mkdirs(java.lang.String path) throws android.os.RemoteException;
    public boolean mkfile(java.lang.String path) throws android.os.RemoteException;
    /**
     * mode takes ParcelFileDescriptor mode flags, which are passed straight to
     * ParcelFileDescriptor.open.
     */
    public android.os.ParcelFileDescriptor open(java.lang.String path, int mode) throws android.os.RemoteException;
    public boolean exists(java.lang.String path) throws android.os.RemoteException;
    public boolean isDir(java.lang.String path) throws android.os.RemoteException;
    public boolean isFile(java.lang.String path) throws android.os.RemoteException;
    public long lastModified(java.lang.String path) throws android.os.RemoteException;
    public boolean setLastModified(java.lang.String path, long time) throws android.os.RemoteException;
    public long length(java.lang.String path) throws android.os.RemoteException;
    public boolean delete(java.lang.String path) throws android.os.RemoteException;
    public boolean rename(java.lang.String from, java.lang.String to) throws android.os.RemoteException;
    public boolean symlink(java.lang.String target, java.lang.String linkPath) throws android.os.RemoteException;
    /**
     * Returns 0 for a plain file or an unlistable path.
     */
    public int childCount(java.lang.String path) throws android.os.RemoteException;
    public boolean chmod(java.lang.String path, int mode) throws android.os.RemoteException;
    public boolean chown(java.lang.String path, int uid, int gid) throws android.os.RemoteException;
    /**
     * Returns five stat fields in a SimpleStat; its mtime is in seconds, unlike the milliseconds
     * from lastModified.
     */
    public SimpleStat stat(java.lang.String path) throws android.os.RemoteException;
    public java.lang.String readlink(java.lang.String path) throws android.os.RemoteException;
    /**
     * The uid of the serving process; FileSystemServiceConnection treats 0 as root.
     */
    public int getuid() throws android.os.RemoteException;
    /**
     * Ends the serving process.
     */
    public void destroy() throws android.os.RemoteException;
}
