package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * One object implements both preference callback interfaces for the same fragment.
 */
public final class PreferenceListener implements androidx.preference.Preference.OnPreferenceClickListener, androidx.preference.Preference.OnPreferenceChangeListener {
    public final app.filemanager.bridge.SettingsFragment fragment;

    static {
        NativeUtil.classesInit0(150);
    }

    /**
     * Holds the fragment strongly, so its lifetime is tied to the fragment's.
     */
    public PreferenceListener(app.filemanager.bridge.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public native boolean onPreferenceClick(androidx.preference.Preference arg0);

    @Override
    public native boolean onPreferenceChange(androidx.preference.Preference arg0, Object arg1);
}
