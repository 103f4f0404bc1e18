/*
 * Builds a trie keyed by code point: put goes down one level per code point of a glyph, creating
 * nodes on the way, and stores the glyph on the node of its last code point.
 */
package emoji;

import android.util.SparseArray;

import app.font.GlyphEntry;

/**
 * A node of the emoji trie: children by code point, and data, the glyph of the sequence that ends
 * here (null for a prefix only).
 */
public final class EmojiNode {
    public final SparseArray<EmojiNode> children;
    public GlyphEntry data;

    public EmojiNode() {
        // Inner nodes start with room for one child.
        this(1);
    }

    public EmojiNode(int defaultChildrenSize) {
        this.children = new SparseArray<>(defaultChildrenSize);
    }

    /**
     * Adds the glyph under its code points from start to end (inclusive).
     */
    public void put(GlyphEntry glyph, int start, int end) {
        int codepoint = glyph.getCodepoint(start);
        EmojiNode node = children.get(codepoint);
        if (node == null) {
            node = new EmojiNode();
            children.put(codepoint, node);
        }
        // Recursion depth is end - start + 1; e.g. a glyph with three code points put with 0 and 2
        // creates or reuses three nested nodes and sets data on the third.
        if (end > start) {
            node.put(glyph, start + 1, end);
        } else {
            // A later glyph with the same code points overwrites the data here.
            node.data = glyph;
        }
    }
}
