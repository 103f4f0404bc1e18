/*
 * Pairs a merged value with the flag naming its side, in an immutable holder that keeps both as
 * plain references.
 */
package merge;

/**
 * One merged value and the flag telling which side it came from.
 */
public final class MergeEntry {
    public final Object value;
    public final Object flag;

    public MergeEntry(Object value, Object flag) {
        this.value = value;
        this.flag = flag;
    }
}
