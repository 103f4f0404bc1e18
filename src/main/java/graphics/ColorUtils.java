/*
 * Static helpers that forward each call unchanged to androidx.core.graphics.ColorUtils; the class
 * cannot be instantiated.
 */
package graphics;

/**
 * Stands in for the parts of androidx.core.graphics.ColorUtils the app copied, including its
 * private per-thread scratch array; the colour math is the library's.
 */
public final class ColorUtils {
    /**
     * A raw ThreadLocal with no initial value, so get returns null in each thread until that
     * thread sets it.
     */
    public static final ThreadLocal TEMP_ARRAY = new ThreadLocal();

    private ColorUtils() {
    }

    public static int setAlphaComponent(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int compositeColors(int foreground, int background) {
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }
}
