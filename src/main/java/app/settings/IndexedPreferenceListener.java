package app.settings;

import androidx.preference.Preference;

import com.dratenex.protect.NativeUtil;

/**
 * Preference listener that carries a fixed position and its owning SettingsFragment.
 */
public final class IndexedPreferenceListener implements Preference.OnPreferenceClickListener {
    static {
        NativeUtil.classesInit0(181);
    }

    public final int position;
    public final SettingsFragment owner;

    public IndexedPreferenceListener(SettingsFragment owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    /**
     * Native handler; the boolean result is returned to the preference library.
     */
    @Override
    public final native boolean onPreferenceClick(Preference preference);
}
