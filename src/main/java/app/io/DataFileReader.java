package app.io;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Big-endian data reader over a file, buffered; closing it closes the file.
 */
public final class DataFileReader implements Closeable {
    public final DataInputStream input;

    public DataFileReader(File file) throws IOException {
        this.input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
