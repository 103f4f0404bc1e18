/*
 * Static helper whose one method forwards to ResourcesCompat.getFont. typedValues holds one
 * TypedValue slot per thread and starts empty on every thread.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads font resources for typed-array font attributes.
 */
public final class FontResources {
    public static final ThreadLocal<TypedValue> typedValues = new ThreadLocal<>();

    private FontResources() {
    }

    /**
     * Loads the font resource, reporting to callback; the two flags are the layout-inflater request
     * (true) and cached-only (false) flags, which getFont passes the same way.
     */
    public static Typeface loadFont(Context context, int resourceId, TypedValue value, int style,
            ResourcesCompat.FontCallback callback, boolean fromLayoutInflater, boolean cachedOnly) {
        // The result, and any exception, come straight from ResourcesCompat.getFont; nothing is
        // caught here, unlike FontLoader.loadFont.
        return ResourcesCompat.getFont(context, resourceId, value, style, callback);
    }
}
