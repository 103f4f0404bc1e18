package com.dratenex.nmm;

import android.content.SharedPreferences;

import com.dratenex.protect.NativeUtil;

/**
 * Forwards preference changes to the editor activity.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final TextEditorActivity activity;

    static {
        NativeUtil.classesInit0(194);
    }

    public PreferenceChangeListener(TextEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final native void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str);
}
