package app.actions;

/**
 * Immutable holder of three ints; fields are public and final, so values are fixed at
 * construction.
 */
public final class IntTriple {
    public final int start;
    public final int end;
    public final int index;

    public IntTriple(int start, int end, int index) {
        this.index = index;
        this.start = start;
        this.end = end;
    }
}
