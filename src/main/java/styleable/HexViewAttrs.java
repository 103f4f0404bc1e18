/*
 * Exposes the generated HexView styleable array under a fixed name; the private constructor
 * prevents instances.
 */
package styleable;

/**
 * The attributes a HexView reads from its layout (declare-styleable HexView in values_hex.xml); the
 * view reads them by their index in this array.
 */
public final class HexViewAttrs {
    public static final int[] HEX_VIEW = in.mfile.R.styleable.HexView;

    private HexViewAttrs() {
    }
}
