/*
 * Immutable holder of two int values, set once in the constructor.
 */
package app.storage;

public final class IntPair {

    public final int first;

    public final int second;

    public IntPair(final int first, final int second){
        super();
        this.first = first;
        this.second = second;
    }
}
