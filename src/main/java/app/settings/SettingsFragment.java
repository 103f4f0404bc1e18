package app.settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.preference.FontListPreferenceDialog;

import com.dratenex.aterm.PathFilter;
import com.dratenex.preference.FontListPreference;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

/**
 * The text editor's preference screen (TextEditorSettingsActivity).
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Created with 20 as its constructor argument, once per fragment instance.
     */
    public final PathFilter buffer = new PathFilter(20);

    static {
        NativeUtil.classesInit0(182);
    }

    /**
     * The text editor's settings, kept in the TextEditorPrefs file; "run_commands" opens the list of
     * saved commands.
     */
    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("text_editor_preferences");
        setPreferencesFromResource(R.xml.text_editor_preferences, rootKey);
        findPreference("run_commands").setOnPreferenceClickListener(new IndexedPreferenceListener(this, 0));
    }

    /**
     * The font list opens its own dialog, which lists the fonts the editor knows.
     */
    @Override
    public final void onDisplayPreferenceDialog(Preference preference) {
        if (!(preference instanceof FontListPreference)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        if (getParentFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }
        FontListPreferenceDialog dialog = new FontListPreferenceDialog();
        android.os.Bundle args = new android.os.Bundle(1);
        args.putString("key", preference.getKey());
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), DIALOG_TAG);
    }

    public static final String DIALOG_TAG = "androidx.preference.PreferenceFragment.DIALOG";
}
