/*
 * Provides static selection helpers that read and write the caret and anchor through native calls
 * on a NativeSpannableText's nativeHandle. Setters do nothing for other texts; getters return -1
 * for the anchor and caret and 0 for the selection start and end. Setters notify span watchers
 * with the selection markers, old range first and then the new one, and only when a value changes.
 */
package commons.text;

import android.text.Selection;

public abstract class SelectionUtils {

    public static final Object SELECTION_START_MARKER = Selection.SELECTION_START;
    public static final Object SELECTION_END_MARKER = Selection.SELECTION_END;

    public static void setCaret(final SpannedSource CharSequence, int offset) {
        if (CharSequence instanceof NativeSpannableText) {
            var t = (NativeSpannableText) CharSequence;
            long ptr = t.nativeHandle;
            int prevS = NativeUtils.getCurrentPos0(ptr);
            // Watchers are notified only when the caret actually moves.
            if (prevS != offset) {
                NativeUtils.setCurrentPos0(ptr, offset);
                t.notifySpanWatchers(SELECTION_END_MARKER, prevS, prevS, offset, offset);
            }
        }
    }

    public static int getAnchor(final CharSequence s) {
        return (s instanceof NativeSpannableText) ? NativeUtils.getAnchor0(((NativeSpannableText) s).nativeHandle) : -1;
    }

    public static int getCaret(final CharSequence s) {
        return (s instanceof NativeSpannableText) ? NativeUtils.getCurrentPos0(((NativeSpannableText) s).nativeHandle) : -1;
    }

    public static int getSelectionEnd(final CharSequence s) {
        return (s instanceof NativeSpannableText) ? NativeUtils.getSelectionEnd0(((NativeSpannableText) s).nativeHandle) : 0;
    }

    public static int getSelectionStart(final CharSequence s) {
        return (s instanceof NativeSpannableText) ? NativeUtils.getSelectionStart0(((NativeSpannableText) s).nativeHandle) : 0;
    }

    public static void setSelection(final SpannedSource CharSequence, int start, int end) {
        if (CharSequence instanceof NativeSpannableText) {
            var t = (NativeSpannableText) CharSequence;
            long ptr = t.nativeHandle;
            int prevS = NativeUtils.getAnchor0(ptr);
            int prevE = NativeUtils.getCurrentPos0(ptr);
            // The start is compared with the anchor and the end with the caret, and then both are
            // passed to setSelection0 in the order end, start.
            if (prevS != start || prevE != end) {
                NativeUtils.setSelection0(ptr, end, start);
                t.notifySpanWatchers(SELECTION_START_MARKER, prevS, prevS, start, start);
                t.notifySpanWatchers(SELECTION_END_MARKER, prevE, prevE, end, end);
            }
        }
    }

    public static boolean moveCaret(final SpannedSource CharSequence, int offset) {
        if (CharSequence instanceof NativeSpannableText) {
            var t = (NativeSpannableText) CharSequence;
            long ptr = t.nativeHandle;
            int prevS = NativeUtils.getCurrentPos0(ptr);
            if (prevS != offset) {
                NativeUtils.setCurrentPos0(ptr, offset);
                t.notifySpanWatchers(SELECTION_END_MARKER, prevS, prevS, offset, offset);
            }
            // Reports true for any native text, even when the caret was already at offset.
            return true;
        }
        return false;
    }

    public static int getSelectionMin(final CharSequence s) {
        // Orders the two ends whatever the selection direction; for non-native text, both return
        // 0.
        return Math.min(getSelectionStart(s), getSelectionEnd(s));
    }

    public static int getSelectionMax(final CharSequence s) {
        return Math.max(getSelectionStart(s), getSelectionEnd(s));
    }

    /**
     * Moves the caret to offset and keeps the anchor, so the selection grows or shrinks.
     */
    public static void extendSelection(final SpannedSource CharSequence, int offset) {
        if (CharSequence instanceof NativeSpannableText) {
            var t = (NativeSpannableText) CharSequence;
            // Going through setSelection means watchers are told only if the caret position
            // changes.
            setSelection(t, NativeUtils.getAnchor0(t.nativeHandle), offset);
        }
    }
}
