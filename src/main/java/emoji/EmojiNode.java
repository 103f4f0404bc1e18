package emoji;

import android.util.SparseArray;

import app.font.GlyphEntry;

/**
 * One node of the emoji trie: children by code point, and the emoji's glyph when a sequence ends
 * here.
 */
public final class EmojiNode {
    public SparseArray children;
    public GlyphEntry data;

    public EmojiNode() {
        this(1);
    }

    public EmojiNode(int capacity) {
        this.children = new SparseArray(capacity);
    }
}
