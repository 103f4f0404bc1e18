/*
 * A callback that takes length bytes from buffer for the given file offset.
 */
package quaberex.cb;

import java.nio.ByteBuffer;

public interface Sink {
    int write(long offset, ByteBuffer buffer, int length);
}
