/*
 * Undo record of an edit that holds either raw bytes or a list of pieces.
 */
package content;

import java.util.List;

/**
 * What an edit of the piece table moved: short runs are kept as their bytes, longer ones as the
 * list of pieces (app.dorvilin.DataBindingBase) that still hold them. The undo history keeps it to
 * put the bytes back or take them out again.
 */
public final class Buffer2 {
    public final byte[] bytes;
    public final List pieces;

    /**
     * Bytes form; pieces is null.
     */
    public Buffer2(byte[] bytes) {
        this.bytes = bytes;
        this.pieces = null;
    }

    /**
     * Pieces form; bytes is null, so exactly one of the two fields is set.
     */
    public Buffer2(List pieces) {
        this.bytes = null;
        this.pieces = pieces;
    }
}
