package app.operation;

/**
 * The three flags a dialog returns, in the order the dialog gives them.
 */
public final class OptionFlags {
    public final boolean first;
    public final boolean second;
    public final boolean third;

    public OptionFlags(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
