/*
 * Exposes the generated Preference styleable array under one name; the private constructor blocks
 * instances.
 */
package styles;

/**
 * The attributes a preference reads from its XML (androidx.preference's declare-styleable
 * Preference), by their index in this array.
 */
public final class PreferenceStyles {
    public static final int[] styleable = in.mfile.R.styleable.Preference;

    private PreferenceStyles() {
    }
}
