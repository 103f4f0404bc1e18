/*
 * Routes editor text events to the view. Text change callbacks go to each listener in
 * view.textChangedListeners, and span events go to view.onTextSpanChanged, with -1 marking the
 * missing old or new position. During a batch edit, onTextChanged defers updateAfterLayout and
 * collects the changed range and the length change in view.editState.
 */
package commons.text;

import java.util.ArrayList;

public final class TextChangeDispatcher implements EditorTextListener, SpanChangeListener {

    public final ScintillaView view;

    public TextChangeDispatcher(ScintillaView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ArrayList listeners = this.view.textChangedListeners;
        if (listeners != null) {
            // The size is read once, so listeners added during dispatch are not called this round.
            for (int i = listeners.size(), j = 0; j < i; j++) {
                ((EditorTextListener) listeners.get(j)).beforeTextChanged(s, start, count, after);
            }
        }
    }

    @Override
    public final void onSpanAdded(NativeSpannableText text, Object span, int start, int end) {
        // An added span is reported with an old start of -1.
        this.view.onTextSpanChanged(text, span, -1, start, end);
    }

    @Override
    public final void onSpanChanged(NativeSpannableText text, Object span, int oldStart, int oldEnd, int newStart, int newEnd) {
        // Only the old start is passed on; oldEnd is dropped.
        this.view.onTextSpanChanged(text, span, oldStart, newStart, newEnd);
    }

    @Override
    public final void onSpanRemoved(NativeSpannableText text, Object span, int start, int end) {
        this.view.onTextSpanChanged(text, span, start, -1, -1);
    }

    @Override
    public final void afterTextChanged(EditableText editable) {
        ArrayList listeners = this.view.textChangedListeners;
        if (listeners != null) {
            for (int i = listeners.size(), j = 0; j < i; j++) {
                ((EditorTextListener) listeners.get(j)).afterTextChanged(editable);
            }
        }
        // When meta-state bit 2048 is set, the SELECTING span is removed after every edit.
        if (MetaKeys.getMetaState(editable, 2048) != 0) {
            ((NativeSpannableText) editable).removeSpan(MetaKeys.SELECTING);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int after) {
        var view = this.view;
        var state = view.editState;
        // Layout is refreshed right away only when no batch edit is open.
        if (state == null || state.batchDepth == 0) {
            view.updateAfterLayout();
        }
        if (state != null) {
            state.changed = true;
            // A negative rangeStart means no range has been recorded yet. Otherwise the range only
            // widens. For example, a change at 10 with count 5 gives [10, 15], and a later change
            // at 3 with count 2 makes it [3, 15].
            if (state.rangeStart < 0) {
                state.rangeStart = start;
                state.rangeEnd = start + count;
            } else {
                if (state.rangeStart > start) state.rangeStart = start;
                if (state.rangeEnd < start + count) state.rangeEnd = start + count;
            }
            // Adds the net length change, so replacing 5 chars with 2 contributes -3.
            state.lengthDelta += after - count;
        }
        ArrayList listeners = view.textChangedListeners;
        if (listeners != null) {
            for (int i = listeners.size(), j = 0; j < i; j++) {
                ((EditorTextListener) listeners.get(j)).onTextChanged(s, start, count, after);
            }
        }
        // The selection UI is hidden only when the edit changes the length.
        if (count != after) {
            view.hideSelectionUi();
        }
    }
}
