/*
 * Supplies the channels that ZipArchive, ZipStreamOpener and ZipOutputWriter read and write, along
 * with the file's size, path and validity.
 */
package zip;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A zip file to read or write: openChannel flag bit 1 opens for reading, bit 2 for writing.
 */
public interface ZipDataSource extends Closeable {
    FileChannel openChannel(int flags) throws IOException;

    long size();

    String getPathString();

    boolean isValid();
}
