/*
 * Maps each FileAccess call straight onto java.io.File, file streams and their channels, turning
 * the FilePath into a path string with getPath and never reading the fs argument. Metadata that
 * File lacks comes from Os: stat uses lstat and readSymlink uses readlink, and each returns null
 * on any exception. The class holds no fields, so the single INSTANCE can be shared. Permission,
 * ownership, commit and encryption calls report false. move takes extra steps so that a rename
 * changing only letter case can succeed.
 */
package app.fileaccess;

import android.os.ParcelFileDescriptor;

import app.vfs.NameRule;
import app.vfs.IoUtils;
import app.vfs.FilePath;
import app.vfs.ProgressListener;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class JavaFileSystem implements FileAccess
 {
    /**
     * Shared instance; the class has no fields, so concurrent callers share no state through it.
     */
    public static final JavaFileSystem INSTANCE = new JavaFileSystem();

    @Override
    public InputStream openRead(FilePath fs, FilePath f) throws FileNotFoundException
     {
        return openInputStream(fs, f);
     }

    @Override
    public ReadableByteChannel openReadChannel(FilePath fs, FilePath f) throws FileNotFoundException
     {
        // Throws FileNotFoundException when the path is missing or is a directory.
        return new FileInputStream(f.getPath()).getChannel();
     }

    @Override
    public StructStat stat(FilePath fs, FilePath f)
     {
        try
         {
            // lstat describes a symlink itself rather than its target; any exception, such as a
            // missing path, falls through to the null below.
            return Os.lstat(f.getPath());
         } catch (Exception err)
         {}
        return null;
     }

    @Override
    public boolean createNewFile(FilePath fs, FilePath path) throws IOException
     {
        return createFile(fs, path);
     }

    @Override
    public InputStream openInputStream(FilePath fs, FilePath f) throws FileNotFoundException
     {
        return new FileInputStream(f.getPath());
     }

    @Override
    public boolean chmod(FilePath fs, FilePath file, int permissions)
     {
        return false;
     }

    @Override
    public boolean chown(FilePath file, int uid, int gid)
     {
        return false;
     }

    @Override
    public List listDirectory(FilePath fs, FilePath f)
     {
        String[] children = new File(f.getPath()).list();
        // File.list gives null when the path is not a directory or cannot be read, so callers get
        // an immutable empty list instead of null.
        if (children == null)  return Collections.EMPTY_LIST;
        // The list is fixed-size and backed by the array, so adding or removing throws
        // UnsupportedOperationException.
        return Arrays.asList(children);
     }

    @Override
    public long getSize(FilePath fs, FilePath f)
     {
        // File.length yields 0 for a missing path, so a missing file and an empty file look alike
        // here.
        return new File(f.getPath()).length();
     }

    @Override
    public boolean isLocal()
     {
        return true;
     }

    @Override
    public OutputStream openOutputStream(FilePath fs, FilePath f) throws FileNotFoundException
     {
        return new FileOutputStream(f.getPath());
     }

    @Override
    public boolean isFile(FilePath fs, FilePath path)
     {
		return new File(path.getPath()).isFile();
     }

    @Override
    public void close()
     {/**/ }

    @Override
    public FilePath canonicalize(FilePath file)
     {
        return file;
     }

    @Override
    public boolean createFile(FilePath fs, FilePath f) throws IOException
     {
        // Returns false without error when the file already exists; IOException arises when, for
        // example, the parent folder is missing.
        return new File(f.getPath()).createNewFile();
     }

    @Override
    public boolean setLastModified(FilePath fs, FilePath f, long mtime)
     {
        return new File(f.getPath()).setLastModified(mtime);
     }

    @Override
    public boolean move(FilePath fs, FilePath oldPath, FilePath newPath)
     {
        File dest = new File(newPath.getPath());
        File source = new File(oldPath.getPath());

        // An existing destination is never replaced; every branch below assumes dest is absent.
        // Where names ignore case, a change of case alone finds the source itself at dest: the
        // folder then lists the old spelling only.
        if (!dest.exists() || source.getName().equalsIgnoreCase(dest.getName())
                && source.getParentFile().equals(dest.getParentFile())
                && !Arrays.asList(dest.getParentFile().list()).contains(dest.getName()))
         {
            NameRule nameRule = IoUtils.NULL_INPUT;
            String oc = source.getName();
            String nc = dest.getName();
            // Same spelling, typically a move into another folder: rename only when dest is
            // absent.
            if (oc.equals(nc))
             {
                if (!dest.exists()) return source.renameTo(dest);
             } else if (!oc.equalsIgnoreCase(nc))
             {
                // Names differ beyond case, e.g. a.txt to b.txt, so one rename suffices.
                return source.renameTo(dest);
             } else
             {
                // a change of case only goes through a temporary name
                File temp = new File(source.getParent(), "." + oc + System.currentTimeMillis());
                try
                 {
                    if (source.renameTo(temp)) {
                        if (temp.renameTo(dest))
                         {return true;}
                        // Second step failed: the source name is restored and the method falls
                        // through to false.
                        temp.renameTo(source);
                     }
                 } catch (Exception exc)
                 {
                    // On any exception the temp name is renamed back to the source name before
                    // failure is reported.
                    temp.renameTo(source);
                    return false;
                 }
             }
         }
        return false;
     }

    @Override
    public boolean isDirectory(FilePath fs, FilePath f)
     {
        return new File(f.getPath()).isDirectory();
     }

    @Override
    public boolean isSpecial(FilePath fs, FilePath file)
     {
        return false;
     }

    @Override
    public boolean mkdirs(FilePath fs, FilePath path)
     {
		return new File(path.getPath()).mkdirs();
     }

    @Override
    public String readSymlink(FilePath fs, FilePath link)
     {
        try
         {
            return Os.readlink(link.getPath());
         } catch (Exception err)
         {}
        return null;
     }

    @Override
    public File getLocalFile(FilePath fs, FilePath fp, ProgressListener pl)
     {
        // No copy is made and the progress listener is not used; the File points at the same path.
        return  new File(fp.getPath());
     }

    @Override
    public WritableByteChannel openWriteChannel(FilePath fs, FilePath f) throws FileNotFoundException
     {
        return new FileOutputStream(f.getPath()).getChannel();
     }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath fs, FilePath f, String mode) throws FileNotFoundException
     {
        // parseMode turns a mode string such as "r" or "rw" into flags and throws
        // IllegalArgumentException for an unknown one.
        return ParcelFileDescriptor.open(new File(f.getPath()), ParcelFileDescriptor.parseMode(mode));
     }

    @Override
    public Object getCookie(FilePath fs, FilePath f)
     {
        return null;
     }

    @Override
    public long getLastModified(FilePath fs, FilePath file)
     {
        return new File(file.getPath()).lastModified();
     }

    @Override
    public int getFlags(FilePath fs, FilePath file)
     {
        return 1536;
     }

    @Override
    public int countChildren(FilePath fs, FilePath f, boolean hidden)
     {
        String[] children = new File(f.getPath()).list();
        // The hidden flag is not used: every listed name counts, and an unlistable path counts as
        // 0.
        return children == null ? 0 : children.length;
     }

    @Override
    public boolean isEncrypted(FilePath fs, FilePath f)
     {
        return false;
     }

    @Override
    public boolean commit(FilePath fs, FilePath path)
     {
        return false;
     }

    @Override
    public boolean delete(FilePath fs, FilePath path)
     {
        File local = new File(path.getPath());
        // File.delete removes only files and empty directories and reports failure as false.
        return local.delete();
     }

    @Override
    public boolean exists(FilePath fs, FilePath path)
     {
        return new File(path.getPath()).exists();
     }
 }
