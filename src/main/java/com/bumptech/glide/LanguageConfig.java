package com.bumptech.glide;

import android.text.TextUtils;

import commons.text.ScintillaView;

import zendelor.lexilla.DefaultLexilla;

/**
 * Picks the language of a document and sets the editor's lexer for it.
 */
public final class LanguageConfig {

    /**
     * The mode wins over the default language; with neither, "text" is used. The lexer is made
     * anew only when the language differs from the current one. Returns the language applied.
     */
    public static String apply(ScintillaView editor, String defaultLanguage, String mode) {
        String language = !TextUtils.isEmpty(mode) ? mode
                : !TextUtils.isEmpty(defaultLanguage) ? defaultLanguage : "text";
        if (!language.equals(editor.getLexerName())) {
            editor.setLexer(DefaultLexilla.instance.createLexer(language));
        }
        return language;
    }
}
