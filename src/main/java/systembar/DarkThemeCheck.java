/*
 * Singleton function that masks the night bits out of uiMode and compares them with
 * UI_MODE_NIGHT_YES, so both the no and undefined night modes give false.
 */
package systembar;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/**
 * Decides whether a system bar sits on a dark theme: true when the resources' configuration is
 * in night mode.
 */
public final class DarkThemeCheck implements Function1<Resources, Boolean> {
    public static final DarkThemeCheck INSTANCE = new DarkThemeCheck();

    @Override
    public Boolean invoke(Resources resources) {
        // The mask drops the UI mode type bits, which share the same int.
        int nightMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
