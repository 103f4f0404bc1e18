/*
 * Stores selection bounds as the platform's selection spans on a SpannedBuffer and ignores any
 * offset outside 0..length.
 */
package app.commons.hex;

import android.text.Selection;
import android.text.Spanned;
import span.SpanStore;

/**
 * Selection helper class.
 */
public abstract class Selections {
    public static final Object SELECTION_START_KEY = Selection.SELECTION_START;
    public static final Object SELECTION_END_KEY = Selection.SELECTION_END;

    public static void setSelection(SpanStore buf, long start, long stop) {
        long len = ((SpannedBuffer) buf).pieces.length;
        if (start >= 0 && stop >= 0 && start <= len && stop <= len) {
            SpannedBuffer sb = ((SpannedBuffer) buf);
            // The start span is marked intermediate so that span watchers react only once, when
            // the end span completes the change.
            sb.setSpan(SELECTION_START_KEY, start, start, Spanned.SPAN_POINT_POINT | Spanned.SPAN_INTERMEDIATE);
            sb.setSpan(SELECTION_END_KEY, stop, stop, Spanned.SPAN_POINT_POINT);
        }
    }

    public static void setCursor(SpanStore buffer, long offset) {
        long len = ((SpannedBuffer) buffer).pieces.length;
        if (offset >= 0 && offset <= len) {
            // A cursor is an empty selection, with both spans at the same offset.
            setSelection(buffer, offset, offset);
        }
    }
}
