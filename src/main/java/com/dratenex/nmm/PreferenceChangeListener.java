/*
 * Carries setting changes onto the open editor as they happen: the live editor view, the current
 * tab's styling, auto-save, or the symbol bar's visibility. TextEditorActivity registers it in
 * onCreate and unregisters it in onDestroy. Keys it does not name are ignored.
 */
package com.dratenex.nmm;

import android.content.SharedPreferences;

import com.dratenex.protect.NativeUtil;

import android.view.View;

import in.mfile.R;
import zendelor.Scintilla;
import app.editor.ui.DocumentTab;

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
            // The first argument of getIntPreference is the fallback, so the wrap mode is 0 when
            // the value is unset or not a number.
            activity.binding.editor.setWrapMode(TextEditorPrefs.getIntPreference(0, str));
        } else if ("tabsize".equals(str)) {
            // 2036, Scintilla's set-tab-width message.
            Scintilla.setMarginTypeLeft(TextEditorPrefs.getIntPreference(4, str), activity.binding.editor.getScintilla());
            // The tab width is set on the Scintilla object rather than through the view, so the
            // view is told separately that it changed.
            activity.binding.editor.notifyChanged();
        } else if ("view.lineNumber".equals(str)) {
            // Line numbers count as shown when the key has no value.
            activity.binding.editor.setShowLineNumber(sharedPreferences.getBoolean(str, true));
        } else if ("color_scheme".equals(str) || "color_scheme_follow_theme".equals(str) || "font.base.font".equals(str)) {
            // The open tab is styled again in the chosen scheme and font.
            DocumentTab tab = (DocumentTab) activity.bufferManager.text.get();
            // Before any tab is loaded there is nothing to restyle.
            if (tab != null) {
                tab.applyLanguage(activity.binding.editor);
            }
        } else if ("text_auto_save".equals(str) || "text_auto_save_interval".equals(str)) {
            // Either key reruns applyAutoSave, which cancels the saver when auto-save is off and
            // otherwise reschedules it with the new interval.
            activity.applyAutoSave();
        } else if ("show_symbols".equals(str)) {
            activity.findViewById(R.id.sc_symbol).setVisibility(sharedPreferences.getBoolean(str, true) ? View.VISIBLE : View.GONE);
        }
    }
}
