package bytes;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives bytes taken from a Buffer2, under its own timeout.
 */
public interface Sink extends Closeable, Flushable {

  void write(Buffer source, long byteCount);

  @Override
  void flush() throws IOException;

  Timeout timeout();

  @Override
  void close();
}
