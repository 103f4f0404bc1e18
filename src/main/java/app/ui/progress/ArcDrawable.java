/*
 * Draws one anti-aliased stroked arc, from startAngle over sweepAngle degrees, inside a square of
 * side size placed at the top-left corner of the bounds. The path, the arc rectangle and the paint
 * are built lazily on the first draw and then reused, so strokeWidth, size and color must be set
 * before the first draw; later changes to them are not picked up.
 */
package app.ui.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ArcDrawable extends Drawable {
    public float sweepAngle;
    public float startAngle;
    public int strokeWidth;
    public int size;
    public Paint paint;
    public RectF arcRect;
    public Path path;
    public int color;

    public ArcDrawable() {
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return -1;
    }

    @Override
    public final void draw(Canvas canvas) {
        int stroke = this.strokeWidth;
        Rect bounds = this.getBounds();
        if (this.path == null) {
            this.path = new Path();
        }

        this.path.reset();
        Path arcPath = this.path;

        if (this.arcRect == null) {
            // The rectangle is inset by half the stroke so the stroke stays inside the square;
            // this is integer division, so stroke 7 and size 100 give 3..97.
            int halfStroke = stroke / 2;
            float inset = (float) halfStroke;
            float far = (float) size - (float) halfStroke;
            this.arcRect = new RectF(inset, inset, far, far);
        }

        arcPath.addArc(this.arcRect, this.startAngle, this.sweepAngle);
        this.path.offset((float) bounds.left, (float) bounds.top);
        Path drawnPath = this.path;
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) stroke);
            this.paint.setColor(this.color);
        }

        canvas.drawPath(drawnPath, this.paint);
    }
}
