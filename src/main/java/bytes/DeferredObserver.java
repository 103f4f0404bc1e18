/*
 * Couples an okio Source with its read Buffer and closes both at most once.
 */
package bytes;

import java.io.IOException;

import okio.Buffer;

/**
 * A source read through a buffer: readers take bytes from buffer and refill it from source when
 * it runs empty. Closing closes the source and drops what is buffered.
 */
public final class DeferredObserver {
    public final Buffer buffer = new Buffer();
    public final okio.Source source;
    public boolean closed;

    public DeferredObserver(okio.Source source) {
        this.source = source;
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Set first, so a later call returns early even if source.close() threw, which leaves the
        // buffer uncleared.
        closed = true;
        source.close();
        buffer.clear();
    }

    @Override
    public String toString() {
        return "buffer(" + source + ")";
    }
}
