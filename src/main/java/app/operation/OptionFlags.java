/*
 * Immutable carrier for the overwrite dialog's three choices; the constructor takes them by
 * position, so callers must pass them in the dialog's order.
 */
package app.operation;

/**
 * The three flags the overwrite dialog returns, in the order the dialog gives them.
 */
public final class OptionFlags {
    public final boolean applyToAll;
    public final boolean overwrite;
    public final boolean rename;

    public OptionFlags(boolean applyToAll, boolean overwrite, boolean rename) {
        this.applyToAll = applyToAll;
        this.overwrite = overwrite;
        this.rename = rename;
    }
}
