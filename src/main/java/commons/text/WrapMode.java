/*
 * Callback with a single no-argument method, c().
 */
package commons.text;

/**
 * A screen that answers the editor's one-shot call c().
 */
public interface WrapMode {
    void c();
}
