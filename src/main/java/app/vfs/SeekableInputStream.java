package app.vfs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that also reports its length and moves to an absolute position.
 */
public abstract class SeekableInputStream extends InputStream {
    public abstract long seek(long position) throws IOException;

    public abstract long length() throws IOException;
}
