/*
 * Immutable description of one file, built either from a local stat result or from a record read
 * off the helper's stream. The directory flag, size and modification time are derived from the
 * stat fields.
 */
package app.rootfs;

import app.io.DataReader;

import fmtool.system.Os;
import fmtool.system.StructStat;

import java.io.IOException;

public final class FileEntry {
    public final long modifiedTime;
    public final StructStat stat;
    public final long size;
    public final String name;
    public final String link;
    public final boolean directory;

    public FileEntry(StructStat stat, String name, String link) {
        this.stat = stat;
        this.name = name;
        this.link = link;
        this.directory = Os.S_ISDIR(stat.st_mode);
        this.size = stat.st_size;
        // st_mtime is in seconds, and multiplying by 1000 gives milliseconds, so 5 becomes 5000.
        this.modifiedTime = 1000L * stat.st_mtime;
    }

    public FileEntry(DataReader reader) throws IOException {
        // The wire order is mode, uid, gid, mtime, size, name, link, and the sender must match it;
        // stat fields that are not carried stay 0.
        int mode = reader.readInt();
        int uid = reader.readInt();
        int gid = reader.readInt();
        long mtime = reader.readLong();
        long fileSize = reader.readLong();
        this.stat = new StructStat(0L, 0L, mode, 0L, uid, gid, 0L, fileSize, 0L, mtime, 0L, 0L, 0L);
        this.name = reader.readUTF();
        this.link = reader.readUTF();
        this.directory = Os.S_ISDIR(mode);
        this.size = fileSize;
        this.modifiedTime = 1000L * mtime;
    }

    public final String toString() {
        return "FileEntry{name='" + this.name + '\'' + ", link='" + this.link + '\'' + ", stat=" + this.stat + '}';
    }
}
