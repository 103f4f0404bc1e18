package com.dratenex.nmm;

import android.content.SharedPreferences;

import com.dratenex.protect.NativeUtil;

import android.view.View;

import in.mfile.R;
import zendelor.Scintilla;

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
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // The settings the open editor follows at once.
        if ("wrap.style".equals(str)) {
            activity.binding.editor.setWrapMode(TextEditorPrefs.getIntPreference(0, str));
        } else if ("tabsize".equals(str)) {
            Scintilla.setTabWidth(TextEditorPrefs.getIntPreference(4, str), activity.binding.editor.getScintilla());
            activity.binding.editor.notifyChanged();
        } else if ("text_auto_save".equals(str) || "text_auto_save_interval".equals(str)) {
            activity.applyAutoSave();
        } else if ("show_symbols".equals(str)) {
            activity.findViewById(R.id.sc_symbol).setVisibility(sharedPreferences.getBoolean(str, true) ? View.VISIBLE : View.GONE);
        }
    }
}
