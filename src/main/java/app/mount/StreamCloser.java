/*
 * Closeable that releases its FilePath when closed; mount hands one to each ArchiveItem, so
 * tearing down a mount releases its mount-point path.
 */
package app.mount;

import app.vfs.FilePath;

import java.io.Closeable;
import java.io.IOException;

public final class StreamCloser implements Closeable {
    public final int type;
    public final FilePath path;

    public StreamCloser(FilePath uri, int ty) {
        type = ty;
        path = uri;
    }

    @Override
    public final void close() throws IOException {
        switch (type) {
            case 0:
                path.release();
                break;
            default:
                path.release();
                break;
        }
    }
}
