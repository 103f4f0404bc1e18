/*
 * Image button with a checked flag that draws a filled strip along its bottom edge while checked
 * and shows state_checked for drawables. Initial checked state, strip color and strip height come
 * from styled attributes; setChecked notifies a listener, refreshes the drawable state and
 * redraws.
 */
package mao.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import in.mfile.R;

import core.lib.StyleableAttrs;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {

    /**
     * 监听ischeck 的变化
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageButton button, boolean isChecked);
    }

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Paint and height of the strip; bounds is recomputed in onLayout and read in draw.
     */
    public Paint indicatorPaint;
    public int indicatorHeight;
    public boolean checked;
    public Rect bounds = new Rect();
    public OnCheckedChangeListener checkedChangeListener;

    public CheckableImageButton(Context context) {
        this(context, null, 0);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CheckableImageButton,
                defStyleAttr, 0);
        // Indexes 0, 1 and 2 of StyleableAttrs.CheckableImageButton give the initial checked flag,
        // the strip color (default 0) and the strip height in px.
        setChecked(a.getBoolean(0, false));
        int indicatorColor = a.getColor(1, 0);
        indicatorHeight = a.getDimensionPixelSize(2, 0); // default value unit is px
        a.recycle();
        // A height of 0 falls back to 4 dp rounded: density 2.75 gives 11 px.
        if (indicatorHeight == 0)
            indicatorHeight = Math.round(context.getResources().getDisplayMetrics().density * 4);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are recomputed only when the layout changed, keeping the strip inside the
        // horizontal padding and flush with the bottom edge.
        if (changed) {
            int height = getHeight();
            bounds.set(getPaddingLeft(),
                    height - indicatorHeight,
                    getWidth() - getPaddingRight(),
                    height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The strip is drawn after the button content, so it sits on top of it.
        if (checked) {
            canvas.drawRect(bounds, indicatorPaint);
        }

    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // The listener hears about a change before the drawable state refreshes; invalidate is
        // needed because draw paints the strip itself.
        if (isChecked != checked) {
            checked = isChecked;
            OnCheckedChangeListener listener = checkedChangeListener;
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
