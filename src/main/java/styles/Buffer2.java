/*
 * Holds attribute-id arrays; the scroller array is written out by hand, so its element order fixes
 * the indices 0 to 2, while the other two reuse generated styleable arrays.
 */
package styles;

import in.mfile.R;

/**
 * The attribute sets of the scroller and text views (res/values/values_views.xml; the fast-scroll
 * attributes are RecyclerView's: 0 enabled, 1 thumb, 2 track).
 */
public final class Buffer2 {
    public static final int[] MY_RECYCLER_SCROLLER = {
            R.attr.fastScrollEnabled, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable};
    public static final int[] FIVE_COLUMN_TEXT_VIEW = R.styleable.FiveColumnTextView;
    public static final int[] LIMIT_LINE_COUNT_SCROLL_VIEW = R.styleable.DividerLinearLayout;

    private Buffer2() {
    }
}
