/*
 * Font callback for a StyledText. A font that loads later and a font that fails to load both mark
 * the text stale and notify its owning delegate; a font that resolved synchronously is ignored.
 */
package app.text;

import android.graphics.Typeface;

import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Font callback of a StyledText (kind 0, target the StyledText): a font that arrives later marks
 * the measured size stale and tells the owner its text size changed.
 */
public final class EditorView extends TextAppearanceFontCallback {
    public final int kind;
    public final Object target;

    public EditorView(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        switch (kind) {
            case 0:
                if (fontResolvedSynchronously) {
                    return;
                }
                // Only the asynchronous path reaches here; the cast needs kind 0's target to be a
                // StyledText.
                fontChanged((StyledText) target);
                return;
            default:
                throw new UnsupportedOperationException("EditorView kind " + kind);
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (kind) {
            case 0:
                // A failed load goes through the same path as a late success, so the size is
                // re-measured either way.
                fontChanged((StyledText) target);
                return;
            default:
                throw new UnsupportedOperationException("EditorView kind " + kind);
        }
    }

    private static void fontChanged(StyledText text) {
        // dirty is set before the owner is told, so any measuring done inside onTextSizeChange
        // already sees the stale mark.
        text.dirty = true;
        // owner.get() can return null; then only the stale mark is set and nobody is notified.
        TextDrawableDelegate layout = (TextDrawableDelegate) text.owner.get();
        if (layout != null) {
            layout.onTextSizeChange();
        }
    }
}
