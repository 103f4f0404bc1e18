package span;

import app.commons.hex.SpannedBuffer;

/**
 * Watches the bytes of a SpannedBuffer change (the hex form of a TextWatcher). Set on the buffer
 * as a span it is told of every edit over its range; a HexView also keeps a list of them.
 */
public interface SpanListener {
    /** Before oldLength bytes at position are replaced by newLength bytes. */
    void beforeChange(SpannedBuffer buffer, long position, long oldLength, long newLength);

    /** After oldLength bytes at position were replaced by newLength bytes. */
    void afterChange(SpannedBuffer buffer, long position, long oldLength, long newLength);

    /** After every listener has seen the change. */
    void finish(SpannedBuffer buffer);
}
