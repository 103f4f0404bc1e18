/*
 * Adapts three byte sources to one InputStream, chosen by kind. Kind 0 reads a PtyHandle's
 * descriptor through Pty.a, and kind 1 drains an okio Buffer. Kind 2, or any other value, drains a
 * DeferredObserver's buffer and refills it from its source in 8192-byte chunks when it is empty.
 * Every method casts source according to kind, so the object passed in must match the kind given.
 */
package app.stream;

import aterm.pty.Pty;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import bytes.DeferredObserver;
import okio.BufferedSource;
import bytes.Util;

public final class WrappedInputStream extends InputStream {

    public final int kind;
    public final Object source;

    /**
     * kind must be 1 for a Buffer or 2 for a DeferredObserver; a mismatch surfaces later as a
     * ClassCastException.
     */
    public WrappedInputStream(BufferedSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    public WrappedInputStream(PtyHandle handle) {
        this.kind = 0;
        this.source = handle;
    }
	
    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        switch (kind) {
			case 0:
				PtyHandle handle = (PtyHandle)source;
				int fd = handle.fd;
				// A closed handle (fd -1) reads as end of stream instead of throwing.
				return fd != -1 ? Pty.a(fd, b, off, len) : -1;
			case 1:
				Buffer buffer = (Buffer)source;
				return buffer.read(b, off, len);
			case 2:
			default:
				DeferredObserver so = (DeferredObserver)source;
				Buffer two = so.buffer;
				if (so.closed) {
					throw new IOException("closed");
				}
				else {
					Util.checkOffsetAndCount(b.length, off, len);
					// Refills only when nothing is buffered, so a call may return fewer than len
					// bytes.
					if (two.size() == 0L && so.source.read(two, 8192L) == -1L) {
						return -1;
					}
					else {
						int count = two.read(b, off, len);
						return count;
					}
				}
        }
    }

    @Override
    public int read(byte[] buf) throws IOException {
		switch (kind) {
			case 0:
				return this.read(buf, 0, buf.length);
			case 1:
			case 2:
			default:
				return super.read(buf);
		}
	}
    
    @Override
    public final int read() throws IOException {
        int b = 0;
		switch (kind) {
			case 0:
				// Single-byte reads are refused for the PTY kind; callers must use the array
				// forms.
				throw new IOException("No support");
			case 1:
				Buffer buffer = (Buffer)source;
				// Masking maps bytes to 0..255, so 0xFF returns 255 and -1 only marks the end.
				b = buffer.size() > 0L ? buffer.readByte() & 255: -1;
				break;
			case 2:
			default:
				DeferredObserver so = (DeferredObserver)source;
				Buffer two = so.buffer;
				if (so.closed) {
					throw new IOException("closed");
				}
				else {
					if (two.size() == 0L) {
						long read = so.source.read(two, 8192L);
						if (-1L == read) {
							b = -1;
							break;
						}
					}

					b = two.readByte() & 255;
				}
		}
        return b;
    }

    @Override
    public int available() throws IOException {
        long buffered = 0;
		switch (kind) {
			case 1: {
				Buffer source = (Buffer)this.source;
				// Capped at Integer.MAX_VALUE because the buffer size is a long.
				buffered = Math.min(source.size(), 2147483647L);
				return (int)buffered;
			}
			case 2: {
				DeferredObserver source = (DeferredObserver)this.source;
				if (source.closed)
					throw new IOException("closed");
				buffered = Math.min(source.buffer.size(), 2147483647L);
				return (int)buffered;
			}
			default:
				// The PTY kind falls back to InputStream's default, which reports 0.
				return super.available();
		}
    }

    @Override
    public final void close() throws IOException {
		switch (kind) {
			case 0:
				PtyHandle handle = (PtyHandle)this.source;
				handle.close();
				break;
			case 1:
				// Closing leaves the Buffer and its contents untouched.
				break;
			case 2:
			default:
				DeferredObserver so = (DeferredObserver)this.source;
				so.close();
				break;
		}
    }

    @Override
    public String toString() {
		switch (kind) {
			case 1:
				return (Buffer)source + ".inputStream()";
			case 2:
				return (DeferredObserver)source + ".inputStream()";
			default:
				return super.toString();
		}
    }

    private final void clearState() {
    }
}
