/*
 * Opens the file read-only and wraps its channel in a DataInputStream, so typed reads and
 * readFully all consume from one file position.
 */
package app.io;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Reads a saved editor state file. data reads straight from the file's channel without buffering,
 * so the channel position always matches what has been read and callers may move it to skip data.
 */
public final class DataFileReader implements Closeable {
    public final File file;
    public final RandomAccessFile randomAccess;
    public final DataInputStream data;

    public DataFileReader(File file) throws IOException {
        this.file = file;
        this.randomAccess = new RandomAccessFile(file, "r");
        this.data = new DataInputStream(Channels.newInputStream(randomAccess.getChannel()));
    }

    public void readFully(byte[] bytes) throws IOException {
        // Reads exactly bytes.length bytes, or throws EOFException when the file ends first.
        data.readFully(bytes);
    }

    @Override
    public void close() throws IOException {
        // Closing the RandomAccessFile also closes its channel, which the stream reads from.
        randomAccess.close();
    }
}
