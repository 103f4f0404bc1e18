/*
 * Relative layout with the bottom divider inherited from DividerRelativeLayout that also holds a
 * checked flag and reports it as state_checked to its drawables; toggle and setChecked share one
 * path that refreshes drawable state only on a real change.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckableDividerRelativeLayout extends DividerRelativeLayout implements Checkable {

    public static final int[] checkedStateSet = {android.R.attr.state_checked};
    public boolean checked = false;

    public CheckableDividerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping equal values avoids a needless drawable-state refresh.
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
        // extraSpace + 1 leaves room for the merged state_checked entry.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
