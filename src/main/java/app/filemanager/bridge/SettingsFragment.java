package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Preference screen whose entries object is built once, at construction.
 */
public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    public final com.dratenex.aterm.PathFilter entries;

    static {
        NativeUtil.classesInit0(149);
    }

    public SettingsFragment() {
        super();
        // The argument 18 is passed as given to PathFilter.
        this.entries = new com.dratenex.aterm.PathFilter(18);
    }

    @Override
    public final native void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey);

    @Override
    public final native void onDisplayPreferenceDialog(androidx.preference.Preference arg0);
}
