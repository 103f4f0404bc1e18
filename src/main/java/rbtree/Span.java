/*
 * Immutable offset and length; the tree sums lengths only.
 */
package rbtree;

public final class Span {

    public final int length;
    public final int offset;

    public Span(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
