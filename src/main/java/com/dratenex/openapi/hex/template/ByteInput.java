/*
 * Gives read access to a byte source addressed by long offsets. It has a movable position with
 * skip, a switchable default byte order, a total length, a forward search for a byte pattern, and
 * typed reads at absolute offsets. Unsigned reads return the next wider signed Java type, as u8At
 * returning short and u32At returning long.
 */
package com.dratenex.openapi.hex.template;

public interface ByteInput {
    // position

    long position();

    void position(long position);

    boolean isBigEndian();

    void bigEndian();

    void littleEndian();

    /**
     * GroupNode calls this after reading each field, moving the position by the field's length so
     * the next field starts right after it.
     */
    void skip(long num);

    // length

    long length();

    // forward search

    long find(long start, long end, byte[] bs);

    // int
    byte i8At(long offset);

    short u8At(long offset);

    short i16At(long offset);

    short i16At(long offset, boolean bigEndian);

    int u16At(long offset);

    int u16At(long offset, boolean bigEndian);

    int i32At(long offset);

    int i32At(long offset, boolean bigEndian);

    long u32At(long offset);

    long u32At(long offset, boolean bigEndian);

    long i64At(long offset);

    long i64At(long offset, boolean bigEndian);

    long u64At(long offset);

    long u64At(long offset, boolean bigEndian);

    // float
    float f32At(long offset);

    float f32At(long offset, final boolean isBigEndian);

    double f64At(long offset);

    double f64At(long offset, final boolean isBigEndian);

    // bytes

    byte[] bytesAt(long offset, final int length);

    int bytesAt(long offset, final int length, byte[] dst);

}
