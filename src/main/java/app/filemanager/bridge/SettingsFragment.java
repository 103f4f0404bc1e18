/*
 * Preference screen of the file manager's settings. onCreatePreferences loads the XML screen and
 * hangs one PreferenceListener on three keys. onDisplayPreferenceDialog sends ThemeListPreference
 * to ListPreferenceDialog, and every other preference gets the library's own dialog.
 */
package app.filemanager.bridge;

import com.dratenex.preference.ThemeListPreference;
import com.dratenex.protect.NativeUtil;

import app.preference.ListPreferenceDialog;
import in.mfile.R;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    public final com.dratenex.aterm.PathFilter entries;

    static {
        NativeUtil.classesInit0(149);
    }

    public SettingsFragment() {
        super();
        this.entries = new com.dratenex.aterm.PathFilter(18);
    }

    /**
     * The screen of file_manager_preferences; the listener acts on the changes that need more
     * than the stored value.
     */
    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.file_manager_preferences, rootKey);
        PreferenceListener listener = new PreferenceListener(this);
        // findPreference returns null for a key absent from the XML, so these three keys must stay
        // in file_manager_preferences.
        findPreference("show_hidden").setOnPreferenceChangeListener(listener);
        findPreference("file_sort_type").setOnPreferenceChangeListener(listener);
        findPreference("item_view_type").setOnPreferenceChangeListener(listener);
    }

    /**
     * The theme list opens its own dialog, whose rows show each theme's colour.
     */
    @Override
    public final void onDisplayPreferenceDialog(androidx.preference.Preference preference) {
        if (!(preference instanceof ThemeListPreference)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        // A fragment already under DIALOG_TAG means a dialog is open, so a second tap does not
        // stack another.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }
        ListPreferenceDialog dialog = ListPreferenceDialog.newInstance(preference.getKey());
        // The dialog gets this fragment as its target, the link androidx preference dialogs use to
        // reach their fragment.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), DIALOG_TAG);
    }

    /**
     * The tag the androidx preference fragment uses for its dialogs, so the check above also sees
     * dialogs the superclass opened.
     */
    public static final String DIALOG_TAG = "androidx.preference.PreferenceFragment.DIALOG";
}
