/*
 * A callback that fills buffer with data for a file offset. asyncWrite0 stops once it returns 0 or
 * less.
 */
package quaberex.cb;

import java.nio.ByteBuffer;

public interface Source {
    int read(long offset, ByteBuffer buffer);
}
