/*
 * One-method callback; implementers learn only that the morph ended, with no details about it.
 */
package app.ui.progress;

/**
 * Told when a button morph has finished.
 */
public interface Encoding {
    void onMorphEnd();
}
