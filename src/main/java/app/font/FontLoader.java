/*
 * Static helper only; the private constructor keeps it from being instantiated.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a font resource.
 */
public final class FontLoader {
    private FontLoader() {
    }

    /**
     * The typeface of font resource id, or null when it cannot be loaded. Only the id and the
     * context are used: the font is loaded synchronously (the callback is never called) with its
     * own style.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style,
            ResourcesCompat.FontCallback callback, boolean fromLayout, boolean cachedOnly) {
        // cachedOnly returns null before any lookup, even when the font may already be loaded.
        if (cachedOnly) {
            return null;
        }
        try {
            return ResourcesCompat.getFont(context, id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
