/*
 * Reads one glyph's record from a binary font table in a ByteBuffer, where an int stored at a
 * position is an offset added to that position. getTable finds the record through the font's glyph
 * list and points a per-thread accessor at it. getCodepoint and toString then read the record's
 * fields through that accessor.
 */
package app.font;

import accessibility.tags.AccessibilityTagIterator;
import accessibility.tags.FontFile;
import accessibility.tags.ReusableTable;
import aterm.terminal.MultiRoleHolder;

import java.nio.ByteBuffer;

public final class GlyphEntry {
	/**
	 * Shared by every GlyphEntry on a thread. Each getTable call repositions it, so a returned
	 * accessor stays valid only until that thread's next getTable call.
	 */
	public static final ThreadLocal accessorCache = new ThreadLocal<>();
	
	public final MultiRoleHolder holder;
	public final int glyphIndex;
	public volatile int cachedOffset = 0;

    public GlyphEntry(MultiRoleHolder info, int glyphIndex) {
        this.holder = info;
        this.glyphIndex = glyphIndex;
    }

	public final int getCodepoint(int index) {
		AccessibilityTagIterator accessor = getTable();
		int offset = accessor.readShort(16);
		int codepoint = 0;
		// A zero slot offset means the field is absent, so 0 is returned.
		if (offset != 0) {
			ByteBuffer buffer = (ByteBuffer) accessor.collection;
			// With accessor.index 100 and slot offset 8 the position is 108. If the int there is
			// 20, the vector starts at 128, its length int is skipped, and element index sits at
			// 132 + 4 * index.
			codepoint = buffer.getInt(
					buffer.getInt(
							offset + accessor.index) +
						offset +
						accessor.index +
						4 +
						index *
						4);
		}
		return codepoint;
	}

	public final ReusableTable getTable() {
		ThreadLocal cache = accessorCache;
		ReusableTable accessor = (ReusableTable)cache.get();
        if (accessor == null) {
            accessor = new ReusableTable();
            cache.set(accessor);
        }
		FontFile font = (FontFile)holder.first;
        int listOffset = font.readShort(6);
        if (listOffset != 0) {
            // position of the glyph list vector, then of this glyph's entry in it
            int vectorPos = listOffset + font.index;
            int vectorStart = ((ByteBuffer) font.collection).getInt(vectorPos) + vectorPos + 4;
            // Entries are 4-byte relative offsets, so glyph 3 reads its offset at vectorStart +
            // 12.
            int entryPos = glyphIndex * 4 + vectorStart;
            int offset = ((ByteBuffer) font.collection).getInt(entryPos) + entryPos;

            accessor.collection = (ByteBuffer) font.collection;
            if (accessor.collection != null) {
                accessor.index = offset;
                // The vtable sits below the record by the int stored at the record's start: a
                // record at 200 holding 12 puts it at 188.
                int vtable = accessor.vtableStart = offset - ((ByteBuffer) accessor.collection).getInt(offset);
                accessor.vtableSize = ((ByteBuffer) accessor.collection).getShort(vtable);
            } else {
                accessor.index = 0;
                accessor.vtableStart = 0;
                accessor.vtableSize = 0;
            }
        }
        return accessor;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", id:");
		AccessibilityTagIterator accessor = getTable();
		int offset = accessor.readShort(4);
		sb.append(
			Integer.toHexString(
				offset != 0 ? ((ByteBuffer) accessor.collection).getInt(offset + accessor.index) : 0));
		sb.append(", codepoints:");
		accessor = getTable();
		offset = accessor.readShort(16);
		int size = 0;
		// The codepoint count is the length int at the start of the slot-16 vector.
		if (offset != 0) {
			int vectorPos = offset + accessor.index;
			size = ((ByteBuffer) accessor.collection).getInt(
					((ByteBuffer) accessor.collection).getInt(vectorPos) + vectorPos);
		}
		for (int i = 0; i < size; ++i) {
			sb.append(
				Integer.toHexString(
					getCodepoint(i)));
			sb.append(" ");
		}
		return sb.toString();
	}
}
