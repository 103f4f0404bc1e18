/*
 * Presents one content URI as a FileAccess that treats whatever path it is given as that single
 * document. Reads and writes go through the content resolver on the stored uri and ignore the
 * FilePath arguments. Directory, metadata and mutation operations mostly return fixed answers such
 * as false, null, an empty list or 0. Size comes from the provider's size column. getLocalFile
 * copies the content into a temporary file located through the ArchiveItem, and close() closes
 * that same ArchiveItem.
 */
package app.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Log;

import app.archive2.ProgressWriter;

import app.fileaccess.FileAccess;

import app.vfs.ArchiveItem;
import app.vfs.FilePath;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import com.dratenex.base.BaseApp;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class SingleDocumentFile implements FileAccess {
    public final Context context;
    public final Uri uri;
    /**
     * Needed by both close() and getLocalFile, which asks it for the temporary file location; the
     * constructor does not check it for null.
     */
    public final ArchiveItem closeable;

    public SingleDocumentFile(BaseApp context, Uri uri, ArchiveItem closeable) {
        this.context = context;
        this.uri = uri;
        this.closeable = closeable;
    }

    @Override
    public InputStream openRead(FilePath parent, FilePath file) throws FileNotFoundException {
        return openInputStream(parent, file);
    }

    @Override
    public StructStat stat(FilePath parent, FilePath file) {
        return null;
    }

    @Override
    public boolean createNewFile(FilePath parent, FilePath file) {
        return false;
    }

    @Override
    public InputStream openInputStream(FilePath parent, FilePath file) throws FileNotFoundException {
        // The parent and file arguments are ignored, so every call opens the same uri; the
        // resolver's result is returned as is.
        return context.getContentResolver().openInputStream(uri);
    }

    @Override
    public boolean chmod(FilePath parent, FilePath file, int mode) {
        return false;
    }

    @Override
    public boolean chown(FilePath parent, int mode, int w) {
        return false;
    }

    @Override
    public List listDirectory(FilePath parent, FilePath file) {
        return Collections.emptyList();
    }

    @Override
    public long getSize(FilePath parent, FilePath file) {
        // Stays 0 when the query throws, finds no row or holds a null size, so an unknown size
        // looks the same as an empty document.
        long result = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{
                    DocumentsContract.Document.COLUMN_SIZE
            }, null, null, null);
            // A null cursor throws a NullPointerException here, which the catch below logs, so
            // that case also returns 0.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                result = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            com.bumptech.glide.c_2.g(cursor);
        }

        return result;
    }

    @Override
    public boolean setLastModified(FilePath parent, FilePath file, long ts) {
        return false;
    }

    @Override
    public OutputStream openOutputStream(FilePath parent, FilePath file) throws FileNotFoundException {
        return context.getContentResolver().openOutputStream(uri);
    }

    @Override
    public boolean isFile(FilePath parent, FilePath file) {
        // Any path is reported as an existing regular file, because this object stands for exactly
        // one document.
        return true;
    }

    @Override
    public void close() throws IOException {
        closeable.close();
    }

    @Override
    public FilePath canonicalize(FilePath parent) {
        // No path rewriting is needed for a single document, so the input is returned unchanged.
        return parent;
    }

    @Override
    public boolean createFile(FilePath parent, FilePath file) {
        return false;
    }

    @Override
    public boolean move(FilePath parent, FilePath source, FilePath dest) {
        return false;
    }

    @Override
    public File getLocalFile(FilePath parent, FilePath file, ProgressListener progress) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(parent.getPath());
        }
        if (progress != null) {
            // available() only estimates the bytes readable without blocking, so the total given
            // to the listener can be smaller than the number of bytes actually copied.
            progress.setTotal(in.available());
        }
        try {
            // The same ".temp" name is used on every call, so each call overwrites the previous
            // copy.
            File tmp = closeable.resolve(".temp");
            tmp.getParentFile().mkdirs();
            tmp.createNewFile();

            // The output stream is closed before the file is returned, so the copy is complete on
            // return; the finally block still closes in and ends progress when copying fails.
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                ProgressWriter writer = new ProgressWriter(out, progress, 1);
                IoUtils.copy(in, writer);
            }
            return tmp;
        } finally {
            if (progress != null) {
                progress.end();
            }
            in.close();
        }
    }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath parent, FilePath file, String mode) throws FileNotFoundException {
        // An IllegalArgumentException from the resolver is rethrown as FileNotFoundException so
        // that callers only see the declared checked exception.
        try {
            return context.getContentResolver().openFileDescriptor(uri, mode);
        } catch (IllegalArgumentException e) {
            throw new FileNotFoundException("File not found " + uri);
        }
    }

    @Override
    public boolean commit(FilePath path, FilePath path2) {
        return false;
    }

    @Override
    public Object getCookie(FilePath parent, FilePath path) {
        return null;
    }

    @Override
    public long getLastModified(FilePath parent, FilePath file) {
        return 0;
    }

    @Override
    public int countChildren(FilePath parent, FilePath file, boolean showHidden) {
        return -1;
    }

    @Override
    public int getFlags(FilePath parent, FilePath file) {
        return 8;
    }

    @Override
    public boolean delete(FilePath parent, FilePath file) {
        return false;
    }

    @Override
    public boolean exists(FilePath parent, FilePath file) {
        return true;
    }

    @Override
    public boolean isDirectory(FilePath parent, FilePath file) {
        return false;
    }

    @Override
    public boolean isSpecial(FilePath parent, FilePath file) {
        return false;
    }

    @Override
    public boolean mkdirs(FilePath parent, FilePath file) {
        return false;
    }
}
