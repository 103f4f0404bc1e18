/*
 * Serves as the emoji scan callback for one stored text, checking each match the scanner reports
 * against that whole text.
 */
package marks;

import app.font.GlyphEntry;
import emoji.EmojiCallback;

/**
 * Emoji scan callback by kind; kind 4 marks an emoji as excluded (bit 4 of its cached state) when
 * the match covers the whole text.
 */
public final class CallbackHolder implements EmojiCallback {
    public final int kind;
    public final String text;

    public CallbackHolder(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public boolean handleEmoji(CharSequence sequence, int start, int end, GlyphEntry metadata) {
        // A match spanning exactly 0 to text.length() ORs 4 into the glyph's cachedOffset and
        // returns false; any partial match returns true. getResult returns the holder itself.
        if (start == 0 && end == text.length()) {
            metadata.cachedOffset |= 4;
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }
}
