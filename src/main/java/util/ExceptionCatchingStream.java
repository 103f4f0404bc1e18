/*
 * InputStream wrapper that forwards every call to stream. On reads, reset and skip it also stores
 * any IOException in exception before rethrowing it. stream must be set before use, because a null
 * stream makes every method throw NullPointerException. No method here resets exception, so a
 * value from an earlier use of a pooled instance stays until it is reassigned.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Stands in for Glide's ExceptionPassthroughInputStream, whose pool and fields are private: wraps
 * stream and keeps the IOException a read throws in exception (and rethrows it), so a decoder can
 * tell a failed read from a bad image. Instances are reused through POOL.
 */
public final class ExceptionCatchingStream extends InputStream {
    /**
     * ArrayDeque has no locking of its own, and capacity 0 only sizes the initial array; it grows
     * on the first push.
     */
    public static final ArrayDeque POOL = new ArrayDeque(0);

    public InputStream stream;
    public IOException exception;

    @Override
    public int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public void close() throws IOException {
        // close(), mark(), available() and markSupported() pass straight through without recording
        // failures.
        this.stream.close();
    }

    @Override
    public void mark(int readLimit) {
        this.stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return this.stream.read();
        } catch (IOException e) {
            // Recording the error before the throw lets a caller that catches a general decode
            // failure later find the read error in exception.
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return this.stream.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return this.stream.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        try {
            // reset fails when no mark was set or when the mark limit was passed; that IOException
            // is recorded like a read failure.
            this.stream.reset();
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public long skip(long count) throws IOException {
        try {
            return this.stream.skip(count);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }
}
