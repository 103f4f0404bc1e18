/*
 * Reads a flatbuffer table's vtable out of the shared buffer: a subclass is placed by setting
 * collection, index, vtableStart and vtableSize, and readShort then looks up field offsets, while
 * the tag methods reuse index as a plain view tag key.
 */
package accessibility.tags;

import android.view.View;

import java.nio.ByteBuffer;

/**
 * A flatbuffer table of the emoji font's metadata: collection is the buffer, index the table
 * position, vtableStart and vtableSize its vtable. readShort(slot) gives the field offset, 0 for a
 * field the table does not have.
 */
public abstract class MetadataTable extends AccessibilityTagIterator {
    public int vtableStart;
    public int vtableSize;

    protected MetadataTable() {
        super(0);
    }

    @Override
    public int readShort(int offset) {
        // A slot at or past vtableSize lies outside this table's vtable, so it reads as 0 rather
        // than reading bytes beyond the vtable.
        if (offset < vtableSize) {
            return ((ByteBuffer) collection).getShort(vtableStart + offset);
        }
        return 0;
    }

    /**
     * The view-tag role of the base class does not apply to a metadata table; these keep the tag
     * under index as a plain view tag.
     */
    @Override
    public Object getTagValue(View view) {
        return view.getTag(index);
    }

    @Override
    public void setTagValue(View view, Object value) {
        view.setTag(index, value);
    }

    @Override
    public boolean isSameValue(Object current, Object value) {
        // Null-safe equality: a null current value matches only a null value.
        return current == null ? value == null : current.equals(value);
    }
}
