/*
 * Process-wide singleton whose map creates a typeface the first time a family name is looked up
 * and returns that same object afterwards.
 */
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces by family name, made once and kept for the process.
 */
public final class TypefaceCache {
    private static TypefaceCache instance;

    /** Family name to typeface; a name not seen yet is made from the system family of that name. */
    public final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>() {
        @Override
        public Typeface get(Object key) {
            Typeface typeface = super.get(key);
            if (typeface == null && key instanceof String) {
                // Typeface.create returns the default family for an unknown name, and that
                // fallback is then cached under the requested name.
                typeface = Typeface.create((String) key, Typeface.NORMAL);
                put((String) key, typeface);
            }
            return typeface;
        }
    };

    private TypefaceCache() {
    }

    /**
     * The context is not used. synchronized stops two concurrent first calls from creating two
     * instances.
     */
    public static synchronized TypefaceCache getInstance(Context context) {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }
}
