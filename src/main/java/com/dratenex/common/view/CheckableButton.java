/*
 * Button that carries a checked flag and exposes it as the standard state_checked drawable state,
 * so state-list backgrounds and text colors can react to it; setChecked refreshes drawable state
 * only when the flag actually changes, and toggle goes through setChecked.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class CheckableButton extends AppCompatButton implements Checkable {

    public static final int[] checkedStateSet = {android.R.attr.state_checked};
    public boolean checked = false;

    public CheckableButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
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
        // One extra slot is reserved so state_checked can be merged in without growing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
