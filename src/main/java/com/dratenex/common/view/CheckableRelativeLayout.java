/*
 * Relative layout that keeps a checked flag and merges state_checked into its drawable state, so
 * its background can be a state list; the three-argument constructor lets subclasses pass a
 * default style attribute.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    public static final int[] checkedStateSet = {android.R.attr.state_checked};
    public boolean checked = false;

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values return early without refreshing drawable state.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // The +1 reserves room for the single checked state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
