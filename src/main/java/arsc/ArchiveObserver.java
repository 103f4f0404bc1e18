/*
 * Parses and rebuilds a resources.arsc table chunk. The constructor walks the child chunks after
 * the header and sorts each into the string pool, the package map or a leftover list. toBytes
 * writes them back in that fixed order under a fresh header with an updated package count.
 */
package arsc;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The table chunk of resources.arsc: the global string pool that string values index, then one
 * package chunk per package, keyed here by package id.
 */
public final class ArchiveObserver extends DataBindingBase {
    public ScrollChangeListener stringPool;
    /**
     * Insertion order is kept, so packages are written back in the order they were read. A
     * repeated id replaces the earlier package but keeps its first position.
     */
    public final LinkedHashMap packages = new LinkedHashMap();
    /**
     * Chunks that are neither the first string pool nor a package, including any later string
     * pool.
     */
    public final ArrayList others = new ArrayList();

    public ArchiveObserver(DataBindingBase parent, ByteBuffer chunk) {
        super(parent, chunk);
        ((Buffer) chunk).position(this.headerSize);
        while (chunk.remaining() > 0) {
            // Each read must advance chunk's position, or the loop never ends.
            DataBindingBase child = DataBindingBase.read(chunk, this);
            if (child instanceof ScrollChangeListener && this.stringPool == null) {
                this.stringPool = (ScrollChangeListener) child;
            } else if (child instanceof DeferredObserver) {
                this.packages.put(((DeferredObserver) child).id, child);
            } else {
                this.others.add(child);
            }
        }
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (this.stringPool != null) {
            byte[] bytes = this.stringPool.toBytes();
            body.write(bytes, 0, bytes.length);
        }
        // values() follows the map's insertion order.
        for (Object item : this.packages.values()) {
            byte[] bytes = ((DataBindingBase) item).toBytes();
            body.write(bytes, 0, bytes.length);
        }
        // Leftover chunks always come after the packages, so a chunk that sat between packages in
        // the input moves to the end.
        for (Object item : this.others) {
            byte[] bytes = ((DataBindingBase) item).toBytes();
            body.write(bytes, 0, bytes.length);
        }
        ByteBuffer out = newChunk(this.headerSize + body.size());
        // Offset 8 follows the 8-byte chunk header and holds the package count, rewritten here
        // from the map's size.
        out.putInt(8, this.packages.size());
        ((Buffer) out).position(this.headerSize);
        // The body goes right after the header; apart from the count, the header bytes are
        // whatever newChunk produced.
        out.put(body.toByteArray());
        return out.array();
    }
}
