/*
 * In-memory ByteSource over one plain array whose length is the content length. Reads and copies
 * are direct array copies. append swaps in a new array sized exactly to the old plus the new data,
 * so every append copies all existing bytes.
 */
package app.dorvilin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class ByteArraySource implements ByteSource {
    public byte[] bytes;

    @Override // app.dorvilin.ByteSource
    public final byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override // app.dorvilin.ByteSource
    public final int readInto(int start, int end, byte[] dest, int destStart, int destEnd) {
        // Copies the smaller of the source range and the destination space; a 10-byte range into 4
        // free slots copies 4 and returns 4.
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
            // channel.write may take fewer bytes than offered, so each pass copies only the
            // unwritten tail into a fresh buffer; an empty range skips the loop and returns 0.
            written += channel.write(ByteBuffer.wrap(copyRange(start + written, end)));
        }
        return written;
    }

    @Override // app.dorvilin.ByteSource
    public final void append(byte[] data) {
        byte[] current = this.bytes;
        int length = current.length;
        byte[] grown = new byte[data.length + length];
        System.arraycopy(current, 0, grown, 0, length);
        System.arraycopy(data, 0, grown, length, data.length);
        this.bytes = grown;
    }

    @Override // app.dorvilin.ByteSource
    public final int length() {
        return this.bytes.length;
    }
}
