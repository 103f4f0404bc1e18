/*
 * Callbacks through which a timed bar is shown and then dismissed with an event code.
 */
package popup;

/**
 * A bar shown for a limited time: show() is called when it becomes current, dismiss(event) when
 * it has to go (2 when its timeout ran out, 4 when another bar takes its place).
 */
public interface TimeoutCallback {
    void show();

    void dismiss(int event);
}
