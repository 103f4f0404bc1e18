/*
 * ByteArrayOutputStream that exposes its internal array and count, so written bytes can be read or
 * wrapped without the copy that toByteArray makes. The kind argument of the two-argument
 * constructor is ignored.
 */
package commons.text;

import java.io.ByteArrayOutputStream;

/**
 * Growable byte buffer that AppUtils.writeValue fills for a list or map before it writes the
 * length in front; its buffer and count are read directly. The second constructor argument is
 * the kind of the merged class this was part of: only kind 1, the byte buffer, is used.
 */
public final class ByteOutput extends ByteArrayOutputStream {

    public ByteOutput(int size, int kind) {
        super(size);
    }

    /**
     * The array may be longer than getCount; only the first count bytes are data. A write that
     * grows the stream replaces the array, so a reference taken earlier goes stale.
     */
    public byte[] getBuffer() {
        return buf;
    }

    public int getCount() {
        return count;
    }

    public ByteOutput() {
        super();
    }

    /**
     * The bytes written so far, without a copy.
     */
    public java.nio.ByteBuffer toByteBuffer() {
        return java.nio.ByteBuffer.wrap(buf, 0, count);
    }

    public java.io.ByteArrayInputStream toInputStream() {
        return new java.io.ByteArrayInputStream(buf, 0, count);
    }
}
