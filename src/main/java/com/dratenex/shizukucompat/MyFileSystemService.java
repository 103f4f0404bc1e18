/*
 * Serves IFileSystemService by acting directly on the local file system with java.io.File and
 * android.system.Os, with the rights of the process it runs in. Methods built on File's boolean
 * calls report failure as false or null. Errors from Os calls, createNewFile and
 * ParcelFileDescriptor.open are rethrown as IllegalStateException carrying only the original
 * message, an exception type the Binder carries back to the caller.
 */
package com.dratenex.shizukucompat;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MyFileSystemService extends FileSystemServiceStub {
    public MyFileSystemService() {
        // attachInterface makes queryLocalInterface with DESCRIPTOR return this object, so an
        // in-process caller skips parcelling.
        attachInterface(this, IFileSystemService.DESCRIPTOR);
    }

    @Override
    public String[] list(String path) {
        // Returns null when the path is not a directory or cannot be read.
        return new File(path).list();
    }

    @Override
    public boolean mkdirs(String path) {
        return new File(path).mkdirs();
    }

    @Override
    public boolean mkfile(String path) {
        try {
            return new File(path).createNewFile();
        } catch (IOException e) {
            // Only the message survives; the cause and its stack trace are dropped.
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public ParcelFileDescriptor open(String path, int mode) {
        try {
            return ParcelFileDescriptor.open(new File(path),mode);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public boolean exists(String path) {
        return new File(path).exists();
    }

    @Override
    public boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    @Override
    public boolean isFile(String path) {
        return new File(path).isFile();
    }

    @Override
    public long lastModified(String path) {
        return new File(path).lastModified();
    }

    @Override
    public boolean setLastModified(String path, long time) {
        return new File(path).setLastModified(time);
    }

    @Override
    public long length(String path) {
        return new File(path).length();
    }

    @Override
    public boolean delete(String path) {
        return new File(path).delete();
    }

    @Override
    public boolean rename(String from, String to) {
        try {
            final File toFile = new File(to);
            // An existing target makes rename return false instead of letting Os.rename replace
            // it.
            if (toFile.exists()) {
                return false;
            } else {
                Os.rename(from, to);
                return true;
            }
        } catch (ErrnoException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public boolean symlink(String target, String linkPath) {
        try {
            Os.symlink(target, linkPath);
            return true;
        } catch (ErrnoException e) {
            throw new IllegalStateException(e.getMessage());
        }

    }

    @Override
    public int childCount(String path) {
        final File base = new File(path);
        // A file, a missing path or an unreadable directory all give 0.
        if (base.isFile()) {
            return 0;
        }
        final String[] list = base.list();
        return list == null ? 0 : list.length;
    }

    @Override
    public boolean chmod(String path, int mode) {
        try {
            // mode is numeric permission bits, for example octal 0755, which is 493.
            Os.chmod(path, mode);
            return true;
        } catch (ErrnoException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public boolean chown(String path, int uid, int gid) {
        try {
            Os.chown(path, uid, gid);
            return true;
        } catch (ErrnoException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public SimpleStat stat(String path) {
        try {
            final StructStat stat = Os.stat(path);
            // Only five fields are copied; st_mtime stays in seconds, whereas lastModified returns
            // milliseconds.
            return new SimpleStat(stat.st_mode,stat.st_uid,stat.st_gid,stat.st_mtime,stat.st_size);
        } catch (ErrnoException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public String readlink(String path) {
        try {
            return Os.readlink(path);
        } catch (ErrnoException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public int getuid() {
        return Os.getuid();
    }

    @Override
    public void destroy() {
        // System.exit ends the whole process hosting this object, so clients see their connection
        // drop.
        System.exit(0);
    }
}
