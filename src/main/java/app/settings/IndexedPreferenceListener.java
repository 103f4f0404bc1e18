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
     * The editor settings' entries that open a screen of their own, by position.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (position) {
            case 0:
                // The saved commands, to add, edit and delete; they run from the editor's menu.
                new BaseSettingsDialog().show(owner.getParentFragmentManager(), null);
                return true;
            default:
                throw new UnsupportedOperationException("IndexedPreferenceListener kind " + position);
        }
    }
}
