/*
 * Chooses a document's language, swaps the editor's lexer when it changes, then runs the Lua style
 * setup with that language and notifies the editor.
 */
package com.bumptech.glide;

import android.text.TextUtils;

import com.dratenex.base.BaseApp;
import com.dratenex.openapi.NmmStyle;

import app.files.AppUtils;
import commons.text.ScintillaView;
import mao.commons.jlua.LuaAndroid;
import mao.commons.jlua.LuaState;

import zendelor.lexilla.DefaultLexilla;

/**
 * Picks the language of a document, sets the editor's lexer for it and styles it through the
 * editor's Lua settings (editor.config of nmm/init_settings.lua, with the nmmStyle API).
 */
public final class LanguageConfig {

    /**
     * The mode wins over the default language; with neither, "text" is used. The lexer is made
     * anew only when the language differs from the current one. Returns the language applied.
     */
    public static String apply(ScintillaView editor, String defaultLanguage, String mode) {
        // For example, an empty mode with default "java" gives "java", and both empty give "text".
        String language = !TextUtils.isEmpty(mode) ? mode
                : !TextUtils.isEmpty(defaultLanguage) ? defaultLanguage : "text";
        if (!language.equals(editor.getLexerName())) {
            editor.setLexer(DefaultLexilla.instance.createLexer(language));
        }
        // A new Lua state is made on every call and closed by try-with-resources, so no Lua state
        // outlives the call.
        try (LuaState l = LuaAndroid.newState(BaseApp.instance.getFileCache())) {
            new NmmStyle(l, editor);
            l.loadBuffer(AppUtils.readAssetText(BaseApp.instance, "nmm/init_settings.lua"), "init_settings");
            l.call(0, 0);
            l.getGlobal("editor");
            l.getField("config");
            // If editor.config is not a function, no language is passed to Lua, but the lexer
            // change and the notification still happen.
            if (l.isFunction()) {
                l.pushString(language);
                l.call(1, 0);
            }
        }
        editor.notifyChanged();
        return language;
    }
}
