/*
 * Edit text that reports taps on its left or right compound drawable to a DrawableClickListener,
 * and moves the cursor to the end whenever text is set. setCompoundDrawables records the drawables
 * that onTouchEvent hit-tests on each ACTION_DOWN, left one first. A hit while a listener is set
 * calls the listener and returns false, so the superclass never sees that event.
 */
package mao.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

import common.ui.listener.DrawableClickListener;

public class DrawableClickTextInputEditText extends TextInputEditText {

    /**
     * Hit-test slop in pixels, set by initIconSize in every constructor.
     */
    public int iconSize;
    public Drawable rightDrawable;
    public Drawable leftDrawable;
    public DrawableClickListener drawableClickListener;
    public int touchX;
    public int touchY;

    public DrawableClickTextInputEditText(Context context) {
        super(context);
        initIconSize();
    }

    public DrawableClickTextInputEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initIconSize();
    }

    public DrawableClickTextInputEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initIconSize();
    }

    public final void initIconSize() {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 13 * 1.5 +
        // 0.5 = 20.0 gives 20, and at density 2.0, 26.5 truncates to 26.
        iconSize = (int) (13 * scale + 0.5);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();

            // Detect the touch in drawableLeft
            if (leftDrawable != null) {
                Rect bounds;
                bounds = leftDrawable.getBounds();
                int x = touchX;
                int y = touchY;
                // A miss at the raw point is retried iconSize nearer the origin on each axis. An
                // axis that would reach zero or below keeps its raw value, and y is then capped at
                // x: with iconSize 26, a touch at (30, 60) becomes (4, 34) and then (4, 4).
                if (!bounds.contains(x, y)) {
                    x = touchX - iconSize;
                    y = touchY - iconSize;
                    if (x <= 0) x = touchX;
                    if (y <= 0) y = touchY;
                    if (x < y) y = x;
                }
                if (bounds.contains(x, y)) {

                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(this, leftDrawable);
                        // Marking the event cancelled and returning without calling super keeps
                        // the text field from acting on this touch.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            }

            // Detect the touch in drawableRight
            if (rightDrawable != null) {
                Rect bounds;
                bounds = rightDrawable.getBounds();
                int x;
                int y;
                // x is mirrored from the right edge with a fixed offset of 13: width 500 and a
                // touch at (480, 20) give x = 500 - 493 = 7 and y = 7. An x of zero or less gets
                // 13 added back, and a y of zero or less falls back to the raw touch.
                x = touchX + 13;
                y = touchY - 13;
                x = getWidth() - x;
                if (x <= 0) x += 13;
                if (y <= 0) y = touchY;

                if (bounds.contains(x, y)) {

                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(this, rightDrawable);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // A null argument leaves the earlier recorded drawable in place, so it is still
        // hit-tested.
        if (left != null)
            leftDrawable = left;
        if (right != null)
            rightDrawable = right;
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        Editable editable = getText();
        // After every setText the selection collapses to the end of the new text.
        if (editable != null)
            Selection.setSelection(editable, editable.length());
    }
}
