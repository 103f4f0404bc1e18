/*
 * Holds the styleable attribute array used to read a text appearance from a style; it cannot be
 * instantiated.
 */
package textstyle;

import in.mfile.R;

/**
 * The attributes of a text appearance style (appcompat's TextAppearance set).
 */
public final class TextAppearanceStyleable {
    public static final int[] TEXT_APPEARANCE = R.styleable.TextAppearance;

    private TextAppearanceStyleable() {
    }
}
