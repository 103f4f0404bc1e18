/*
 * Holds one EmojiLoader, built once from the given context and font request at construction;
 * nothing else is kept.
 */
package app.emoji;

import android.content.Context;

import androidx.core.provider.FontRequest;

import emoji.EmojiLoader;

/**
 * Emoji set-up that loads its metadata from a downloadable font: the loader that fetches the font
 * named by the request.
 */
public final class FontConfig {
    public final EmojiLoader metadataLoader;

    public FontConfig(Context context, FontRequest request) {
        this.metadataLoader = new EmojiLoader(context, request);
    }
}
