/*
 * Boundary covering only the single offset position, so the region runs from position to position
 * plus one.
 */
package text.diff;

public final class PointBoundary implements Boundary {
    public final int position;

    public PointBoundary(int position) {
        this.position = position;
    }

    @Override
    public int endOffset() {
        return position + 1;
    }

    @Override
    public int startOffset() {
        return position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Any two PointBoundary objects are equal whatever their positions, and hashCode returns
        // the same value for all of them, so the two agree.
        return getClass() == PointBoundary.class;
    }

    @Override
    public int hashCode() {
        return PointBoundary.class.hashCode();
    }
}
