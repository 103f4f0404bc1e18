/*
 * Checked exception with a fixed message for diffs too costly to compute.
 */
package app.diff;

public final class TooBigDiffException extends Exception {
    public TooBigDiffException() {
        super("Unable to calculate diff. File is too big and there are too many changes.");
        return;
    }
}
