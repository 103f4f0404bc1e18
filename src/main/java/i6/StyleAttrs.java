/*
 * Holds styleable index arrays under view-oriented names. tabItemAttrs and indicatorAttrs refer to
 * the same array, and the arrays can still be modified even though the fields are final.
 */
package i6;

import in.mfile.R;

/**
 * The attribute sets the divider and indicator views read (res/values/values_views.xml).
 */
public final class StyleAttrs {
    public static final int[] dividerLinearAttrs = R.styleable.DividerLinearLayout;
    public static final int[] dividerRecyclerAttrs = R.styleable.DividerRecyclerView;
    public static final int[] dividerRelativeAttrs = R.styleable.DividerRelativeLayout;
    public static final int[] tabItemAttrs = R.styleable.CheckableIndicator;
    public static final int[] indicatorAttrs = R.styleable.CheckableIndicator;

    private StyleAttrs() {
    }
}
