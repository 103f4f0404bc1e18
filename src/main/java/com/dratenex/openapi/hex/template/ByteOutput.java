/*
 * Writes typed values at absolute long offsets, taking the byte order on each call rather than
 * from shared state. Unsigned setters accept signed Java types, and bytesAt writes the slice of
 * value picked by start and len.
 */
package com.dratenex.openapi.hex.template;

public interface ByteOutput {
    void i8At(long offset, byte value);

    void u8At(long offset, short value);

    void i16At(long offset, int value, boolean bigEndian);

    void u16At(long offset, int value, boolean bigEndian);

    void i32At(long offset, int value, boolean bigEndian);

    void u32At(long offset, int value, boolean bigEndian);

    void i64At(long offset, long value, boolean bigEndian);

    void u64At(long offset, long value, boolean bigEndian);

    void f32At(long offset, float value, boolean bigEndian);

    void f64At(long offset, double value, boolean bigEndian);

    void bytesAt(long offset, byte[] value, final int start, final int len);
}
