/*
 * Immutable record of one remote file's attributes, filled once by its constructor; the getters
 * return the stored fields unchanged.
 */
package talnetor.sftp;

/**
 * Attributes of one remote file as the SFTP layer reports them (libssh sftp_attributes). flags
 * says which fields are set: 1 size, 2 uid/gid, 4 permissions, 8 access/modify times.
 */
public final class FileAttributes {
    public final String name;
    /**
     * Fields whose bit in flags is clear hold whatever the constructor was given, so check flags
     * first; for example, flags 5 means size and permissions are set but owner and times are not.
     */
    public final int flags;
    public final long size;
    /**
     * uid and gid carry meaning only when bit 2 of flags is set.
     */
    public final int uid;
    public final int gid;
    public final int mode;
    /**
     * atime and mtime carry meaning only when bit 8 of flags is set.
     */
    public final long atime;
    public final long mtime;
    public final String longName;

    public FileAttributes(String name, int flags, long size, int uid, int gid, int mode, long atime,
            long mtime, String longName) {
        this.name = name;
        this.flags = flags;
        this.size = size;
        this.uid = uid;
        this.gid = gid;
        this.mode = mode;
        this.atime = atime;
        this.mtime = mtime;
        this.longName = longName;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public long getSize() {
        return size;
    }

    /**
     * Seconds since the epoch.
     */
    public long getAtime() {
        return atime;
    }

    /**
     * Seconds since the epoch.
     */
    public long getMtime() {
        return mtime;
    }
}
