/*
 * Static alias of the generated attribute array, so the generated index constants apply to it
 * unchanged; it cannot be instantiated.
 */
package res;

/**
 * The attributes a LimitHeightScrollView reads from its layout (declare-styleable
 * LimitHeightScrollView in values_scrollview.xml), by their index in this array.
 */
public final class ScrollViewStyleables {
    public static final int[] LimitHeightScrollView = in.mfile.R.styleable.LimitHeightScrollView;

    private ScrollViewStyleables() {
    }
}
