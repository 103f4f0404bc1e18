/*
 * Immutable value of three ints set once; the tree's nodes hold it and read its length to keep
 * their subtree byte counts.
 */
package app.dorvilin;

/**
 * One piece of the piece table: length bytes of the source at index bufferIndex in
 * DorviLin.buffers, starting at offset start in that source. Pieces never change once made; an edit
 * replaces a node's piece with a new one.
 */
public final class DataBindingBase {
    public final int bufferIndex;
    public final int start;
    public final int length;

    public DataBindingBase(int bufferIndex, int start, int length) {
        this.bufferIndex = bufferIndex;
        this.start = start;
        this.length = length;
    }
}
