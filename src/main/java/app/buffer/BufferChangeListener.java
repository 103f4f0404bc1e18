package app.buffer;

import app.commons.hex.SpannedBuffer;

/**
 * Told about changes of a hex buffer: e and g get a changed range (the position and the old and
 * new lengths), h a change of the whole buffer.
 */
public interface BufferChangeListener {
    void e(SpannedBuffer buffer, long position, long oldLength, long newLength);

    void g(SpannedBuffer buffer, long position, long oldLength, long newLength);

    void h(SpannedBuffer buffer);
}
