/*
 * Holds any chunk type that read does not recognise and always writes back its bytes exactly as
 * read.
 */
package arsc;

import java.nio.ByteBuffer;

/**
 * A chunk this model does not look into (library, overlayable...): written back as read.
 */
public final class RawChunk extends DataBindingBase {
    public RawChunk(DataBindingBase parent, ByteBuffer chunk) {
        super(parent, chunk);
    }

    @Override
    public byte[] toBytes() {
        return this.raw;
    }
}
