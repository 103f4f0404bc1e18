/*
 * Holds the magnifier's width, height, zoom, corner radius and elevation; fromContext reads them
 * from dimension resources.
 */
package ui.magnifier;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import in.mfile.R;

public final class MagnifierConfig {
    public final int width;
    public final int height;
    public final float zoom;
    public final int cornerRadius;
    public final int elevation;

    public MagnifierConfig(int width, int height, float zoom, int cornerRadius, int elevation) {
        this.width = width;
        this.height = height;
        this.zoom = zoom;
        this.cornerRadius = cornerRadius;
        this.elevation = elevation;
    }

    public static MagnifierConfig fromContext(Context context) {
        Resources res = context.getResources();

        // getDimensionPixelSize converts each dimension to whole pixels.
        int width = res.getDimensionPixelSize(R.dimen.sci_magnifier_width);
        int height = res.getDimensionPixelSize(R.dimen.sci_magnifier_height);

        TypedValue typedValue = new TypedValue();
        // Zoom is a unitless float, so it is read from the TypedValue directly rather than
        // converted to pixels, with references left unresolved.
        res.getValue(R.dimen.sci_magnifier_zoom, typedValue, false);
        float zoom = typedValue.getFloat();

        int cornerRadius = res.getDimensionPixelSize(R.dimen.sci_magnifier_corner_radius);
        int elevation = res.getDimensionPixelSize(R.dimen.sci_magnifier_elevation);

        return new MagnifierConfig(width, height, zoom, cornerRadius, elevation);
    }
}
