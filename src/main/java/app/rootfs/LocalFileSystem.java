/*
 * Carries out each operation in the app's own process through java.io.File and the Os wrappers,
 * with no locking, and is used as one shared instance. Lookups return null or an empty result when
 * a path cannot be read, and rename has a two-step path for names that differ only in case.
 */
package app.rootfs;

import fmtool.system.Os;
import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalFileSystem
extends FileSystem {
    public static final LocalFileSystem INSTANCE = new LocalFileSystem();

    /**
     * lstat does not follow a final symlink, so a link is described as itself and its target text
     * is read into link.
     */
    public FileEntry lstat(String path) {
        String noLink = null;
        StructStat structStat = Os.lstat(path);
        if (structStat == null) {
            return null;
        }
        String link = Os.S_ISLNK(structStat.st_mode) ? Os.readlink(path) : noLink;
        return new FileEntry(structStat, new File(path).getName(), link);
    }

    public boolean rename(String from, String to) {
        File file = new File(from);
        File file2 = new File(to);
        String fromName = file.getName();
        String toName = file2.getName();
        // When the names match exactly, an existing target makes the call fail instead of being
        // replaced.
        if (fromName.equals(toName)) {
            if (file2.exists()) {
                return false;
            }
            return file.renameTo(file2);
        }
        if (fromName.equalsIgnoreCase(toName)) {
            // case-only rename goes through a temporary name
            File file3 = new File(file.getParent(), "." + fromName + System.currentTimeMillis());
            try {
                if (file.renameTo(file3)) {
                    if (file3.renameTo(file2)) {
                        return true;
                    }
                    file3.renameTo(file);
                }
                return false;
            } catch (Exception exception) {
                file3.renameTo(file);
                return false;
            }
        }
        // Names that differ beyond case go straight to renameTo without the existence check above.
        return file.renameTo(file2);
    }

    public boolean setLastModified3(long time, String path) {
        return new File(path).setLastModified(time);
    }

    public boolean chown(String path, int uid, int gid) {
        // Returns true whenever Os.chown returns without throwing; chmod and symlink below follow
        // the same rule.
        Os.chown(path, uid, gid);
        return true;
    }

    public FileEntry stat(String path) {
        String noLink = null;
        StructStat structStat = Os.stat(path);
        if (structStat == null) {
            return null;
        }
        String link = Os.S_ISLNK(structStat.st_mode) ? Os.readlink(path) : noLink;
        return new FileEntry(structStat, new File(path).getName(), link);
    }

    public int count(String path, boolean recursive) {
        // Counts only direct entries and ignores recursive; a path that is not a readable
        // directory gives 0.
        String[] names = new File(path).list();
        if (names == null) {
            return 0;
        }
        return names.length;
    }

    public boolean symlink(String target, String linkPath) {
        Os.symlink(target, linkPath);
        return true;
    }

    @Override
    public boolean copy(String from, String to) {
        return false;
    }

    @Override
    public void close() {
    }

    public boolean chmod(String path, int mode) {
        Os.chmod(path, mode);
        return true;
    }

    public boolean exists(String path) {
        // Access mode 0 is the POSIX existence check, F_OK.
        return Os.access(path, 0);
    }

    @Override
    public List<FileEntry> list2(String path) {
        // A null from list means the path is not a readable directory, which is reported as an
        // empty list.
        String[] names = new File(path).list();
        if (names == null) {
            return Collections.emptyList();
        }
        ArrayList<FileEntry> entries = new ArrayList<FileEntry>(names.length);
        for (String name : names) {
            try {
                // keeps the IOException handler below legal
                if (false) {
                    throw (IOException) null;
                }
                // Each child is lstat'ed so that symlinks are listed as links; a child whose lstat
                // returns null is left out.
                StructStat structStat = Os.lstat(path + "/" + name);
                if (structStat != null) {
                    String link = Os.S_ISLNK(structStat.st_mode) ? Os.readlink(path + "/" + name) : null;
                    entries.add(new FileEntry(structStat, name, link));
                }
            } catch (IOException e) {}
        }
        return entries;
    }

    @Override
    public boolean mkdirs2(String path) {
        return new File(path).mkdirs();
    }

    @Override
    public boolean delete3(String path) {
        return new File(path).delete();
    }

    @Override
    public boolean createNewFile2(String path) throws IOException {
        return new File(path).createNewFile();
    }

    @Override
    public InputStream openInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }
}
