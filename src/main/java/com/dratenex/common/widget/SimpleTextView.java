/*
 * Draws normal text, then optionally a hairline vertical line at the left edge, the right edge or
 * both. The constructor reads the two flags and the line colour from styled attributes once, and
 * onDraw uses them on every draw.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import resources.Styleable;

import androidx.appcompat.widget.AppCompatTextView;

public class SimpleTextView extends AppCompatTextView {
    public final boolean drawStartLine;
    public final boolean drawEndLine;
    public Paint linePaint;

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SIMPLE_TEXT_VIEW);

        drawStartLine = a.getBoolean(4, false);
        drawEndLine = a.getBoolean(3, false);

        // The paint is made only when some line is asked for, and onDraw uses it only behind the
        // same flags. The colour falls back to light grey.
        if (drawStartLine || drawEndLine) {
            linePaint = new Paint();
            linePaint.setColor(a.getColor(2, Color.LTGRAY));
        }

        a.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();

        if (drawStartLine) {
            canvas.drawLine(0, 0, 0, height, linePaint);
        }
        if (drawEndLine) {
            // x is width - 1 so the line lands on the last pixel column inside the view; for a
            // view 200 px wide it is drawn at x = 199, top to bottom.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, height, linePaint);
        }
    }
}
