package bytes;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;

/**
 * Produces bytes into a Buffer sink, under its own timeout.
 */
public interface Source extends Closeable {

  long read(Buffer sink, long byteCount);

  Timeout timeout();
}
