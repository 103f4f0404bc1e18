/*
 * An immutable holder of one int; ArchiveViewModel seeds pending with IntHolder(0).
 */
package app.archive;

public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
