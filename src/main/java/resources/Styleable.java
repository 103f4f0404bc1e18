/*
 * Aliases of the generated attribute arrays, so the generated R.styleable index constants index
 * into them unchanged; it cannot be instantiated.
 */
package resources;

import in.mfile.R;

/**
 * The attributes of SimpleTextView and VerticalHorizontalScrollView (declare-styleables in
 * values_widgets.xml); the views read them by their index in these arrays.
 */
public final class Styleable {
    public static final int[] SIMPLE_TEXT_VIEW = R.styleable.SimpleTextView;
    public static final int[] VERTICAL_HORIZONTAL_SCROLL_VIEW = R.styleable.VerticalHorizontalScrollView;

    private Styleable() {
    }
}
