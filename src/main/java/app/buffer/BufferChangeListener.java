/*
 * Adapts the SpanListener callbacks to three short-named methods: each default override forwards
 * its arguments unchanged, so an implementation only has to write e, g and h.
 */
package app.buffer;

import app.commons.hex.SpannedBuffer;

import span.SpanListener;

/**
 * Told about changes of a hex buffer: e and g get a changed range (the position and the old and
 * new lengths), h a change of the whole buffer. It is the SpanListener of a buffer under the
 * names its implementations use: set on the buffer as a span, e runs before an edit, g after it
 * and h once every listener has seen it.
 */
public interface BufferChangeListener extends SpanListener {
    void e(SpannedBuffer buffer, long position, long oldLength, long newLength);

    void g(SpannedBuffer buffer, long position, long oldLength, long newLength);

    void h(SpannedBuffer buffer);

    /**
     * These are defaults, so an implementation that also overrides beforeChange, afterChange or
     * finish stops its own e, g or h from being reached through that path.
     */
    @Override
    default void beforeChange(SpannedBuffer buffer, long position, long oldLength, long newLength) {
        e(buffer, position, oldLength, newLength);
    }

    @Override
    default void afterChange(SpannedBuffer buffer, long position, long oldLength, long newLength) {
        g(buffer, position, oldLength, newLength);
    }

    @Override
    default void finish(SpannedBuffer buffer) {
        h(buffer);
    }
}
