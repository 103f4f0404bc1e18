/*
 * Appendable in-memory ByteSource whose backing array may be larger than its content. size counts
 * the valid prefix of bytes and is what length reports. append grows the array only when the new
 * data does not fit, copying just the used bytes into the larger array.
 */
package app.dorvilin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class GrowableByteSource implements ByteSource {
    public byte[] bytes;

    /**
     * Valid bytes occupy bytes[0, size); anything beyond is spare capacity.
     */
    public int size;

    @Override // app.dorvilin.ByteSource
    public final byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override // app.dorvilin.ByteSource
    public final int readInto(int start, int end, byte[] dest, int destStart, int destEnd) {
        int min = Math.min(end - start, destEnd - destStart);
        System.arraycopy(this.bytes, start, dest, destStart, min);
        return min;
    }

    @Override // app.dorvilin.ByteSource
    public final byte[] copyRange(int start, int end) {
        byte[] copy = new byte[end - start];
        System.arraycopy(this.bytes, start, copy, 0, copy.length);
        return copy;
    }

    @Override // app.dorvilin.ByteSource
    public final int writeTo(int start, int end, FileChannel channel) throws IOException {
        int total = end - start;
        int written = 0;
        while (written < total) {
            // Each pass copies the unwritten tail afresh because channel.write may accept fewer
            // bytes than offered.
            written += channel.write(ByteBuffer.wrap(copyRange(start + written, end)));
        }
        return written;
    }

    @Override // app.dorvilin.ByteSource
    public final void append(byte[] data) {
        int length = data.length;
        int used = this.size;
        byte[] current = this.bytes;
        // Grows only when the used bytes plus the new ones exceed capacity; otherwise the data is
        // copied into spare room in place.
        if (used + length > current.length) {
            int capacity = current.length;
            // Guards the invariant that size never exceeds the array length before computing a new
            // capacity.
            if (used > capacity) {
                throw new AssertionError("Internal error");
            }
            // Grow by half, or to the required size if that is larger.
            int newCapacity = capacity + (capacity >> 1);
            // Capacity 10, used 8, appending 4 gives 15 against 12 required, so 15; capacity 2,
            // used 2, appending 10 gives 3 against 12, so 12.
            int required = length + used;
            if (newCapacity - required < 0) {
                newCapacity = required;
            }
            byte[] grown = new byte[newCapacity];
            System.arraycopy(current, 0, grown, 0, used);
            this.bytes = grown;
        }
        // Writes after the current content, then size moves past the new bytes.
        System.arraycopy(data, 0, this.bytes, this.size, length);
        this.size += length;
    }

    @Override // app.dorvilin.ByteSource
    public final int length() {
        return this.size;
    }
}
