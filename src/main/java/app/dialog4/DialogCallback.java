package app.dialog4;

/**
 * Marks a listener that a hex editor dialog hands its result to.
 */
public interface DialogCallback {
}
