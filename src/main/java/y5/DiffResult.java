/*
 * Bundles a diff's change list with the two compared texts and an int for how they were compared.
 * All of these are fixed when the object is built.
 */
package y5;

import java.util.List;

/**
 * A diff result: the changes between the texts named left and right; kind tells how they were
 * compared (1: blanks ignored).
 */
public final class DiffResult {
    public final List changes;
    public final Object left;
    public final Object right;
    public final int kind;

    public DiffResult(List changes, Object left, Object right, int kind) {
        this.changes = changes;
        this.left = left;
        this.right = right;
        this.kind = kind;
    }
}
