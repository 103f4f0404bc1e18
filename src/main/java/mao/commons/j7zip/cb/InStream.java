package mao.commons.j7zip.cb;

import java.io.Closeable;

/**
 * A seekable input stream for the engine. Once the engine has taken its pointer, the engine owns
 * and releases it.
 */
public interface InStream extends Pointer, Closeable
{
}
