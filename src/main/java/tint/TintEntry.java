/*
 * Holds the TintState that its animation callback reads when re-tinting the icon; the state is
 * fixed at construction.
 */
package tint;

/**
 * Animation callback of an animated vector icon that re-tints the icon from its button's state
 * when the animation starts and ends.
 */
public final class TintEntry {
    public final TintState state;

    public TintEntry(TintState state) {
        this.state = state;
    }
}
