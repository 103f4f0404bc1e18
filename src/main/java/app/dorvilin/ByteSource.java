/*
 * Random-access byte storage: single bytes, ranges with start inclusive and end exclusive, channel
 * writes, appends, and current length.
 */
package app.dorvilin;

import java.io.IOException;
import java.nio.channels.FileChannel;

public interface ByteSource {
    byte byteAt(int index);

    int readInto(int start, int end, byte[] dest, int destStart, int destEnd);

    byte[] copyRange(int start, int end);

    int writeTo(int start, int end, FileChannel channel) throws IOException;

    void append(byte[] data);

    int length();
}
