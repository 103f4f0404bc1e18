/*
 * Parses one chunk of a resources.arsc buffer into the subclass that matches its type code, and
 * keeps a copy of the chunk's bytes. read is the single entry point. It checks the 8-byte header,
 * cuts a little-endian slice of exactly the chunk's size, advances the caller's buffer and
 * dispatches on the type. Container subclasses call read again on their own slice with themselves
 * as parent, which builds a tree. toBytes writes each node back, and newChunk lets a node that
 * rebuilds itself reuse its original header.
 */
package arsc;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One chunk of a compiled resource file (resources.arsc): a little-endian header of type,
 * header size and total size, then the body. raw holds the chunk's bytes as read.
 */
public abstract class DataBindingBase {
    public static final int STRING_POOL = 0x0001;
    public static final int TABLE = 0x0002;
    public static final int PACKAGE = 0x0200;
    public static final int TYPE = 0x0201;
    public static final int TYPE_SPEC = 0x0202;

    public final DataBindingBase parent;
    public final int type;
    public final int headerSize;
    public final byte[] raw;

    public DataBindingBase(DataBindingBase parent, ByteBuffer chunk) {
        this.parent = parent;
        // Both header fields are unsigned 16-bit values, hence the mask. The absolute reads leave
        // the chunk's position untouched for the subclass constructor.
        this.type = chunk.getShort(0) & 0xffff;
        this.headerSize = chunk.getShort(2) & 0xffff;
        this.raw = new byte[chunk.limit()];
        // Copying through a duplicate from position 0 up to the limit keeps the whole chunk,
        // header included, without moving the position the subclass parses from.
        ByteBuffer copy = chunk.duplicate();
        ((Buffer) copy).position(0);
        copy.get(this.raw);
    }

    /**
     * Reads the chunk at the buffer's position and moves the position past it.
     */
    public static DataBindingBase read(ByteBuffer buffer, DataBindingBase parent) {
        int start = buffer.position();
        if (buffer.remaining() < 8) {
            throw new IllegalStateException("Truncated chunk at " + start);
        }
        int type = buffer.getShort(start) & 0xffff;
        int size = buffer.getInt(start + 4);
        // size counts the header too, so anything under 8 is malformed. A size beyond the
        // remaining bytes would run into data that is not part of this chunk.
        if (size < 8 || size > buffer.remaining()) {
            throw new IllegalStateException("Bad chunk size " + size + " at " + start);
        }
        // The slice starts at the chunk, so every offset a subclass reads is relative to the chunk
        // start. A slice does not inherit byte order, hence the explicit little-endian.
        ByteBuffer chunk = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) chunk).limit(size);
        ((Buffer) buffer).position(start + size);
        switch (type) {
            case STRING_POOL:
                return new ScrollChangeListener(parent, chunk);
            case TABLE:
                return new ArchiveObserver(parent, chunk);
            case PACKAGE:
                return new DeferredObserver(parent, chunk);
            case TYPE:
                return new TypeChunk(parent, chunk);
            case TYPE_SPEC:
                return new TypeSpecChunk(parent, chunk);
            default:
                return new RawChunk(parent, chunk);
        }
    }

    /**
     * The chunk as it is to be written back.
     */
    public abstract byte[] toBytes();

    /**
     * A buffer holding this chunk's header as read, with the total size set to size.
     */
    public ByteBuffer newChunk(int size) {
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        out.put(this.raw, 0, this.headerSize);
        out.putInt(4, size);
        return out;
    }
}
