package commons.text;

/**
 * Editable text of the editor (the counterpart of android.text.Editable): spans plus appending.
 */
public interface EditableText extends MutableSpans, Appendable {
}
