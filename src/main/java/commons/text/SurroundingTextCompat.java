/*
 * Creates android.view.inputmethod.SurroundingText objects, with a version check to call first.
 */
package commons.text;

import android.os.Build;
import android.view.inputmethod.SurroundingText;

/**
 * Builds SurroundingText answers for the input connection (API 31 and later).
 */
public final class SurroundingTextCompat {

    private SurroundingTextCompat() {
    }

    /**
     * Call before either factory method, because SurroundingText exists only from API 31.
     */
    public static void requireSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            throw new UnsupportedOperationException("SurroundingText needs API 31");
        }
    }

    public static SurroundingText createSurroundingText(int selectionStart, int selectionEnd, CharSequence text) {
        // The last argument, -1, gives the text's offset within the editor content as unknown.
        return new SurroundingText(text, selectionStart, selectionEnd, -1);
    }

    public static SurroundingText createFromText(CharSequence text) {
        // Selection.getSelectionStart/End return -1 when text has no selection, so Math.max turns
        // that into 0.
        return new SurroundingText(text, Math.max(0, android.text.Selection.getSelectionStart(text)),
                Math.max(0, android.text.Selection.getSelectionEnd(text)), -1);
    }
}
