/*
 * The scan calls handleEmoji for each match in order, then reads whatever getResult has gathered.
 */
package emoji;

import app.font.GlyphEntry;

/**
 * Receives each emoji the scan finds; handleEmoji returns false to stop the scan.
 */
public interface EmojiCallback {
    boolean handleEmoji(CharSequence sequence, int start, int end, GlyphEntry metadata);

    Object getResult();
}
