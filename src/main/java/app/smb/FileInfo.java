/*
 * Holds a file's length, modification time and directory flag, all fixed at construction.
 */
package app.smb;

public final class FileInfo {
    public final long length;
    public final long modifiedTime;
    public final boolean directory;

    public FileInfo(long length, long modifiedTime, boolean directory) {
        this.length = length;
        this.modifiedTime = modifiedTime;
        this.directory = directory;
    }
}
