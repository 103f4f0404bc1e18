/*
 * Holds the paints, path and colours used to draw a shadow. The ambient, penumbra and umbra
 * colours are black at fixed alphas. The constructor sets the shadow paint to the ambient colour
 * and the clear paint to transparent, and makes two dithered fill paints for corners and edges.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    private static final int COLOR_ALPHA_AMBIENT = 68;
    private static final int COLOR_ALPHA_PENUMBRA = 20;
    public static final float[] SHADOW_GRADIENT_COLOR_POSITIONS = {0, .5f, 1f};
    public static final float[] SPOT_GRADIENT_COLOR_POSITIONS = {0, 0, .5f, 1f};

    public final Path shadowPath = new Path();
    /**
     * Alpha 68 of 255 gives about 27% opacity. Penumbra at 20 is about 8%, and umbra at 0 is fully
     * transparent.
     */
    public int ambientColor = ColorUtils.setAlphaComponent(0xFF000000, COLOR_ALPHA_AMBIENT);
    public int penumbraColor = ColorUtils.setAlphaComponent(0xFF000000, COLOR_ALPHA_PENUMBRA);
    public int umbraColor = ColorUtils.setAlphaComponent(0xFF000000, 0);
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    /**
     * These arrays are static, so every renderer shares them. Their lengths of three and four
     * match the two position arrays above.
     */
    public static final int[] shadowColors = new int[3];
    public static final int[] spotColors = new int[4];

    public ShadowRenderer() {
        shadowPaint.setColor(ambientColor);
        clearPaint.setColor(0);
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Copies cornerPaint's flags and style as they stand at this point, so edgePaint is also a
        // dithered fill.
        edgePaint = new Paint(cornerPaint);
    }
}
