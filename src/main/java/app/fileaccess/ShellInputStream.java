/*
 * Reads a file through a FileSystem taken at construction, for paths the process cannot open
 * itself. Every read delegates to that stream. close returns the FileSystem through recycle, and
 * finalize calls close.
 */
package app.fileaccess;

import app.rootfs.FileSystem;

import java.io.IOException;
import java.io.InputStream;

public final class ShellInputStream extends InputStream {

    public final FileSystem shell = FileSystem.get();
    public final InputStream stream;
    public volatile boolean closed;

    public ShellInputStream(String file) throws IOException {
        this.stream = shell.openInputStream(file);
    }

    @Override
    public final void close() throws IOException {
        // The closed flag makes later calls, including the one from finalize, return at once, so
        // recycle runs once.
        if (closed) return;
        closed = true;
        try {
            stream.close();
        } finally {
            FileSystem.recycle(shell);
        }
    }

    @Override
    public final void finalize() throws IOException {
        close();
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return stream.read(b);
    }

    @Override
    public final int read() throws IOException {
        return stream.read();
    }
}
