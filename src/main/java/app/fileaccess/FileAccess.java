/*
 * Defines the file operations a storage backend offers, most of them taking a pair of FilePath
 * arguments. The interface extends Closeable. Optional operations have default bodies that do
 * nothing and report false, null, 0 or -1, while the two channel methods throw IOException. A
 * backend overrides only what it supports, and the remaining methods must be implemented.
 */
package app.fileaccess;

import android.os.ParcelFileDescriptor;

import app.archive2.EditorView;

import app.vfs.FilePath;
import app.vfs.ProgressListener;

import fmtool.system.StructStat;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public interface FileAccess extends Closeable {

    /**
     * By default nothing is copied and false is returned.
     */
    default boolean copyOnServer(FilePath root, FilePath dest, FilePath source) throws IOException {
        return false;
    }

    /**
     * Throws by default, so a backend without channel support makes callers fall back or fail.
     */
    default ReadableByteChannel openReadChannel(FilePath receiver, FilePath file) throws IOException {
        throw new IOException("openForWrite");
    }

    /**
     * The listener is ignored by default and closing is left to close.
     */
    default void closeWith(ProgressListener listener) throws IOException {
        close();
    }

    /**
     * By default the path is returned unchanged.
     */
    default FilePath resolve(FilePath file) {
        return file;
    }

    default boolean copyFrom(FilePath root, FilePath dest, FilePath source, EditorView listener) throws IOException {
        return false;
    }

    default boolean createSymlink(FilePath receiver, FilePath file, String target) throws IOException {
        return false;
    }

    default boolean isLocal() {
        return false;
    }

    default boolean copyTo(FilePath root, FilePath file, FilePath dest, EditorView listener) throws IOException {
        return false;
    }

    default String readSymlink(FilePath receiver, FilePath file) {
        return null;
    }

    default WritableByteChannel openWriteChannel(FilePath file, FilePath dest) throws IOException {
        throw new IOException("openForWrite");
    }

    default Object getCookie(FilePath file, FilePath dest) {
        return null;
    }

    /**
     * Defaults to false, so a backend without pending changes need not override it.
     */
    default boolean isModified() {
        return false;
    }

    /**
     * Returns -1 when the children cannot be counted.
     */
    default int countChildren(FilePath root, FilePath file, boolean showHidden) {
        return -1;
    }

    default boolean isEncrypted(FilePath root, FilePath file) {
        return false;
    }

    default boolean deleteRecursively(FilePath root, FilePath file) {
        return false;
    }

    /**
     * The default 0 sets no flag bits.
     */
    default int getFlags(FilePath file, FilePath dest) {
        return 0;
    }

    InputStream openRead(FilePath file, FilePath dest) throws IOException;

    StructStat stat(FilePath file, FilePath dest);

    boolean createNewFile(FilePath root, FilePath file) throws IOException;

    InputStream openInputStream(FilePath root, FilePath file) throws IOException;

    boolean chmod(FilePath dest, FilePath file, int mode) throws IOException;

    boolean chown(FilePath dest, int uid, int gid) throws IOException;

    List listDirectory(FilePath file, FilePath dest);

    long getSize(FilePath dest, FilePath file);

    OutputStream openOutputStream(FilePath root, FilePath file) throws IOException;

    boolean isFile(FilePath root, FilePath file);

    FilePath canonicalize(FilePath file);

    boolean createFile(FilePath root, FilePath file) throws IOException;

    boolean setLastModified(FilePath root, FilePath file, long time);

    boolean move(FilePath file, FilePath dest, FilePath newDest) throws IOException;

    boolean isDirectory(FilePath root, FilePath file);

    boolean isSpecial(FilePath file, FilePath dest);

    boolean mkdirs(FilePath root, FilePath file) throws IOException;

    java.io.File getLocalFile(FilePath dest, FilePath destV, ProgressListener listener) throws IOException;

    ParcelFileDescriptor openDescriptor(FilePath dest, FilePath file, String mode) throws IOException;

    long getLastModified(FilePath file, FilePath dest);

    boolean delete(FilePath root, FilePath file);

    boolean exists(FilePath root, FilePath file);

    /**
     * Implementations decide whether anything needs writing back; CachedFileAccess returns false
     * when no modified working copy exists.
     */
    boolean commit(FilePath src, FilePath dest) throws IOException;

}
