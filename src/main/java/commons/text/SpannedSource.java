/*
 * Read-only text model that adds span lookup and bulk character copying to CharSequence.
 */
package commons.text;

/**
 * Text with attached span objects, read side (the editor's counterpart of android.text.Spanned).
 */
public interface SpannedSource extends CharSequence {

    <T> T[] getSpans(int start, int end, Class<T> kind);

    /**
     * Takes the span object itself as the key.
     */
    int getSpanStart(Object tag);

    int getSpanEnd(Object tag);

    int getSpanFlags(Object tag);

    /** Copies the chars [start, end) to the start of dest. */
    void copyChars(char[] dest, int start, int end);
}
