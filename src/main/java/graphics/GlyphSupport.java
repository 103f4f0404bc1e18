/*
 * level is read once from Build.VERSION.SDK_INT when the class initialises.
 */
package graphics;

import android.os.Build;

/**
 * The platform level the glyph checks run on.
 */
public final class GlyphSupport {
    public static final int level = Build.VERSION.SDK_INT;

    private GlyphSupport() {
    }
}
