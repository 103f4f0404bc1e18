package app.settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dratenex.aterm.PathFilter;
import com.dratenex.protect.NativeUtil;

/**
 * Preference screen whose setup and dialog-preference handling run in native code.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Created with 20 as its constructor argument, once per fragment instance.
     */
    public final PathFilter buffer = new PathFilter(20);

    static {
        NativeUtil.classesInit0(182);
    }

    @Override
    public final native void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey);

    @Override
    public final native void onDisplayPreferenceDialog(Preference preference);
}
