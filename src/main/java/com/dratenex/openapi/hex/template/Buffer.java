/*
 * Declares random access by int index to stored bytes, ints and longs, plus a position that can be
 * read and moved.
 */
package com.dratenex.openapi.hex.template;

public interface Buffer {
    int position();

    void position(int position);

    int getByte(int index);

    void putByte(int index, int value);

    int getInt(int index);

    void putInt(int index, int value);

    long getLong(int index);

    void putLong(int index, long value);
}
