/*
 * Keeps the selecting meta state as the presence of one shared span object on the text.
 * setSelecting adds or removes that span, getMetaState tests for it, and clearMetaKeyState drops
 * it when the selecting bit is asked for. All three ignore every other bit.
 */
package commons.text;

import android.text.NoCopySpan;
import android.text.Spanned;

/**
 * Meta key states kept as spans on the editor text (like android.text.method.MetaKeyKeyListener);
 * the editor uses the selecting state (2048), set while shift extends the selection.
 */
public final class MetaKeys {

    public static final int META_SELECTING = 2048;

    /** Marks the text while a selection is being extended. */
    public static final Object SELECTING = new NoCopySpan.Concrete();

    private MetaKeys() {
    }

    /** 1 when the given meta state is on for the text, else 0. */
    public static int getMetaState(CharSequence text, int meta) {
        if ((meta & META_SELECTING) != 0 && text instanceof SpannedSource) {
            // A text that is not a SpannedSource always reports 0, as does any meta without this
            // bit.
            return ((SpannedSource) text).getSpanStart(SELECTING) >= 0 ? 1 : 0;
        }
        return 0;
    }

    public static void setSelecting(MutableSpans text, boolean on) {
        if (on) {
            // Only the span's presence matters, so it is set as a zero-length mark at 0.
            text.setSpan(SELECTING, 0, 0, Spanned.SPAN_MARK_MARK);
        } else {
            text.removeSpan(SELECTING);
        }
    }

    public static void clearMetaKeyState(EditableText text, int states) {
        if ((states & META_SELECTING) != 0) {
            text.removeSpan(SELECTING);
        }
    }
}
