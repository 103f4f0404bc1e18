/*
 * Single-method callback with no arguments and no result.
 */
package commons.text;

/**
 * Callback without arguments that the editor's native-bodied callbacks answer through c().
 */
public interface TextListener {
    void c();
}
