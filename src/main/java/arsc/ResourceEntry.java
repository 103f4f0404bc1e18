/*
 * Decodes one entry from a type chunk's entry area and encodes it again. read picks one of three
 * layouts by flags. Compact packs the key and value into 8 bytes. Simple has a header followed by
 * one value. Complex has a header, a parent id, a count, then count name/value pairs. The chunk
 * back-reference lets getName reach the package's key strings. toBytes always writes the simple or
 * complex form, so a compact entry grows when written. copy builds the replacement entries that
 * setEntries receives.
 */
package arsc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.editor.ui.FindReplaceState;

import entries.EntryType;
import entries.TypedEntry;

import util.IntSparseArray;

/**
 * One entry of a type chunk: its key (an index into the package's key strings) and either a single
 * value or, for complex entries (styles, arrays, attrs, plurals), a parent id and a bag of values
 * keyed by attribute or item id.
 */
public final class ResourceEntry {
    public static final int FLAG_COMPLEX = 0x01;
    public static final int FLAG_COMPACT = 0x08;

    public final TypeChunk chunk;
    public final int key;
    public final int flags;
    public final int parentId;
    public final TypedEntry value;
    public final IntSparseArray bag;

    public ResourceEntry(TypeChunk chunk, int key, int flags, int parentId, TypedEntry value, IntSparseArray bag) {
        this.chunk = chunk;
        this.key = key;
        this.flags = flags;
        this.parentId = parentId;
        this.value = value;
        this.bag = bag;
    }

    public static ResourceEntry read(TypeChunk chunk, ByteBuffer buffer, int offset) {
        int size = buffer.getShort(offset) & 0xffff;
        int flags = buffer.getShort(offset + 2) & 0xffff;
        // Example: size 0x0005 and flags 0x0308 give key 5, type code 3, and data from the next 32
        // bits. COMPACT is stripped from the stored flags so that toBytes writes a regular entry.
        if ((flags & FLAG_COMPACT) != 0) {
            // key in the size field, value type in the high byte of flags
            TypedEntry value = new TypedEntry(8, EntryType.fromCode(flags >> 8), buffer.getInt(offset + 4));
            return new ResourceEntry(chunk, size, flags & 0xff & ~FLAG_COMPACT, 0, value, null);
        }
        int key = buffer.getInt(offset + 4);
        if ((flags & FLAG_COMPLEX) == 0) {
            ByteBuffer value = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            ((java.nio.Buffer) value).position(offset + size);
            return new ResourceEntry(chunk, key, flags, 0, TypedEntry.read(value), null);
        }
        int parentId = buffer.getInt(offset + 8);
        int count = buffer.getInt(offset + 12);
        IntSparseArray bag = new IntSparseArray(count);
        ByteBuffer maps = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ((java.nio.Buffer) maps).position(offset + size);
        // Each pair is a 4-byte name followed by its value, and the pairs follow one another with
        // no gaps.
        for (int i = 0; i < count; i++) {
            int name = maps.getInt();
            bag.put(name, TypedEntry.read(maps));
        }
        return new ResourceEntry(chunk, key, flags, parentId, null, bag);
    }

    public String getName() {
        return (String) this.chunk.getPackage().keyStrings.strings.get(this.key);
    }

    /**
     * A builder (the entry-builder role of FindReplaceState) that starts from this entry: options
     * holds this entry, state its value and queryText its bag.
     */
    public FindReplaceState toBuilder() {
        FindReplaceState builder = new FindReplaceState(0);
        builder.options = this;
        builder.state = this.value;
        builder.queryText = this.bag;
        return builder;
    }

    /**
     * This entry with other contents: a bag makes it complex, a single value simple.
     */
    public ResourceEntry copy(TypedEntry value, IntSparseArray bag) {
        // Flags follow the kind of content. A non-null bag sets COMPLEX and drops value; otherwise
        // COMPLEX is cleared. Other flag bits and parentId are kept.
        int flags = bag != null ? this.flags | FLAG_COMPLEX : this.flags & ~FLAG_COMPLEX;
        return new ResourceEntry(this.chunk, this.key, flags, this.parentId, bag != null ? null : value, bag);
    }

    public byte[] toBytes() {
        if (this.bag == null) {
            // The buffer holds an 8-byte header plus an 8-byte value. Its size is fixed, so
            // value.write has to fill exactly 8 bytes.
            ByteBuffer out = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            out.putShort((short) 8);
            out.putShort((short) this.flags);
            out.putInt(this.key);
            this.value.write(out);
            return out.array();
        }
        // A 16-byte complex header plus 12 bytes per pair, so 3 pairs take 52 bytes. Pairs are
        // written in the bag's array order.
        ByteBuffer out = ByteBuffer.allocate(16 + this.bag.size * 12).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 16);
        out.putShort((short) this.flags);
        out.putInt(this.key);
        out.putInt(this.parentId);
        out.putInt(this.bag.size);
        for (int i = 0; i < this.bag.size; i++) {
            out.putInt(this.bag.keys[i]);
            ((TypedEntry) this.bag.values[i]).write(out);
        }
        return out.array();
    }
}
