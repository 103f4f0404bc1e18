/*
 * Mutable holder of two ints and a flag whose equals and hashCode use all three fields, so
 * changing one while it is a hash key changes its hash.
 */
package rbtree;

public final class IndexFlagPair {
    public int first;
    public int second;
    public boolean enabled;

    public IndexFlagPair(int first, int second, boolean enabled) {
        this.first = first;
        this.second = second;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IndexFlagPair that = (IndexFlagPair) o;

        if (first != that.first) return false;
        if (second != that.second) return false;
        if (enabled != that.enabled) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Example: (1, 2, true) hashes to 31 * (31*1 + 2) + 1 = 1024.
        int result = first;
        result = 31 * result + second;
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
