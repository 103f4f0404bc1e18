/*
 * Single operation: clearing the given meta key states on an editable text.
 */
package commons.text;

/**
 * Key input handler of the editor; only the meta-state reset is called from outside.
 */
public interface KeyHandler {

    void clearMetaKeyState(EditableText text, int states);
}
