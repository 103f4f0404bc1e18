/*
 * Copies the requested character range into a per-thread StringBuilder and asks PaintCompat
 * whether the paint's font has a glyph for that text.
 */
package emoji;

import android.text.TextPaint;

import androidx.core.graphics.PaintCompat;

/**
 * Checks glyphs with a plain text paint; builders holds one reusable StringBuilder per thread.
 */
public final class DefaultGlyphChecker implements GlyphChecker {
    public static final ThreadLocal builders = new ThreadLocal();
    public final TextPaint textPaint = new TextPaint();

    public DefaultGlyphChecker() {
        textPaint.setTextSize(10f);
    }

    @Override
    public boolean hasGlyph(CharSequence sequence, int start, int end, int sdkAdded) {
        // The builder is created lazily for each thread, so concurrent callers never share one and
        // each thread reuses its own.
        if (builders.get() == null) {
            builders.set(new StringBuilder());
        }
        StringBuilder builder = (StringBuilder) builders.get();
        // Clearing first drops the text left by the previous call on this thread.
        builder.setLength(0);
        for (; start < end; start++) {
            builder.append(sequence.charAt(start));
        }
        return PaintCompat.hasGlyph(textPaint, builder.toString());
    }
}
