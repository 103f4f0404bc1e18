package bytes;

import java.io.Closeable;

/**
 * Produces bytes into a Buffer2 sink, under its own timeout.
 */
public interface Source extends Closeable {

  long read(Buffer2 sink, long byteCount);

  Timeout timeout();
}
