/*
 * Two packed ARGB colors: the light scrim is about 90 percent opaque white, the dark one about
 * half opaque dark gray.
 */
package systembar;

import android.graphics.Color;

/**
 * The default scrims edge-to-edge draws behind a navigation bar: translucent white on light
 * themes and translucent near-black on dark ones.
 */
public final class SystemBarDefaults {
    public static final int lightScrim = Color.argb(0xe6, 0xFF, 0xFF, 0xFF);
    public static final int darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b);

    private SystemBarDefaults() {
    }
}
