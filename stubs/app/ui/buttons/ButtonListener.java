package app.ui.buttons;

/**
 * Stands in for AndroidX core's DifferentialMotionFlingTarget (newer than the core in the build):
 * a view that a rotary or differential motion input can fling, as a RecyclerView serves it.
 */
public interface ButtonListener {
    /** Flings by the given velocity; false when nothing scrolls. */
    boolean scrollBy(float velocity);

    /** Stops a fling in progress. */
    void scrollToEnd();

    /** Scroll distance per unit of motion, negated. */
    float getScrollSpeed();
}
