/*
 * Observer of span changes in a NativeSpannableText, with separate callbacks for adding, moving
 * and removing a span object.
 */
package commons.text;

/**
 * Told when spans of the editor text are added, moved or removed (like android.text.SpanWatcher);
 * the selection markers of SelectionUtils are reported this way too.
 */
public interface SpanChangeListener {

    void onSpanAdded(NativeSpannableText text, Object what, int start, int end);

    /**
     * Receives both the old range (ostart, oend) and the new range (nstart, nend) of the span.
     */
    void onSpanChanged(NativeSpannableText text, Object what, int ostart, int oend, int nstart, int nend);

    void onSpanRemoved(NativeSpannableText text, Object what, int start, int end);
}
