package app.vfs;

import android.util.Log;

import app.notify.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Common I/O utility methods.
 */
public abstract class IoUtils {

    private static final boolean CASE_SENSITIVE = AccessController.doPrivileged(new ForceCaseSensitiveAction());

    public static final NameRule NULL_INPUT = new NameRule();

    private static final Pattern GLOB_PATTERN = Pattern.compile("(\\*\\*?)|(\\?)|(\\\\.)|(/+)|([^*?]+)");

    /**
     * Copy the contents of the given input stream into the given output stream.
     * Does not close the streams.
     *
     * @param source the input stream to read from
     * @param target the output stream to write to
     * @throws IOException if an error occurs
     */
    public static void copy(final InputStream source, final OutputStream target) throws IOException {
        copyBuffered(source, target, 65536);
    }

    /**
     * Copies the contents of the given input stream into the given output stream using the given initial buffer size.
     * Does not close the streams.
     *
     * @param source     the input stream to read from
     * @param target     the output stream to write to
     * @param bufferSize the initial buffer size to allocate
     * @throws IOException if an error occurs
     */
    public static void copyBuffered(final InputStream source, final OutputStream target, final int bufferSize) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("input stream must not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("output stream must not be null");
        }
        // bufferSize must be at least 1. A zero-length buffer makes read return 0 and the loop
        // never ends, and a negative size throws NegativeArraySizeException.
        final byte[] buffer = new byte[bufferSize];
        for (; ; ) {
            final int res = source.read(buffer);
            // Only -1 ends the copy; a short read just loops again.
            if (res == -1) {
                break;
            }
            target.write(buffer, 0, res);
        }
        target.flush();
    }

    /**
     * Copies the contents of the given input stream into the given output stream, and then closes both streams.
     *
     * @param source the input stream to read from
     * @param target the output stream to write to
     * @throws IOException if an error occurs
     */
    public static void copyAndClose(final InputStream source, final OutputStream target) throws IOException {
        copyAndCloseBuffered(source, target, 65536);
    }

    /**
     * Copies the contents of the given input stream into the given output stream using the given initial buffer size,
     * and then closes both streams.
     *
     * @param source     the input stream to read from
     * @param target     the output stream to write to
     * @param bufferSize the initial buffer size to allocate
     * @throws IOException if an error occurs
     */
    public static void copyAndCloseBuffered(final InputStream source, final OutputStream target, final int bufferSize) throws IOException {
        try {
            copyBuffered(source, target, bufferSize);
            // Closing explicitly lets close failures propagate. The finally then closes both
            // streams again quietly, which also covers a failed copy.
            source.close();
            target.close();
        } finally {
            IoUtils.closeQuietly(source);
            IoUtils.closeQuietly(target);
        }
    }

    /**
     * Recursively delete the given file or directory tree.  No exceptions are thrown.
     *
     * @param file the file or directory to be deleted
     * @return {@code true} if and only if the file or directory is
     * successfully deleted; {@code false} otherwise
     */
    public static boolean deleteRecursively(final File file) {
        if (file.isDirectory()) {
            boolean ok = true;
            final File[] files = file.listFiles();
            // listFiles returns null on an I/O error. The directory delete that follows then
            // reports whether anything was left.
            if (files != null) for (File kid : files) {
                // &= does not short-circuit, so the remaining children are still deleted after a
                // failure.
                ok &= deleteRecursively(kid);
            }
            // A file that is already gone counts as deleted, so a concurrent removal does not
            // report failure.
            return ok && (file.delete() || !file.exists());
        } else {
            return file.delete() || !file.exists();
        }
    }

    /**
     * Close a resource, ignoring any exceptions.
     *
     * @param resource the resource to close
     */
    public static void closeQuietly(final AutoCloseable resource) {
        // A null resource is ignored. Only Exception is caught and logged; Errors still propagate.
        if (resource != null)
            try {
                Messages.close(resource);
            } catch (Exception e) {
                Log.e("VFSLog", "Failed to close resource", e);
            }
    }

    public static void closeAll(final AutoCloseable... resources) {
        // Every resource is closed even if an earlier one fails. A call with no arguments does
        // nothing.
        final Iterable<AutoCloseable> iter = Arrays.asList(resources);
        if (iter != null)
            for (final AutoCloseable vf : iter) {
                closeQuietly(vf);
            }
    }
}
