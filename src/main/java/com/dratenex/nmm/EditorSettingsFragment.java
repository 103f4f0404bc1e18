package com.dratenex.nmm;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import in.mfile.R;

/**
 * The text editor's settings, kept in the TextEditorPrefs file.
 */
public class EditorSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("text_editor_preferences");
        setPreferencesFromResource(R.xml.text_editor_preferences, rootKey);
    }
}
