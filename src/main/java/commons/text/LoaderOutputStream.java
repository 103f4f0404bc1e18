/*
 * Streams bytes into a native document loader. Each write passes the caller's array range straight
 * to NativeUtils.addData0 with the loader pointer held in sink, and the returned status is kept in
 * sink.closed. close frees the loader only when that status is nonzero; otherwise it leaves sink
 * and its pointer untouched.
 */
package commons.text;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that feeds every write straight into a native document loader held by the sink
 * handle.
 */
public final class LoaderOutputStream extends OutputStream {
    public final DocumentHandle sink;
    // to avoid creating an array for copying in write(int)
    public final byte[] oneByte = new byte[1];

    public LoaderOutputStream(DocumentHandle sink) {
        this.sink = sink;
    }

    @Override
    public final void close() {
        DocumentHandle sink = this.sink;
        // the native loader is only released here once adding data has failed
        if (sink.closed != 0) {
            // Locked on the sink so two closes cannot both release the same pointer; zeroing it
            // afterwards makes a repeated close a no-op.
            synchronized (sink) {
                if (sink.nativeDocPtr != 0L) {
                    NativeUtils.release0(sink.nativeDocPtr);
                    sink.nativeDocPtr = 0L;
                }
            }
        }
    }

    @Override
    public final void write(byte[] src) throws IOException {
        // A null array fails on src.length with NullPointerException before any native call.
        this.write(src, 0, src.length);
    }

    @Override
    public final void write(byte[] src, int offset, int length) throws IOException {
        // A negative offset or length is refused before the pointer is read. A zero length still
        // reaches addData0.
        if (offset < 0 || length < 0)
            throw new IndexOutOfBoundsException();
        // A zero pointer means the loader was already released; writing after close fails here
        // instead of passing zero to native code.
        if (sink.nativeDocPtr == 0L) {
            throw new IOException("loader closed");
        }
        // The native status is stored in sink.closed before testing it, so a failed add leaves a
        // nonzero flag that lets close() release the loader.
        if ((sink.closed = NativeUtils.addData0(
                sink.nativeDocPtr, src, offset, length)) != 0)
            throw new IOException("add data failed");
    }

    @Override
    public final void write(int oneByte) throws IOException {
        // Only the low 8 bits are kept, as OutputStream.write(int) requires.
        this.oneByte[0] = (byte) oneByte;
        this.write(this.oneByte, 0, 1);
    }
}
