/*
 * Draws a zoomed bitmap inside a rounded rectangle with a blurred outline, shifted by offsetX and
 * offsetY. Drawing happens only while shown is set and a bitmap is present. Detaching, resizing or
 * a focus change clears shown and invalidates, so the next draw leaves the view empty until shown
 * is set again.
 */
package ui.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class BlurView extends View {

    public final Paint blurPaint;
    public final Path clipPath;
    public final Matrix scaleMatrix;
    public final int height;
    public final int scaledWidth, scaledHeight;
    public final int width;
    public final int[] location = new int[2];
    public Bitmap bitmap;
    public boolean dirty;
    public boolean shown;
    public int offsetX, offsetY;

    public BlurView(Context context, int width, int height, int cornerRadius, float zoom) {
        super(context);
        setBackground(null);

        this.width = width;
        this.height = height;

        // A zoom of 0 is treated as 1, which keeps the divisions below finite.
        float realZoom = zoom != 0 ? zoom : 1;

        this.clipPath = new Path();
        this.clipPath.addRoundRect(0, 0, width, height, cornerRadius, cornerRadius, Path.Direction.CW);

        this.scaleMatrix = new Matrix();
        scaleMatrix.setScale(realZoom, realZoom);

        // Size of the source area that fills the view once scaled; for example, width 200 at zoom
        // 1.25 gives 160.
        this.scaledWidth = Math.round(width / realZoom);
        this.scaledHeight = Math.round(height / realZoom);

        this.blurPaint = new Paint();
        // OUTER blurs only outside the drawn shape, so the outline does not cover the bitmap.
        blurPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.OUTER));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shown = false;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (shown) {
            shown = false;
        }
        invalidate();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (shown) {
            shown = false;
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (shown && bitmap != null) {
            canvas.translate(offsetX, offsetY);
            // The outline is drawn before clipping, since afterwards the clip would cut the blur
            // off.
            canvas.drawPath(clipPath, blurPaint);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, scaleMatrix, null);
        }
    }
}
