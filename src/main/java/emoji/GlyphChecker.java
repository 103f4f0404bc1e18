/*
 * Implementations test the characters from start to end; DefaultGlyphChecker does so with a paint.
 */
package emoji;

/**
 * Tells whether the system font can already draw a piece of text.
 */
public interface GlyphChecker {
    boolean hasGlyph(CharSequence sequence, int start, int end, int sdkAdded);
}
