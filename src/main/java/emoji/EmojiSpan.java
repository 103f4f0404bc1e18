package emoji;

import android.text.style.ReplacementSpan;

/**
 * Span that draws one emoji in place of its characters; editing deletes it as a whole.
 */
public abstract class EmojiSpan extends ReplacementSpan {
}
