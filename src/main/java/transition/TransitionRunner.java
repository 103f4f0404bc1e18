/*
 * Single callback that a transition implements to learn that its animator has finished.
 */
package transition;

/**
 * A running transition told when its animator ends.
 */
public interface TransitionRunner {
    void onEnd();
}
