/*
 * Adapts the FileAccess interface to a file-system service read from
 * FileSystemServiceManager.service afresh on every call, so each call sees whether the service is
 * currently connected. Nearly every method passes path.getPath() straight to the matching service
 * call. Queries and mutations fold a missing service or any exception into false, 0, null or an
 * empty list. Descriptor opening, chown and chmod instead raise failures as IOException. Every
 * stream and channel opener goes through openDescriptor, and the only per-instance state is the
 * integer mode.
 */
package app.archive2;

import android.os.ParcelFileDescriptor;

import app.vfs.FilePath;
import app.vfs.ProgressListener;

import com.dratenex.shizukucompat.FileSystemServiceManager;
import com.dratenex.shizukucompat.IFileSystemService;
import com.dratenex.shizukucompat.SimpleStat;

import app.fileaccess.FileAccess;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// All file operations are delegated to the Shizuku IFileSystemService.
public final class ShizukuFileSystem implements FileAccess {
    /**
     * Set once at construction and read only by getFlags, which ORs it into the returned flags.
     */
    public final int mode;

    /**
     * Shared instances for the two modes used here; ELEVATED's getFlags yields 1 | 1536 = 1537,
     * NORMAL's yields 1536.
     */
    public static final ShizukuFileSystem NORMAL = new ShizukuFileSystem(0);
    public static final ShizukuFileSystem ELEVATED = new ShizukuFileSystem(1);

    public ShizukuFileSystem(int mode) {
        this.mode = mode;
    }

    /**
     * Nothing to release, since the service is looked up per call rather than held by this object.
     */
    @Override
    public void close() {
    }

    /**
     * Always throws, so callers that need a java.io.File must fall back to the stream or
     * descriptor methods.
     */
    @Override
    public File getLocalFile(FilePath rootFile, FilePath path, ProgressListener listener) throws FileNotFoundException {
        throw new FileNotFoundException(path.getPath());
    }

    @Override
    public void closeWith(ProgressListener listener) {
    }

