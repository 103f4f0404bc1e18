/*
 * Reads the elevation overlay settings from the context's theme once and keeps them, together with
 * the screen density, as immutable values that callers can share.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import in.mfile.R;

public final class ElevationOverlayParams {
	public final boolean enabled;
	public final int overlayColor;
	public final int accentColor;
	public final int surfaceColor;
	public final float density;
	/**
	 * Math.round on this double yields a long of 5, which the cast narrows to int.
	 */
	public static final int DEFAULT_ELEVATION = (int) Math.round(5.1000000000000005);

	public ElevationOverlayParams(Context context)
	{
		// Each theme lookup falls back to a fixed default when the attribute is absent: false for
		// the flag and fully transparent for every color.
		boolean _enabled = MaterialAttributes.resolveBoolean(context,
				R.attr.elevationOverlayEnabled, false);
		int _overlayColor = MaterialColors.getColor(context,
				R.attr.elevationOverlayColor, Color.TRANSPARENT);
		int _accentColor = MaterialColors.getColor(
				context, R.attr.elevationOverlayAccentColor, Color.TRANSPARENT);
		int _surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT);
		float _density = context.getResources().getDisplayMetrics().density;

		this.enabled = _enabled;
		this.overlayColor = _overlayColor;
		this.accentColor = _accentColor;
		this.surfaceColor = _surfaceColor;
		this.density = _density;
	}

}
