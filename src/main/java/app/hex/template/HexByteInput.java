/*
 * Reads fixed-size integers, floats and byte ranges at absolute offsets of a SpannedBuffer. Each
 * multi-byte read copies its bytes into scratch with getBytes and hands them to one of two c_2
 * helpers, picked by the per-call flag or, in the overloads without one, by bigEndianFlag. cursor
 * is only stored, set and advanced by position and skip; no read here uses or moves it. Because
 * every multi-byte read refills scratch, one read must finish decoding before the next read on the
 * same instance starts.
 */
package app.hex.template;

import com.bumptech.glide.c_2;
import com.dratenex.openapi.hex.template.ByteInput;

import app.commons.hex.SpannedBuffer;

/**
 * {@link ByteInput} that reads from a {@link SpannedBuffer}. Multi-byte values are copied into a
 * shared 8-byte scratch array and decoded from there.
 */
public final class HexByteInput implements ByteInput {

    public final SpannedBuffer source;

    /** Byte order used by the reads that take no explicit flag; little-endian until {@link #bigEndian()}. */
    public boolean bigEndianFlag = false;

    public long cursor = 0L;

    /** Scratch byte buffer reused across decoders to avoid per-call allocation. */
    public final byte[] scratch = new byte[8];

    public HexByteInput(final SpannedBuffer source) {
        this.source = source;
    }

    @Override
    public long position() {
        return cursor;
    }

    @Override
    public void position(final long pos) {
        this.cursor = pos;
    }

    @Override
    public void skip(final long bytes) {
        this.cursor += bytes;
    }

    @Override
    public long length() {
        // Taken from the source's pieces, the same length bytesAt clips against.
        return source.pieces.length;
    }

    @Override
    public boolean isBigEndian() {
        return bigEndianFlag;
    }

    @Override
    public void bigEndian() {
        this.bigEndianFlag = true;
    }

    @Override
    public void littleEndian() {
        this.bigEndianFlag = false;
    }

    @Override
    public byte i8At(final long offset) {
        return source.byteAt(offset);
    }

    @Override
    public short u8At(final long offset) {
        // Masking makes the byte unsigned, so 0xFF gives 255 rather than -1.
        return (short) (source.byteAt(offset) & 0xFF);
    }

    /**
     * Overloads without a flag use the current bigEndianFlag, as set by bigEndian() and
     * littleEndian().
     */
    @Override
    public short i16At(final long offset) {
        return i16At(offset, bigEndianFlag);
    }

    @Override
    public short i16At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 2L, scratch);
        return bigEndian ? c_2.C(scratch) : c_2.D(scratch);
    }

    @Override
    public int u16At(final long offset) {
        return u16At(offset, bigEndianFlag);
    }

    @Override
    public int u16At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 2L, scratch);
        final int v = bigEndian ? c_2.C(scratch) : c_2.D(scratch);
        // Keeps the low 16 bits as a non-negative int, so -2 becomes 65534.
        return v & 0xFFFF;
    }

    @Override
    public int i32At(final long offset) {
        return i32At(offset, bigEndianFlag);
    }

    @Override
    public int i32At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 4L, scratch);
        return bigEndian ? c_2.x(scratch) : c_2.y(scratch);
    }

    @Override
    public long u32At(final long offset) {
        return u32At(offset, bigEndianFlag);
    }

    @Override
    public long u32At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 4L, scratch);
        final int v = bigEndian ? c_2.x(scratch) : c_2.y(scratch);
        // The long mask turns -1 into 4294967295.
        return v & 0xFFFFFFFFL;
    }

    @Override
    public long i64At(final long offset) {
        return i64At(offset, bigEndianFlag);
    }

    @Override
    public long i64At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 8L, scratch);
        return bigEndian ? c_2.A(scratch) : c_2.B(scratch);
    }

    @Override
    public long u64At(final long offset) {
        return u64At(offset, bigEndianFlag);
    }

    @Override
    public long u64At(final long offset, final boolean bigEndian) {
        // Java has no unsigned 64-bit type, so the raw signed value is returned.
        return i64At(offset, bigEndian);
    }

    @Override
    public float f32At(final long offset) {
        return f32At(offset, bigEndianFlag);
    }

    @Override
    public float f32At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 4L, scratch);
        final int bits = bigEndian ? c_2.x(scratch) : c_2.y(scratch);
        // The four bytes are taken as an IEEE 754 bit pattern, not converted as an integer value.
        return Float.intBitsToFloat(bits);
    }

    @Override
    public double f64At(final long offset) {
        return f64At(offset, bigEndianFlag);
    }

    @Override
    public double f64At(final long offset, final boolean bigEndian) {
        source.getBytes(offset, offset + 8L, scratch);
        final long bits = bigEndian ? c_2.A(scratch) : c_2.B(scratch);
        return Double.longBitsToDouble(bits);
    }

    @Override
    public byte[] bytesAt(final long offset, final int n) {
        final long len = source.pieces.length;
        // Clip the requested range to the end of the data.
        final int clipped = (int) (offset + n > len ? (len - offset) : n);
        // Example: length 100, offset 90 and n 20 give clipped 10 and read 90 to 100, so the
        // result can be shorter than n.
        source.checkRange(offset, "byteRange", offset + clipped);
        return source.pieces.readRange(offset, offset + clipped);
    }

    @Override
    public int bytesAt(final long offset, final int n, final byte[] dst) {
        // Unlike the array-returning form, this passes offset + n unclipped and returns whatever
        // getBytes returns.
        return source.getBytes(offset, offset + n, dst);
    }

    @Override
    public long find(final long from, final long to, final byte[] needle) {
        final long[] hit = source.search(from, to, needle);
        // A null search result becomes -1; otherwise the first element of the result is returned.
        return hit == null ? -1L : hit[0];
    }
}
