/*
 * Parses a type chunk: the configuration record, then an entry offset table in one of three
 * encodings, then each entry through ResourceEntry.read into a sparse map keyed by entry index.
 * The package parent supplies type and key names. setEntries replaces the map wholesale and marks
 * this chunk and its package dirty, the only way a rebuilt chunk gets written. toBytes then writes
 * a dense 32-bit table with entries in map order.
 */
package arsc;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import entries.TypedEntry;

import util.IntSparseArray;

/**
 * The values of one type in one configuration. entries maps an entry index to its
 * ResourceEntry; indices without a value in this configuration are absent.
 */
public final class TypeChunk extends DataBindingBase {
    public static final int FLAG_SPARSE = 0x01;
    public static final int FLAG_OFFSET16 = 0x02;
    public static final int NO_ENTRY = 0xffffffff;

    /** the type id; typeId is the same number */
    public final int id;
    public final int typeId;
    public final int entryCount;
    public final ResourceConfig config;
    public IntSparseArray entries = new IntSparseArray();
    public boolean dirty;

    public TypeChunk(DataBindingBase parent, ByteBuffer chunk) {
        super(parent, chunk);
        // The type id is a single byte counted from 1, which is why getTypeName indexes the type
        // strings with id - 1.
        this.id = chunk.get(8) & 0xff;
        this.typeId = this.id;
        int flags = chunk.get(9) & 0xff;
        this.entryCount = chunk.getInt(12);
        int entriesStart = chunk.getInt(16);
        int configSize = chunk.getInt(20);
        byte[] config = new byte[configSize];
        ByteBuffer copy = chunk.duplicate();
        ((Buffer) copy).position(20);
        copy.get(config);
        this.config = new ResourceConfig(config);
        if ((flags & FLAG_SPARSE) != 0) {
            for (int i = 0; i < this.entryCount; i++) {
                // Sparse table: each element is a 16-bit index plus a 16-bit offset in 4-byte
                // units, so 0x0003 with 0x0002 is entry 3 at entriesStart + 8.
                int index = chunk.getShort(this.headerSize + i * 4) & 0xffff;
                int offset = (chunk.getShort(this.headerSize + i * 4 + 2) & 0xffff) * 4;
                this.entries.put(index, ResourceEntry.read(this, chunk, entriesStart + offset));
            }
        } else if ((flags & FLAG_OFFSET16) != 0) {
            for (int i = 0; i < this.entryCount; i++) {
                // 16-bit offsets are in 4-byte units, and 0xffff marks an absent entry.
                int offset = chunk.getShort(this.headerSize + i * 2) & 0xffff;
                if (offset != 0xffff) {
                    this.entries.put(i, ResourceEntry.read(this, chunk, entriesStart + offset * 4));
                }
            }
        } else {
            for (int i = 0; i < this.entryCount; i++) {
                int offset = chunk.getInt(this.headerSize + i * 4);
                if (offset != NO_ENTRY) {
                    this.entries.put(i, ResourceEntry.read(this, chunk, entriesStart + offset));
                }
            }
        }
    }

    public DeferredObserver getPackage() {
        return (DeferredObserver) this.parent;
    }

    public String getTypeName() {
        return (String) getPackage().getTypeStrings().strings.get(this.id - 1);
    }

    public ResourceEntry getEntry(int index) {
        return (ResourceEntry) this.entries.get(index);
    }

    /**
     * The entry index whose key name is name, or -1.
     */
    public int indexOfKey(String name) {
        // Scans the present entries in array order; the first whose key name matches wins.
        for (int i = 0; i < this.entries.size; i++) {
            if (((ResourceEntry) this.entries.values[i]).getName().equals(name)) {
                return this.entries.keys[i];
            }
        }
        return -1;
    }

    public void setEntries(IntSparseArray entries) {
        this.entries = entries;
        this.dirty = true;
        getPackage().markDirty(this);
    }

    /**
     * Written back dense: one 32-bit offset per entry index.
     */
    @Override
    public byte[] toBytes() {
        if (!this.dirty) {
            return this.raw;
        }
        // Keeps the original entryCount but grows it to cover the last key, which is taken as the
        // largest. For example, entryCount 10 with last key 12 gives 13 slots.
        int count = Math.max(this.entryCount, this.entries.size == 0 ? 0 : this.entries.keys[this.entries.size - 1] + 1);
        int[] offsets = new int[count];
        java.util.Arrays.fill(offsets, NO_ENTRY);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < this.entries.size; i++) {
            offsets[this.entries.keys[i]] = data.size();
            byte[] bytes = ((ResourceEntry) this.entries.values[i]).toBytes();
            data.write(bytes, 0, bytes.length);
        }
        int entriesStart = this.headerSize + count * 4;
        ByteBuffer out = newChunk(entriesStart + data.size());
        // Flags are cleared because the table written here is always dense with 32-bit offsets
        // relative to entriesStart.
        out.put(9, (byte) 0);
        out.putInt(12, count);
        out.putInt(16, entriesStart);
        ((Buffer) out).position(this.headerSize);
        for (int offset : offsets) {
            out.putInt(offset);
        }
        out.put(data.toByteArray());
        return out.array();
    }
}
