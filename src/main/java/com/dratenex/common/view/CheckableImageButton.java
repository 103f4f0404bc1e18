/*
 * Image button, styled by default through the app's imageButtonStyle attribute, that tracks a
 * checked flag and maps it to state_checked in its drawable state. A change of the flag refreshes
 * drawable state and also invalidates the view so it is redrawn.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.mfile.R;

import androidx.appcompat.widget.AppCompatImageButton;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {

    public static final int[] checkedStateSet = new int[]{android.R.attr.state_checked};

    public boolean checked;

    public CheckableImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.imageButtonStyle);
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
            invalidate();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds state_checked when it is merged; with checked false the slot stays
        // unused.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
