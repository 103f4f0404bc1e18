/*
 * A mutable cursor over an EmojiNode trie; reset returns it to the root in state 1 but leaves
 * flushNode and lastCodePoint with their last values.
 */
package emoji;

import java.nio.ByteBuffer;

import accessibility.tags.AccessibilityTagIterator;

/**
 * Walk state of the emoji scan over the trie: state 2 while inside a candidate sequence, the node
 * reached and its depth, the node of the last finished emoji and the last code point seen.
 */
public final class EmojiStateMachine {
    public int state = 1;
    public final EmojiNode rootNode;
    public EmojiNode currentNode;
    public EmojiNode flushNode;
    public int currentDepth;
    public int lastCodePoint;

    public EmojiStateMachine(EmojiNode rootNode) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
    }

    public void reset() {
        state = 1;
        currentNode = rootNode;
        currentDepth = 0;
    }

    /**
     * A single code point is drawn as an emoji when its metadata marks it as emoji by default
     * (table field 6) or when an emoji presentation selector (U+FE0F) follows it.
     */
    public boolean prefersEmojiStyle() {
        // currentNode.data must be non-null, so call this only on a node where an emoji ends.
        AccessibilityTagIterator item = currentNode.data.getTable();
        int offset = item.readShort(6);
        // An offset of 0 counts as no value; otherwise a nonzero byte at index plus offset in the
        // table's buffer means emoji by default.
        if (offset != 0 && ((ByteBuffer) item.collection).get(offset + item.index) != 0) {
            return true;
        }
        // Otherwise, only a trailing presentation selector makes the code point emoji style.
        return lastCodePoint == 65039;
    }
}