    /**
     * The result ignores both root and path, so every entry gets the same flags.
     */
    @Override
    public int getFlags(FilePath root, FilePath path) {
        return mode | 1536;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public FilePath canonicalize(FilePath root) {
        return root;
    }

    @Override
    public boolean isSpecial(FilePath root, FilePath path) {
        return false;
    }

    /**
     * A null service, a missing file and a thrown error all return false, so callers cannot tell
     * them apart.
     */
    @Override
    public boolean exists(FilePath root, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.exists(path.getPath());
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null both when the service is absent and when the call throws.
     */
    @Override
    public String readSymlink(FilePath root, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.readlink(path.getPath());
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * The link is created at path; target goes to the service exactly as given, without being
     * resolved against root.
     */
    @Override
    public boolean createSymlink(FilePath root, FilePath path, String target) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.symlink(path.getPath(), target);
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean mkdirs(FilePath root, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.mkdirs(path.getPath());
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * The root itself is never reported as a file, and the service is not asked about it.
     */
    @Override
    public boolean isFile(FilePath root, FilePath path) {
        if (!root.isSameAs(path)) {
            IFileSystemService sys = FileSystemServiceManager.service;
            if (sys != null) {
                try {
                    return sys.isFile(path.getPath());
                } catch (Exception ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDirectory(FilePath root, FilePath path) {
        // The root counts as a directory even with no service connected, though listing it then
        // yields an empty list.
        if (root.isSameAs(path)) {
            return true;
        }
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.isDir(path.getPath());
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * A failed lookup returns 0, the same as an empty file.
     */
    @Override
    public long getSize(FilePath root, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.length(path.getPath());
            } catch (Exception ignored) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Failures return 0, so a caller cannot separate an error from a genuine epoch timestamp.
     */
    @Override
    public long getLastModified(FilePath root, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.lastModified(path.getPath());
            } catch (Exception ignored) {
                return 0;
            }
        }
        return 0L;
    }

    @Override
    public boolean setLastModified(FilePath root, FilePath path, long time) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.setLastModified(path.getPath(), time);
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * showHidden is not used; the count is whatever the service reports for the path.
     */
    @Override
    public int countChildren(FilePath root, FilePath path, boolean showHidden) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.childCount(path.getPath());
            } catch (Exception ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Arrays.asList gives a fixed-size view of the service's array, so callers cannot add or
     * remove entries.
     */
    @Override
    public List<String> listDirectory(FilePath root, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                String[] names = sys.list(path.getPath());
                return names != null ? Arrays.asList(names) : Collections.emptyList();
            } catch (Exception ignored) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public InputStream openRead(FilePath rootFile, FilePath path) throws IOException {
        return openInputStream(rootFile, path);
    }

    @Override
    public ReadableByteChannel openReadChannel(FilePath rootFile, FilePath path) throws IOException {
        // The descriptor is null only when no service is connected, because open errors are
        // already thrown as IOException inside openDescriptor.
        ParcelFileDescriptor pfd = openDescriptor(rootFile, path, "r");
        if (pfd != null) {
            // The channel comes from a stream that owns the descriptor, so the descriptor is tied
            // to that stream's lifetime.
            return (new ParcelFileDescriptor.AutoCloseInputStream(pfd)).getChannel();
        }
        throw new IOException("Open read failed");
    }

    @Override
    public InputStream openInputStream(FilePath rootFile, FilePath path) throws IOException {
        return new ParcelFileDescriptor.AutoCloseInputStream(openDescriptor(rootFile, path, "r"));
    }

    @Override
    public OutputStream openOutputStream(FilePath rootFile, FilePath path) throws IOException {
        // Mode "wt" opens for writing and truncates, so writing 3 bytes over a 10-byte file leaves
        // a 3-byte file.
        return new ParcelFileDescriptor.AutoCloseOutputStream(openDescriptor(rootFile, path, "wt"));
    }

    @Override
    public WritableByteChannel openWriteChannel(FilePath rootFile, FilePath path) throws IOException {
        ParcelFileDescriptor pfd = openDescriptor(rootFile, path, "wt");
        if (pfd != null) {
            return (new ParcelFileDescriptor.AutoCloseOutputStream(pfd)).getChannel();
        }
        throw new IOException("Open write failed");
    }

    /**
     * The String parameter mode, not the int field of the same name, is parsed into
     * ParcelFileDescriptor flags. An error becomes an IOException whose message starts with the
     * path, such as "/x/a.txt: " plus the cause's message.
     */
    @Override
    public ParcelFileDescriptor openDescriptor(FilePath rootFile, FilePath path, String mode) throws IOException {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.open(path.getPath(), ParcelFileDescriptor.parseMode(mode));
            } catch (Exception ex) {
                throw new IOException(path.getPath() + ": " + ex.getMessage());
            }
        }
        // Returns null without throwing when no service is connected, and the stream and channel
        // openers receive that null.
        return null;
    }

    /**
     * delete returns false both when the service reports failure and when the call throws.
     */
    @Override
    public boolean delete(FilePath rootFile, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.delete(path.getPath());
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * The service's mkfile result is returned; any exception or an absent service gives false.
     */
    @Override
    public boolean createFile(FilePath rootFile, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.mkfile(path.getPath());
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean createNewFile(FilePath rootFile, FilePath path) {
        // Both entry points share one code path, so changing createFile changes createNewFile too.
        return createFile(rootFile, path);
    }

    /**
     * Writes go straight through the opened descriptor with no staging step here, and commit
     * always reports false.
     */
    @Override
    public boolean commit(FilePath rootFile, FilePath path) {
        return false;
    }

    /**
     * The move is a single service rename from file's path to dstPath's path; rootFile is not
     * used.
     */
    @Override
    public boolean move(FilePath rootFile, FilePath file, FilePath dstPath) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.rename(file.getPath(), dstPath.getPath());
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Only mode, uid, gid, size and mtime are copied from the service's stat; every other
     * StructStat field is filled with 0. A failure gives null rather than an exception.
     */
    @Override
    public StructStat stat(FilePath rootFile, FilePath path) {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                SimpleStat structStat = sys.stat(path.getPath());
                return new StructStat(0L, 0L, structStat.st_mode, 0L, structStat.st_uid, structStat.st_gid, 0L, structStat.st_size, 0L,
                        structStat.st_mtime, 0L, 0L, 0L);
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Ownership is changed on rootFile's own path, since this method takes no separate path.
     * Service errors are rethrown with only their message.
     */
    @Override
    public boolean chown(FilePath rootFile, int uid, int gid) throws IOException {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.chown(rootFile.getPath(), uid, gid);
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }
        return false;
    }

    /**
     * The int parameter mode here is the permission value passed to the service, not the field.
     * Errors become IOException carrying only the message.
     */
    @Override
    public boolean chmod(FilePath rootFile, FilePath path, int mode) throws IOException {
        IFileSystemService sys = FileSystemServiceManager.service;
        if (sys != null) {
            try {
                return sys.chmod(path.getPath(), mode);
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }
        return false;
    }
}
