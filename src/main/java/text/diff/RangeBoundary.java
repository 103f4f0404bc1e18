/*
 * Boundary spanning start to end of a byte slice. Equality compares the covered subsequences, so
 * regions at different offsets or in different slices can be equal.
 */
package text.diff;

import app.bytes.ByteArraySlice;

public final class RangeBoundary implements Boundary {
    public final ByteArraySlice sequence;
    public final int start;
    public final int end;
    public final int hash;

    public RangeBoundary(ByteArraySlice sequence, int start, int end, int hash) {
        this.sequence = sequence;
        this.start = start;
        this.end = end;
        this.hash = hash;
    }

    @Override
    public int endOffset() {
        return end;
    }

    @Override
    public int startOffset() {
        return start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RangeBoundary other = (RangeBoundary) o;
        // The stored hash is compared first as a cheap reject. Regions meant to be equal must be
        // built with equal hash values, or equals and hashCode disagree.
        if (hash != other.hash) return false;
        return sequence.subSequence(start, end).equals(other.sequence.subSequence(other.start, other.end));
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
