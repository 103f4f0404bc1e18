package com.dratenex.nmm;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.preference.FontListPreferenceDialog;

import com.dratenex.preference.FontListPreference;

import in.mfile.R;

/**
 * The text editor's settings, kept in the TextEditorPrefs file.
 */
public class EditorSettingsFragment extends PreferenceFragmentCompat {
    public static final String DIALOG_TAG = "androidx.preference.PreferenceFragment.DIALOG";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("text_editor_preferences");
        setPreferencesFromResource(R.xml.text_editor_preferences, rootKey);
    }

    /**
     * The font list opens its own dialog, which lists the fonts the editor knows.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (!(preference instanceof FontListPreference)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        if (getParentFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }
        FontListPreferenceDialog dialog = new FontListPreferenceDialog();
        Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), DIALOG_TAG);
    }
}
