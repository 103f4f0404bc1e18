/*
 * Wraps a native compressor from the deflate-jni library, which is loaded when the class
 * initializes, and reaches it through a long handle. The constructor allocates the handle, and the
 * compress methods and maxCompressedLength pass it to native code. close or finalize frees it
 * exactly once and zeroes it.
 */
package rensalor;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

public class DeflateCompressor implements Closeable {
    static {
        System.loadLibrary("deflate-jni");
    }

    public long handle;

    public DeflateCompressor(int level) {
        // Map the zlib default and maximum levels onto rensalor's range.
        if (level == -1) {
            // So -1 becomes 6 and 9 becomes 12, while every other level passes through unchanged.
            level = 6;
        } else if (level == 9) {
            level = 12;
        }
        // The constructor throws here, so no instance is left holding a zero handle.
        if ((this.handle = alloc0(level)) == 0) {
            throw new NullPointerException("alloc compressor failed");
        }
    }

    private static native long alloc0(int level);

    private static native void free0(long handle);

    private static native long compressBound0(long handle, long in_bytes);

    private static native int compress0(long handle, byte[] in_bytes, int in_offset, int in_len, byte[] out_bytes, int out_offset, int out_len);

    private static native long compressDirect0(long handle, ByteBuffer in_bytes, long in_offset, ByteBuffer out_bytes, long out_offset);

    /**
     * An upper bound on the output size for len input bytes, used to size out_buf before
     * compressing.
     */
    public final long maxCompressedLength(long len) {
        return compressBound0(this.handle, len);
    }

    public final long compressDirect(MappedByteBuffer in_buf, long in_offset, MappedByteBuffer out_buf, long out_offset) {
        return compressDirect0(this.handle, in_buf, in_offset, out_buf, out_offset);
    }

    @Override
    public final void finalize() {
        close();
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // The lock and zero check let close and finalize both run while freeing the handle only
        // once.
        synchronized (this) {
            if (this.handle != 0) {
                free0(this.handle);
                this.handle = 0;
            }
        }
    }

    public final int compress(byte[] in_buf, int in_len, byte[] out_buf, int out_len) {
        // Both arrays are used from index 0, and the native result is returned as it stands.
        return compress0(this.handle, in_buf, 0, in_len, out_buf, 0, out_len);
    }
}
