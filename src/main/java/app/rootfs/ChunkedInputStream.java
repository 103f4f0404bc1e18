/*
 * Reads a body sent over a DataReader as chunks, each preceded by a short length, with a length of
 * -1 ending the body. It is built while the caller holds the shared lock and releases that lock on
 * close. Close happens on its own once the terminator is read, and closing early first drains the
 * remaining chunks, so the underlying stream is left at the start of the next reply.
 */
package app.rootfs;

import app.io.DataReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ChunkedInputStream
extends InputStream {
    public volatile boolean closed;
    public final byte[] singleByte;
    public boolean eof;
    /**
     * Bytes still unread in the current chunk; 0 means the next read starts by fetching a length.
     */
    public int chunkRemaining;
    public final Lock lock;
    public final DataReader source;

    public ChunkedInputStream(ReentrantLock lock, DataReader dataReader) {
        this.closed = false;
        this.singleByte = new byte[1];
        this.lock = lock;
        this.source = dataReader;
    }

    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            if (!this.eof) {
                byte[] buffer = new byte[2048];
                while (this.read(buffer, 0, buffer.length) != -1) {
                }
                this.eof = true;
            }
        } finally {
            // ReentrantLock.unlock throws IllegalMonitorStateException on a thread that does not
            // hold the lock, so the stream must be closed, or read to its end, on the thread that
            // opened it.
            this.lock.unlock();
            this.chunkRemaining = 0;
        }
    }

    public void finalize() throws IOException {
        this.close();
    }

    public int read() throws IOException {
        byte[] buffer = this.singleByte;
        int count = this.read(buffer, 0, 1);
        if (count == 1) {
            return buffer[0] & 255;
        }
        return -1;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.eof) {
            return -1;
        }
        int total = 0;
        while (length > 0) {
            int remaining = this.chunkRemaining;
            DataReader dataReader = this.source;
            // each chunk starts with its length as a short; -1 ends the stream
            if (remaining == 0) {
                remaining = dataReader.readShort();
                if (remaining == -1) {
                    this.eof = true;
                    this.close();
                    return total;
                }
            }
            // At most min(remaining, length) bytes are read, so one chunk never runs into the next
            // length prefix: with 100 bytes left in the chunk and 40 wanted, up to 40 are read and
            // 60 stay in chunkRemaining.
            int count = dataReader.input.read(buffer, offset, Math.min(remaining, length));
            if (count == -1) {
                throw new EOFException();
            }
            total += count;
            this.chunkRemaining = remaining - count;
            length -= count;
            offset += count;
        }
        return total;
    }
}
