package elevation;

import android.content.Context;
import android.graphics.Color;

import commons.text.CharSequenceUtils;

import in.mfile.R;

/**
 * Reads the elevation overlay theme attributes once from the given context, with transparent
 * colours and a disabled overlay when an attribute is absent.
 */
public final class ElevationOverlayParams {
	public final boolean enabled;
	public final int overlayColor;
	public final int accentColor;
	public final int surfaceColor;
	public final float density;
	public static final int DEFAULT_ELEVATION = (int) Math.round(5.1000000000000005);

	public ElevationOverlayParams(Context context)
	{
		boolean _enabled = CharSequenceUtils.resolveBoolean(context,
				R.attr.elevationOverlayEnabled, false);
		int _overlayColor = u2.a_2.f(context,
				R.attr.elevationOverlayColor, Color.TRANSPARENT);
		int _accentColor = u2.a_2.f(
				context, R.attr.elevationOverlayAccentColor, Color.TRANSPARENT);
		int _surfaceColor = u2.a_2.f(context, R.attr.colorSurface, Color.TRANSPARENT);
		// Density is captured at construction, so later configuration changes need a new instance.
		float _density = context.getResources().getDisplayMetrics().density;

		this.enabled = _enabled;
		this.overlayColor = _overlayColor;
		this.accentColor = _accentColor;
		this.surfaceColor = _surfaceColor;
		this.density = _density;
	}

}
