/*
 * Serves FileAccess calls for local paths, reading metadata through the shared LocalFileSystem
 * held in stats and doing everything else with java.io.File, file streams and Os. lookupStat is
 * the single metadata route: it lstats the path and, for a symlink, also stats the target. isFile,
 * isDirectory, getSize, stat, readSymlink and getLastModified read the resulting FileNode. These
 * callers swallow IOException and return a default, letting any other exception propagate. All of
 * them except getLastModified first check fileSystem.isSame(file) and answer that case without a
 * lookup. INSTANCE and stats are set once in the static block.
 */
package app.fileaccess;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.ProgressListener;

import app.rootfs.FileEntry;
import app.rootfs.LocalFileSystem;


import fmtool.system.Os;
import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RootFileSystem implements FileAccess
 {

    /**
     * Shared instance; the class has no instance fields, so all callers use this one object.
     */
    public static final RootFileSystem INSTANCE;
    /**
     * Source of the lstat and stat entries for lookupStat; assigned in the static block.
     */
    public static final LocalFileSystem stats;

    // lstat of the path; for a symlink the stat of its target is kept as the second value
    public static FileNode lookupStat(FilePath file)
     {
        String path = file.getPath();
        FileEntry fentry;

        fentry = stats.lstat(path);

        // A path that lstat cannot find yields null, which each caller turns into its default.
        if (fentry == null) return null;

        FileNode pair = new FileNode(fentry);
        // For a symlink, the followed stat fills link; isFile and isDirectory use link when it is
        // non-null and otherwise fall back to entry.
        if (Os.S_ISLNK(fentry.stat.st_mode)) pair.link = stats.stat(file.getPath());

        return pair;
     }

    @Override
    public FilePath canonicalize(FilePath file)
     {
        try
         {
            // getCanonicalPath resolves '..' segments and symlinks, and the result is re-parsed
            // into a FilePath through the registry; an empty result or an IOException keeps the
            // input unchanged.
            String canonical = new File(file.getPath()).getCanonicalPath();
            if (!TextUtils.isEmpty(canonical))  file = FileSystemRegistry.parse(canonical);
         } catch (IOException iOException)
         {/**/ }
        return file;
     }

    @Override
    public boolean isFile(FilePath fileSystem, FilePath file)
     {
        // When file is the same as fileSystem, the answer is false without a lookup.
        if (!fileSystem.isSame(file))
         {
            try
             {
                FileNode pair = lookupStat(file);
                if (pair != null)
                 {
                    FileEntry entry = pair.entry;
                    FileEntry target = pair.link;
                    // A symlink to a directory counts as a directory, not a file, because the
                    // target's flag wins when it is present.
                    if (!(target != null ? target : entry).directory) return true;
                 }
             }
            catch (Exception exc)
             {
                // only I/O failures are swallowed, anything else propagates
                if (!(exc instanceof IOException)) throw exc;
             }
         }
        return false;
     }

    @Override
    public boolean isDirectory(FilePath fileSystem, FilePath file)
     {
        // Unlike isFile, the isSame case answers true, so that path is always treated as a
        // directory.
        if (!fileSystem.isSame(file))
         {
            try
             {
                FileNode pair = lookupStat(file);
                if (pair != null)
                 {
                    FileEntry entry = pair.entry;
                    FileEntry target = pair.link;
                    if ((target != null ? target : entry).directory) return true;
                 }
             }
            catch (Exception exc)
             {
                if (!(exc instanceof IOException)) throw exc;
             }
            return false;
         }
        return true;
     }

    @Override
    public boolean createNewFile(FilePath fileSystem, FilePath file) throws IOException
     {
        return createFile(fileSystem, file);
     }

    @Override
    public boolean createFile(FilePath fileSystem, FilePath file) throws IOException
     {
        // False when the file already exists; IOException when it cannot be created.
        return new File(file.getPath()).createNewFile();
     }

    @Override
    public boolean chmod(FilePath fileSystem, FilePath file, int permissions)
     {
        try
         {
            String path = file.getPath();
            // Success is reported only when Os.chmod returns; an IOException becomes false.
            Os.chmod(path, permissions);
            return true;
         }
        catch (Exception exc)
         {
            if (!(exc instanceof IOException)) throw exc;
            return false;
         }
     }

    @Override
    public boolean chown(FilePath file, int uid, int gid)
     {
        try
         {
            String path = file.getPath();
            // Same pattern as chmod: true on return, false on IOException, and anything else is
            // rethrown.
            Os.chown(path, uid, gid);
            return true;
         }
        catch (Exception exc)
         {
            if (!(exc instanceof IOException)) throw exc;
            return false;
         }
     }

    @Override
    public boolean mkdirs(FilePath fileSystem, FilePath file)
     {
        File local = new File(file.getPath());
        return local.mkdirs();
     }

    @Override
    public boolean delete(FilePath fileSystem, FilePath file)
     {
        File local = new File(file.getPath());
        return local.delete();
     }

    @Override
    public boolean exists(FilePath fileSystem, FilePath file)
     {
        return new File(file.getPath()).exists();
     }

    @Override
    public ReadableByteChannel openReadChannel(FilePath fileSystem, FilePath file) throws FileNotFoundException
     {
        FileInputStream stream = new FileInputStream(file.getPath());
        return stream.getChannel();
     }

    @Override
    public WritableByteChannel openWriteChannel(FilePath fileSystem, FilePath file) throws FileNotFoundException
     {
        FileOutputStream stream = new FileOutputStream(file.getPath());
        return stream.getChannel();
     }

    @Override
    public InputStream openRead(FilePath fileSystem, FilePath file) throws FileNotFoundException
     {
        return openInputStream(fileSystem, file);
     }

    @Override
    public OutputStream openOutputStream(FilePath fileSystem, FilePath file) throws FileNotFoundException
     {
        // Creates the file if absent and truncates an existing one.
        FileOutputStream stream = new FileOutputStream(file.getPath());
        return stream;
     }

    @Override
    public int countChildren(FilePath fileSystem, FilePath file, boolean hidden)
     {
        int number = 0;
        String[] children = new File(file.getPath()).list();
        // A missing or unreadable directory lists as null and counts as 0.
        if (children == null || children.length == 0) return 0;
        if (hidden)
         {
            for (String child : children)
             {
                // Entries named '.' or '..' are skipped; other names starting with a dot are
                // counted.
                if (".".equals(child) || "..".equals(child)) continue;
                number++;
             }
            return number;
         } else
         {
            for (String child : children)
             {
                // Example: [.nomedia, a, b] counts 2 here and 3 with hidden set, since any
                // dot-prefixed name is left out.
                if (".".equals(child) || "..".equals(child) || child.startsWith(".")) continue;
                number++;
             }
            return number;
         }
     }

    @Override
    public boolean setLastModified(FilePath fileSystem, FilePath file, long lastModified)
     {
        File local = new File(file.getPath());
        return local.setLastModified(lastModified);
     }

    @Override
    public boolean createSymlink(FilePath fileSystem, FilePath file, String path)
     {
        String string = file.getPath();
        // true is returned whenever Os.symlink returns without throwing.
        Os.symlink(path, string);

        return true;
     }

    @Override
    public boolean move(FilePath fileSystem, FilePath oldName, FilePath newName)
     {
        File dest = new File(newName.getPath());
        // An existing destination is refused. A rename that only changes letter case, where dest
        // resolves to the source itself on a case-insensitive folder, therefore returns false.
        if (dest.exists())  return false;
        return new File(oldName.getPath()).renameTo(dest);
     }

    @Override
    public int getFlags(FilePath fileSystem, FilePath file)
     {
        return 1537;
     }

    @Override
    public Object getCookie(FilePath fileSystem, FilePath file)
     {
        return null;
     }

    @Override
    public void close()
     {}

    @Override
    public File getLocalFile(FilePath fileSystem, FilePath file, ProgressListener listener)
     {
        return new File(file.getPath());
     }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath fileSystem, FilePath file, String mode) throws FileNotFoundException
     {
        File local = new File(file.getPath());
        // parseMode throws IllegalArgumentException for an unrecognised mode string.
        return ParcelFileDescriptor.open(local, ParcelFileDescriptor.parseMode(mode));
     }

    @Override
    public long getLastModified(FilePath fileSystem, FilePath file)
     {
        try
         {
            FileNode pair = lookupStat(file);
            // modifiedTime comes from lstat, so a symlink reports its own time, not its target's;
            // a missing path or an IOException gives 0.
            if (pair != null) return pair.entry.modifiedTime;
         }
        catch (Exception exc)
         {
            if (!(exc instanceof IOException)) throw exc;
         }
        return 0L;
     }

    @Override
    public String readSymlink(FilePath fileSystem, FilePath file)
     {
        if (!fileSystem.isSame(file))
         {
            try
             {
                FileNode pair = lookupStat(file);
                // entry.link is read from the lstat entry; a missing path, an IOException or the
                // isSame case gives null.
                if (pair != null) return pair.entry.link;
             }
            catch (Exception exc)
             {
                if (!(exc instanceof IOException)) throw exc;
             }
         }
        return null;
     }

    @Override
    public boolean commit(FilePath fileSystem, FilePath file)
     {
        return false;
     }

    @Override
    public boolean isSpecial(FilePath fileSystem, FilePath file)
     {
        return false;
     }

    @Override
    public InputStream openInputStream(FilePath fileSystem, FilePath file) throws FileNotFoundException
     {
        return new FileInputStream(file.getPath());
     }

    @Override
    public List listDirectory(FilePath fileSystem, FilePath file)
     {
        String[] children = new File(file.getPath()).list();
        // Null or empty listings return the shared immutable empty list; otherwise a new ArrayList
        // is returned, which callers may modify.
        if ((children == null) || (children.length == 0))  return Collections.EMPTY_LIST;
        final ArrayList<String> m = new ArrayList<String>(children.length);
        for (String child : children)
         {
            if (".".equals(child) || "..".equals(child)) continue;
            m.add(child);
         }
        return m;
     }

    @Override
    public long getSize(FilePath fileSystem, FilePath file)
     {
        if (!fileSystem.isSame(file))
         {
            try
             {
                FileNode pair = lookupStat(file);
                // Size is the lstat size, so a symlink reports the link's own size; the isSame
                // case and a missing path give 0.
                if (pair != null) return pair.entry.size;
             }
            catch (Exception exc)
             {
                if (!(exc instanceof IOException)) throw exc;
             }
         }
        return 0L;
     }

    @Override
    public boolean isLocal()
     {return true;}

    @Override
    public StructStat stat(FilePath fileSystem, FilePath file)
     {
        if (!fileSystem.isSame(file))
         {
            try
             {
                FileNode pair = lookupStat(file);
                // The lstat StructStat is returned, so symlinks are not followed.
                if (pair != null) return pair.entry.stat;
             }
            catch (Exception exc)
             {
                if (!(exc instanceof IOException)) throw exc;
             }
         }
        return null;
     }

    /**
     * Runs once at class load. lookupStat reads stats only after this block has finished, so
     * creating INSTANCE before stats is assigned does not affect it.
     */
    static
     {
        INSTANCE = new RootFileSystem();
        new File("/");
        stats = LocalFileSystem.INSTANCE;
     }
 }
