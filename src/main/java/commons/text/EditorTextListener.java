/*
 * Text change callback in three phases: before and during the change with its offsets and counts,
 * then after it with the editable text itself.
 */
package commons.text;

/**
 * Told of text changes of an EditableText it is attached to as a span (like
 * android.text.TextWatcher).
 */
public interface EditorTextListener {

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(EditableText editable);
}
