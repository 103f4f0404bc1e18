package commons.text;

/**
 * Receives the editor and the caret's new position on each change.
 */
public interface CaretListener {
    /**
     * Callback triggered when the caret has changed.
     *
     * @param editor instance.
     * @param pos    New position of caret.
     */
    void onCaretChanged(ScintillaView editor, int pos);
}
