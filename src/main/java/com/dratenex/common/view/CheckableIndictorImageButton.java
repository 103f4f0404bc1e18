/*
 * Image button that, while checked, paints a filled bar along its bottom edge between the
 * horizontal paddings, and reports state_checked to its drawables. The constructor reads the
 * initial checked flag, bar color and bar height from style attributes; onLayout recomputes the
 * bar rectangle whenever bounds change, and draw paints it over the button. Each change of the
 * flag notifies the listener's binding target before the drawable state is refreshed and the view
 * redrawn.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ActionHandler;

import i6.StyleAttrs;

import in.mfile.R;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.databinding.InverseBindingListener;

import app.ui3.CheckedChangeListener;

public class CheckableIndictorImageButton extends AppCompatImageButton implements Checkable {
    public static final int[] checkedStateSet = {android.R.attr.state_checked};

    public final Rect drawRect = new Rect();
    public final int indicatorHeight;
    public final Paint drawPaint;

    public CheckedChangeListener onCheckedChangeListener;

    public boolean checked;

    public CheckableIndictorImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.imageButtonStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, StyleAttrs.indicatorAttrs, R.attr.imageButtonStyle, 0);

        // Index 0 is the initial checked flag, 1 the bar color (default 0, fully transparent), 2
        // the bar height; the listener is still null here, so no binding change fires.
        setChecked(typedArray.getBoolean(0, false));

        int indicatorColor = typedArray.getColor(1, 0);
        int indicatorHeight = typedArray.getDimensionPixelSize(2, 0);
        typedArray.recycle();

        if (indicatorHeight == 0) {
            // A missing or zero height falls back to 4 dp; at density 2.75 this rounds 11.0 to 11
            // px.
            indicatorHeight = Math.round(context.getResources().getDisplayMetrics().density * 4);
        }
        this.indicatorHeight = indicatorHeight;

        drawPaint = new Paint();
        drawPaint.setColor(indicatorColor);
        drawPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rectangle is recomputed only when bounds change. Example: width 120, height 48,
        // paddings 8 and 8 and a bar height of 11 give (8, 37, 112, 48).
        if (changed) {
            int indicatorTop = getHeight() - indicatorHeight;
            int left1 = getPaddingLeft();
            int top1 = indicatorTop;
            int bottom1 = getHeight();
            int right1 = getWidth() - getPaddingRight();
            drawRect.set(left1, top1, right1, bottom1);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (checked) {
            canvas.drawRect(drawRect, drawPaint);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked != this.checked) {
            this.checked = checked;
            if (onCheckedChangeListener != null) {
                ((InverseBindingListener) ((ActionHandler) onCheckedChangeListener).target).onChange();
            }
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
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
