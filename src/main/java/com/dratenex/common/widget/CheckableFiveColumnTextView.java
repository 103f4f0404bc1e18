/*
 * Adds a checked state to FiveColumnTextView. The flag lives in a field, and a real change
 * refreshes the drawable state. onCreateDrawableState then appends state_checked so state-list
 * drawables can show the checked look.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public class CheckableFiveColumnTextView extends FiveColumnTextView implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    public boolean checked = false;

    public CheckableFiveColumnTextView(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute.
        super(context, attrs, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, which avoids an unneeded drawable refresh.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so mergeDrawableStates has room for state_checked.
        int l = extraSpace + 1;
        final int[] drawableState = super.onCreateDrawableState(l);

        if (drawableState != null && isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

}
