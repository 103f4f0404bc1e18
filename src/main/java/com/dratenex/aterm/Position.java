/*
 * Settings fragment that points the preference manager at the AppSettings file and then inflates
 * aterm_preferences. The name must be set before the inflate, so that the screen reads and writes
 * that file instead of the default one.
 */
package com.dratenex.aterm;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import in.mfile.R;

/**
 * The terminal settings, kept in the AppSettings file.
 */
public class Position extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName(AppSettings.PREFERENCES_NAME);
        setPreferencesFromResource(R.xml.aterm_preferences, rootKey);
    }
}
