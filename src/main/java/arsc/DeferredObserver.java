/*
 * Builds the package level of the chunk tree. It parses the package header, reads every child
 * chunk and sorts each into one of five places: type strings, key strings, one type spec per type
 * id, a set of type chunks per type id, or other chunks. TypeChunk.setEntries calls markDirty.
 * From then on toBytes no longer returns the bytes as read. Instead it reassembles the package
 * from its children in a fixed order and rewrites the two string pool offsets in the header.
 */
package arsc;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A package chunk: id, name, the type and key string pools, and the type spec and type chunks
 * grouped by type id. It is written back as read until markDirty is called.
 */
public final class DeferredObserver extends DataBindingBase {
    public final int id;
    public final String name;
    public ScrollChangeListener typeStrings;
    public ScrollChangeListener keyStrings;
    public final TreeMap typeChunks = new TreeMap();
    public final TreeMap typeSpecs = new TreeMap();
    public final ArrayList others = new ArrayList();
    public boolean dirty;

    public DeferredObserver(DataBindingBase parent, ByteBuffer chunk) {
        super(parent, chunk);
        this.id = chunk.getInt(8);
        StringBuilder sb = new StringBuilder();
        // The name holds up to 128 UTF-16 units starting at offset 12 and ends at the first zero
        // unit.
        for (int i = 0; i < 128; i++) {
            char c = chunk.getChar(12 + i * 2);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        this.name = sb.toString();
        // Offsets 268 and 276 follow the 256-byte name and give where each string pool starts,
        // relative to the chunk. They are the only way the loop below tells the two pools apart.
        int typeStringsOffset = chunk.getInt(268);
        int keyStringsOffset = chunk.getInt(276);
        ((Buffer) chunk).position(this.headerSize);
        while (chunk.remaining() > 0) {
            int offset = chunk.position();
            DataBindingBase child = DataBindingBase.read(chunk, this);
            // A string pool at neither recorded offset falls through to others.
            if (child instanceof ScrollChangeListener && offset == typeStringsOffset) {
                this.typeStrings = (ScrollChangeListener) child;
            } else if (child instanceof ScrollChangeListener && offset == keyStringsOffset) {
                this.keyStrings = (ScrollChangeListener) child;
            } else if (child instanceof TypeSpecChunk) {
                // A second spec with the same id replaces the first.
                this.typeSpecs.put(((TypeSpecChunk) child).id, child);
            } else if (child instanceof TypeChunk) {
                int typeId = ((TypeChunk) child).id;
                Set set = (Set) this.typeChunks.get(typeId);
                if (set == null) {
                    // LinkedHashSet keeps the configurations in file order, and toBytes reproduces
                    // that order.
                    set = new LinkedHashSet();
                    this.typeChunks.put(typeId, set);
                }
                set.add(child);
            } else {
                this.others.add(child);
            }
        }
    }

    public Collection getTypeChunks(int typeId) {
        Set set = (Set) this.typeChunks.get(typeId);
        return set == null ? Collections.EMPTY_SET : set;
    }

    public ScrollChangeListener getTypeStrings() {
        return this.typeStrings;
    }

    /**
     * Called when chunk (a child of this package) changed or is about to be removed: from then on
     * the package is rebuilt from its chunks when written.
     */
    public void markDirty(DataBindingBase chunk) {
        this.dirty = true;
    }

    @Override
    public byte[] toBytes() {
        if (!this.dirty) {
            return this.raw;
        }
        // Written in this order: type strings, key strings, then each type id in ascending order
        // with its spec followed by its type chunks, then all other children. Both pools must be
        // set by this point.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] types = this.typeStrings.toBytes();
        body.write(types, 0, types.length);
        byte[] keys = this.keyStrings.toBytes();
        body.write(keys, 0, keys.length);
        // Taking the union of keys means a type with chunks but no spec, or a spec but no chunks,
        // is still written.
        TreeSet ids = new TreeSet(this.typeSpecs.keySet());
        ids.addAll(this.typeChunks.keySet());
        for (Object typeId : ids) {
            DataBindingBase spec = (DataBindingBase) this.typeSpecs.get(typeId);
            if (spec != null) {
                byte[] bytes = spec.toBytes();
                body.write(bytes, 0, bytes.length);
            }
            for (Object item : getTypeChunks((Integer) typeId)) {
                byte[] bytes = ((DataBindingBase) item).toBytes();
                body.write(bytes, 0, bytes.length);
            }
        }
        for (Object item : this.others) {
            byte[] bytes = ((DataBindingBase) item).toBytes();
            body.write(bytes, 0, bytes.length);
        }
        ByteBuffer out = newChunk(this.headerSize + body.size());
        // The type strings now start right after the header and the key strings right after them.
        // For example, headerSize 288 with 1000 bytes of type strings gives 288 and 1288. All
        // other header fields stay as read, through newChunk.
        out.putInt(268, this.headerSize);
        out.putInt(276, this.headerSize + types.length);
        ((Buffer) out).position(this.headerSize);
        out.put(body.toByteArray());
        return out.array();
    }
}
