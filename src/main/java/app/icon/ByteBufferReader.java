/*
 * Works over a ByteBuffer in two roles. The no-argument form writes a long option value into a
 * Glide cache key through a reused 8-byte buffer. The other form reads big-endian bytes and ints
 * from a caller's buffer and throws ParserException when the bytes run out.
 */
package app.icon;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

import com.bumptech.glide.load.Option.CacheKeyUpdater;

public final class ByteBufferReader implements CacheKeyUpdater {
    public final ByteBuffer buffer;

    public ByteBufferReader() {
        this.buffer = ByteBuffer.allocate(8);
    }

    @Override // CacheKeyUpdater
    public final void update(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Long value = (Long) obj;
        messageDigest.update(bArr);
        synchronized (this.buffer) {
            ((Buffer) this.buffer).position(0);
            messageDigest.update(this.buffer.putLong(value.longValue()).array());
        }
    }

    public final int readInt() throws ParserException {
        // For example, bytes 0x12, 0x34, 0x56 and 0x78 give 0x12345678. The first byte needs no
        // mask because the shift by 24 drops its sign-extended bits.
        return (readByte() << 24) | ((readByte() & 0xff) << 16) | ((readByte() & 0xff) << 8) | (readByte() & 0xff);
    }

    public final int readByte() throws ParserException {
        if (this.buffer.remaining() >= 1) {
            // Returns the signed byte, from -128 to 127.
            return this.buffer.get();
        }
        throw new ParserException("Unexpectedly reached end of a file");
    }

    public ByteBufferReader(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }
}
