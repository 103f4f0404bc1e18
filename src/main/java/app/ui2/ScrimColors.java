/*
 * Alpha channel of the scrim colour constant; the drawer scrim fade starts from this value.
 */
package app.ui2;

import android.graphics.Color;

public abstract class ScrimColors {
    public static final int alpha = Color.alpha(-1728053248);
}
