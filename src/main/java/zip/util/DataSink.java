/*
 * Receives bytes either as a ByteBuffer or as an array slice; ApkParser adapts it to apksig's
 * sink.
 */
package zip.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface DataSink {
    void writeBuffer(ByteBuffer byteBuffer) throws IOException;

    void writeBytes(byte[] data, int offset, int length) throws IOException;
}
