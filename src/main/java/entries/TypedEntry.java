/*
 * read and write handle an 8-byte layout in the buffer's byte order: a 16-bit size, a reserved
 * byte, the type byte, then 32-bit data.
 */
package entries;

import java.nio.ByteBuffer;

/**
 * One resource value (Res_value): its size in bytes, type and 32-bit data.
 */
public final class TypedEntry {
    public final int size;
    public final EntryType type;
    public final int data;

    public TypedEntry(int size, EntryType type, int data) {
        this.size = size;
        this.type = type;
        this.data = data;
    }

    public static TypedEntry read(ByteBuffer buffer) {
        // Masking reads the size as unsigned, 0 to 65535.
        int size = buffer.getShort() & 0xffff;
        // The reserved byte is skipped on read.
        buffer.get();
        EntryType type = EntryType.fromCode(buffer.get() & 0xff);
        return new TypedEntry(size, type, buffer.getInt());
    }

    public void write(ByteBuffer buffer) {
        // write always emits size 8 and a zero reserved byte, whatever size was read.
        buffer.putShort((short) 8);
        buffer.put((byte) 0);
        buffer.put((byte) this.type.code);
        buffer.putInt(this.data);
    }

    @Override
    public String toString() {
        return "TypedEntry{size=" + this.size + ", type=" + this.type + ", data=" + this.data + "}";
    }
}
