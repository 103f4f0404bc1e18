/*
 * Preference change callback whose behaviour is chosen by kind, with target cast to the matching
 * activity on every call. Kind 0 applies the whole terminal settings again to the shown terminal,
 * whatever key changed. Every other kind reloads the extra keys.
 */
package com.dratenex.aterm;

import android.content.SharedPreferences;

import aterm.terminal.AbstractTerminal;

/**
 * Follows changes of the terminal preferences: kind 0 applies them to the terminal shown by an
 * ATermActivity, kind 1 reloads the keys of a CustomExtraKeysActivity.
 */
public final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public PreferenceListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (kind) {
            case 0: {
                ATermActivity activity = (ATermActivity) target;
                // The tabs' shown terminal: the view holds none while the settings screen covers
                // the activity (onStop detached it).
                TerminalTabs tabs = activity.sessionData;
                // tabs is null until TermServiceConnection sets sessionData, and again after the
                // service disconnects. A change that arrives then is not applied.
                AbstractTerminal terminal = tabs != null ? tabs.liveTerminal.getValue() : null;
                if (terminal != null) {
                    activity.applyTerminalSettings(terminal, AppSettings.getInstance(activity.getApplication()));
                }
                return;
            }
            // Any kind other than 0 lands here, so a target that is not a CustomExtraKeysActivity
            // fails with ClassCastException at the first preference change.
            default:
                ((CustomExtraKeysActivity) target).loadExtraKeys();
                return;
        }
    }
}
