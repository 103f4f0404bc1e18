/*
 * Keeps a type spec chunk's type id and writes the chunk back as the raw bytes held by the base
 * class.
 */
package arsc;

import java.nio.ByteBuffer;

/**
 * The type spec chunk of one type: its id and the configuration flags of each entry.
 */
public final class TypeSpecChunk extends DataBindingBase {
    public final int id;

    public TypeSpecChunk(DataBindingBase parent, ByteBuffer chunk) {
        super(parent, chunk);
        // The mask reads byte 8 as 0..255, and an absolute get leaves the buffer position where it
        // was.
        this.id = chunk.get(8) & 0xff;
    }

    @Override
    public byte[] toBytes() {
        return this.raw;
    }
}
