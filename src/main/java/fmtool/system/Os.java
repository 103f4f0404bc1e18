/*
 * Provides these system calls on java.nio: stat and lstat read the whole "unix:*" attribute map
 * and pack it into a StructStat, and the other calls each map to Files methods. The S_IF constants
 * and S_IS tests decode the type bits of a stat mode, and getModeStr and getPermStr turn a mode
 * into ls -l text. Every checked IOException except a missing file in stat escapes through
 * sneakyThrow, so callers must catch IOException even though no signature declares it. stat, chmod
 * and chown need the "unix" view; where it is missing, Files throws UnsupportedOperationException.
 */
package fmtool.system;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Map;

/**
 * File system calls on paths: stat, lstat, readlink, symlink, chmod, chown and access, done
 * through java.nio's "unix" attribute view. Failures are thrown as IOException without being
 * declared; stat and lstat return null for a path that does not exist.
 */
public final class Os {
    /**
     * Mask of the file type field; the constants below are the POSIX type codes in those bits, in
     * octal.
     */
    public static final int S_IFMT = 0170000;
    public static final int S_IFSOCK = 0140000;
    public static final int S_IFLNK = 0120000;
    public static final int S_IFREG = 0100000;
    public static final int S_IFBLK = 0060000;
    public static final int S_IFDIR = 0040000;
    public static final int S_IFCHR = 0020000;
    public static final int S_IFIFO = 0010000;

    public static boolean S_ISDIR(int mode) {
        // The permission bits are masked off first; e.g. 040755 & S_IFMT is 040000, a directory.
        return (mode & S_IFMT) == S_IFDIR;
    }

    public static boolean S_ISREG(int mode) {
        return (mode & S_IFMT) == S_IFREG;
    }

    public static boolean S_ISLNK(int mode) {
        return (mode & S_IFMT) == S_IFLNK;
    }

    public static StructStat stat(String path) {
        return stat(path, new LinkOption[0]);
    }

    public static StructStat lstat(String path) {
        // NOFOLLOW_LINKS makes a symlink describe itself rather than its target.
        return stat(path, new LinkOption[]{LinkOption.NOFOLLOW_LINKS});
    }

    private static StructStat stat(String path, LinkOption[] options) {
        final Map<String, Object> a;
        try {
            a = Files.readAttributes(Paths.get(path), "unix:*", options);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        // nlink is read as any Number and widened to long, the times are cut to whole seconds, and
        // the last two fields are always 0.
        return new StructStat((Long) a.get("dev"), (Long) a.get("ino"), (Integer) a.get("mode"),
                ((Number) a.get("nlink")).longValue(), (Integer) a.get("uid"), (Integer) a.get("gid"),
                (Long) a.get("rdev"), (Long) a.get("size"), seconds(a.get("lastAccessTime")),
                seconds(a.get("lastModifiedTime")), seconds(a.get("ctime")), 0L, 0L);
    }

    private static long seconds(Object time) {
        // A missing time attribute gives 0; otherwise milliseconds are truncated, e.g. 1500 ms
        // becomes 1 s.
        return time == null ? 0L : ((FileTime) time).toMillis() / 1000L;
    }

    public static String readlink(String path) {
        try {
            // Returns the link content as stored, which may be a relative path.
            return Files.readSymbolicLink(Paths.get(path)).toString();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Creates linkPath as a symbolic link whose content is target.
     */
    public static void symlink(String target, String linkPath) {
        try {
            // Files takes the link first and the target second, the reverse of this method's
            // parameters.
            Files.createSymbolicLink(Paths.get(linkPath), Paths.get(target));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sets the permission bits, including set-user-id, set-group-id and sticky.
     */
    public static void chmod(String path, int mode) {
        try {
            // Masking to 07777 drops the file type bits; e.g. mode 0100644 is written as 0644.
            Files.setAttribute(Paths.get(path), "unix:mode", mode & 07777);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * An id of -1 leaves that id unchanged.
     */
    public static void chown(String path, int uid, int gid) {
        try {
            final Path file = Paths.get(path);
            // Each id is set in its own call, so a failure on gid leaves an earlier uid change in
            // place.
            if (uid != -1) {
                Files.setAttribute(file, "unix:uid", uid);
            }
            if (gid != -1) {
                Files.setAttribute(file, "unix:gid", gid);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Mode 0 (F_OK) tests that the path exists; otherwise the bits 4 (R_OK), 2 (W_OK) and 1 (X_OK)
     * each ask for that access.
     */
    public static boolean access(String path, int mode) {
        final Path file = Paths.get(path);
        // A missing path fails every mode, including 0.
        if (!Files.exists(file)) {
            return false;
        }
        if ((mode & 4) != 0 && !Files.isReadable(file)) {
            return false;
        }
        if ((mode & 2) != 0 && !Files.isWritable(file)) {
            return false;
        }
        // E.g. mode 6 needs both read and write; execute is checked only when bit 1 is set.
        return (mode & 1) == 0 || Files.isExecutable(file);
    }

    /**
     * The type letter followed by the permission string, as ls -l prints it, e.g. "drwxr-xr-x".
     */
    public static String getModeStr(int mode) {
        final char type;
        // Any type not listed, a regular file included, shows as '-'.
        switch (mode & S_IFMT) {
            case S_IFDIR:
                type = 'd';
                break;
            case S_IFLNK:
                type = 'l';
                break;
            case S_IFCHR:
                type = 'c';
                break;
            case S_IFBLK:
                type = 'b';
                break;
            case S_IFIFO:
                type = 'p';
                break;
            case S_IFSOCK:
                type = 's';
                break;
            default:
                type = '-';
        }
        // A char plus a String concatenates, giving e.g. 'd' + "rwxr-xr-x".
        return type + getPermStr(mode);
    }

    /**
     * The nine permission letters, e.g. "rwsr-xr-t"; s, S, t and T show set-user-id, set-group-id
     * and sticky bits as ls -l does.
     */
    public static String getPermStr(int mode) {
        final char[] chars = new char[9];
        chars[0] = (mode & 0400) != 0 ? 'r' : '-';
        chars[1] = (mode & 0200) != 0 ? 'w' : '-';
        // The execute letter of user, group and other also shows the set-user-id, set-group-id and
        // sticky bits.
        chars[2] = special(mode, 0100, 04000, 's');
        chars[3] = (mode & 040) != 0 ? 'r' : '-';
        chars[4] = (mode & 020) != 0 ? 'w' : '-';
        chars[5] = special(mode, 010, 02000, 's');
        chars[6] = (mode & 04) != 0 ? 'r' : '-';
        chars[7] = (mode & 02) != 0 ? 'w' : '-';
        chars[8] = special(mode, 01, 01000, 't');
        return new String(chars);
    }

    private static char special(int mode, int exec, int bit, char letter) {
        if ((mode & bit) != 0) {
            // Lower case when execute is also set, upper case when not; e.g. mode 04644 gives
            // rwSr--r--.
            return (mode & exec) != 0 ? letter : Character.toUpperCase(letter);
        }
        return (mode & exec) != 0 ? 'x' : '-';
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
