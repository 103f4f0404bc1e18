/*
 * Carries one stat or lstat result as public final fields. The constructor takes them in struct
 * stat order, and toString prints every one.
 */
package fmtool.system;

/**
 * The result of a stat or lstat call, with the fields of struct stat. Times are in seconds.
 */
public final class StructStat {
    public final long st_dev;
    public final long st_ino;
    /**
     * st_mode packs the file type and the permission bits together, which is why toString prints
     * it in octal.
     */
    public final int st_mode;
    public final long st_nlink;
    public final int st_uid;
    public final int st_gid;
    public final long st_rdev;
    public final long st_size;
    public final long st_atime;
    public final long st_mtime;
    public final long st_ctime;
    public final long st_blksize;
    public final long st_blocks;

    /**
     * Arguments are assigned in declaration order with no checks, so two swapped arguments of the
     * same type raise no error.
     */
    public StructStat(long st_dev, long st_ino, int st_mode, long st_nlink, int st_uid, int st_gid, long st_rdev,
                      long st_size, long st_atime, long st_mtime, long st_ctime, long st_blksize, long st_blocks) {
        this.st_dev = st_dev;
        this.st_ino = st_ino;
        this.st_mode = st_mode;
        this.st_nlink = st_nlink;
        this.st_uid = st_uid;
        this.st_gid = st_gid;
        this.st_rdev = st_rdev;
        this.st_size = st_size;
        this.st_atime = st_atime;
        this.st_mtime = st_mtime;
        this.st_ctime = st_ctime;
        this.st_blksize = st_blksize;
        this.st_blocks = st_blocks;
    }

    @Override
    public final String toString() {
        // Integer.toOctalString adds no leading zero, so a regular file with mode 0100644 (33188
        // decimal) prints as st_mode=100644; every other field prints in decimal.
        return "StructStat{st_dev=" + st_dev + ", st_ino=" + st_ino + ", st_mode=" + Integer.toOctalString(st_mode)
                + ", st_nlink=" + st_nlink + ", st_uid=" + st_uid + ", st_gid=" + st_gid + ", st_rdev=" + st_rdev
                + ", st_size=" + st_size + ", st_atime=" + st_atime + ", st_mtime=" + st_mtime + ", st_ctime=" + st_ctime
                + ", st_blksize=" + st_blksize + ", st_blocks=" + st_blocks + "}";
    }
}
