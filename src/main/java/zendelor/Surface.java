/*
 * Draws shapes, text and bitmaps onto an Android Canvas and answers font-measurement queries.
 * Callers pass coordinates, ARGB colors and a font description (family, pixel size, bold, italic)
 * on every call. Each text method first runs applyFont on the one shared TextPaint, so no font
 * state is relied on between calls. The shape methods likewise set the style, width and color they
 * need on the one shared Paint before drawing. Offscreen bitmaps are created by initBitmap, kept
 * under a long id until release, and drawn back by copy. setClip and popClip wrap Canvas.save and
 * Canvas.restore and must be called in pairs. The paints, path, rect, metrics and char buffer are
 * reused scratch objects, so calls on one instance must not overlap.
 */
package zendelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.WindowManager;

import app.adapter.CodeTextWatcher;

import java.nio.ByteBuffer;

import commons.text.ScintillaView;

public final class Surface {

    /**
     * Vertical dots per inch of the default display, read once in the constructor and returned by
     * logPixelsY.
     */
    public final float dpiY;

    /**
     * Scratch metrics overwritten by both ascent and descent; its contents hold only until the
     * next such call.
     */
    public final   Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Reusable path rebuilt by drawPolygon and drawPolygonLine, which reset it first so points
     * from an earlier shape never carry over.
     */
    public final Path path = new Path();

    /**
     * Reusable bounds for drawEllipse, overwritten on every call.
     */
    public final RectF rect = new RectF();

    /**
     * Holds one code point in UTF-16: a code point up to 0xFFFF fills one slot, and a higher one
     * fills both as a surrogate pair.
     */
    public final char[] charBuffer = new char[2];

    /**
     * Offscreen bitmaps keyed by caller-chosen long ids: initBitmap stores, copy reads and release
     * removes; 5 is only the starting capacity.
     */
    public final LongSparseArray bitmaps = new LongSparseArray(5);

    /**
     * Source of the typeface table that applyFont looks up by family name.
     */
    public final CodeTextWatcher fontSource;

    /**
     * Shared anti-aliased paint for all text measuring and drawing.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shared paint for shapes and backgrounds; any earlier call may have left its style, width or
     * color changed, so each user sets what it relies on.
     */
    public final Paint paint = new Paint();

    /**
     * Maps the two flags to a Typeface style, derives a face in that style from the one registered
     * under family, and sets it and the size on the given paint. For example, bold=true and
     * italic=false gives Typeface.BOLD. If family has no entry, the lookup yields null and
     * Typeface.create takes the style from the default family.
     */
    public final void applyFont(
            TextPaint paint,
            String family,
            int sizePixels,
            boolean bold,
            boolean italic) {
        int style;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        } else {
            style = Typeface.NORMAL;
        }
        // The cast assumes fontSource.typefaces is an ArrayMap keyed by family name; any other
        // type fails here with ClassCastException.
        Typeface typeface = (Typeface) ((ArrayMap) fontSource.typefaces).get(family);

        typeface = Typeface.create(typeface, style);

        // Calls setTypeface only when the derived face is a different object from the one the
        // paint already holds.
        if (typeface != paint.getTypeface()) {
            paint.setTypeface(typeface);
        }
        // The size is used as pixels directly, with no density scaling here.
        paint.setTextSize(sizePixels);
    }

    /**
     * Returns the ascent as a positive distance above the baseline: FontMetrics.ascent is
     * negative, so -12.5 becomes 12.5.
     */
    public final float ascent(String family, int sizePixels, boolean bold, boolean italic) {
        TextPaint paint = textPaint;
        applyFont(paint, family, sizePixels, bold, italic);
        Paint.FontMetrics fontMetrics = this.fontMetrics;
        paint.getFontMetrics(fontMetrics);
        return -fontMetrics.ascent;
    }

    /**
     * Encodes the code point into charBuffer and measures only the 1 or 2 chars that
     * Character.toChars reports; an invalid code point makes toChars throw
     * IllegalArgumentException.
     */
    public final float codeWidth(int codePoint,
                    String family, int sizePixels, boolean bold, boolean italic) {
        TextPaint paint = textPaint;
        applyFont(paint, family, sizePixels, bold, italic);
        char[] charBuffer = this.charBuffer;
        int count = Character.toChars(codePoint, charBuffer, 0);
        return paint.measureText(charBuffer, 0, count);
    }

    /**
     * Fills widths[0..count) with the advance of each code point, so both arrays need at least
     * count entries; a code point of 0 gets width 0 without being measured.
     */
    public final void codeWidths(int[] codePoints, int count,
                    String family, int sizePixels, boolean bold, boolean italic,
                    float[] widths) {
        TextPaint paint = textPaint;
        applyFont(paint, family, sizePixels, bold, italic);
        for (int i = 0; i < count; i++) {
            int codePoint = codePoints[i];
            if (codePoint == 0) {
                widths[i] = 0.0f;
            } else {
                char[] charBuffer = this.charBuffer;
                int length = Character.toChars(codePoint, charBuffer, 0);
                widths[i] = paint.measureText(charBuffer, 0, length);
            }
        }
    }

    /**
     * Draws the bitmap stored under id with its top-left at (src_x, src_y); an id that was never
     * stored or was released draws nothing.
     */
    public final void copy(Canvas canvas, float src_x, float src_y, float src_w, float src_h,
              float dst_x, float dst_y, long id) {
        Bitmap bitmap = (Bitmap) bitmaps.get(id);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, src_x, src_y, null);
        }
    }

    /**
     * Returns FontMetrics.descent, which is already positive below the baseline, for the same font
     * setup used by ascent.
     */
    public final float descent(String family, int sizePixels, boolean bold, boolean italic) {
        TextPaint paint = textPaint;
        applyFont(paint, family, sizePixels, bold, italic);
        Paint.FontMetrics fontMetrics = this.fontMetrics;
        paint.getFontMetrics(fontMetrics);
        return fontMetrics.descent;
    }

    /**
     * Fills the rectangle and then outlines it, both at one translucency; alpha is a fraction from
     * 0 to 1, so 0.5 becomes (int) 127.5 = 127.
     */
    public final void drawAlphaRectangle(Canvas canvas,
                            float x1, float y1, float x2, float y2,
                            int corner_size, int fill,
                            float alpha, int outline) {
        Paint paint = this.paint;
        int alphaValue = (int) (alpha * 255.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        // setColor also sets the paint's alpha from the color, so setAlpha has to come after it to
        // take effect.
        paint.setAlpha(alphaValue);
        canvas.drawRect(x1, y1, x2, y2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(outline);
        paint.setAlpha(alphaValue);
        // The 1-pixel stroke is inset by half a pixel so it falls on whole pixels just inside the
        // filled area.
        canvas.drawRect(x1 + 0.5f, y1 + 0.5f, x2 - 0.5f, y2 - 0.5f, paint);
        // Leaves the shared paint opaque after the two translucent draws.
        paint.setAlpha(255);
    }

    /**
     * Strokes the oval inscribed in (x1, y1)-(x2, y2) in the fore color at the given width.
     */
    public final void drawEllipse(Canvas canvas,
                     float x1, float y1, float x2, float y2,
                     int fore, float stroke_width, int back) {
        RectF rect = this.rect;
        rect.set(x1, y1, x2, y2);

        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke_width);
        paint.setColor(fore);
        canvas.drawOval(rect, paint);
    }

    public final void drawFillRectangle(Canvas canvas,
                           float x1, float y1, float x2, float y2,
                           int fore) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fore);
        canvas.drawRect(x1, y1, x2, y2, paint);
    }

    public final void drawLine(Canvas canvas,
                  float x1, float y1, float x2, float y2,
                  int fore, float stroke_width) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke_width);
        paint.setColor(fore);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * coordinates holds count points as interleaved x,y pairs and needs at least 2*count entries;
     * count 3 reads indices 0 to 5. A count of 0 draws nothing.
     */
    public final void drawPolygon(Canvas canvas,
                     float[] coordinates, int count,
                     int fore, float stroke_width, int back) {
        if (count == 0) {
            return;
        }
        Path path = this.path;
        path.reset();

        path.moveTo(coordinates[0], coordinates[1]);
        for (int i = 1; i < count; i++) {
            path.lineTo(coordinates[i * 2], coordinates[i * 2 + 1]);
        }

        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke_width);
        paint.setColor(fore);
        canvas.drawPath(path, paint);
    }

    /**
     * Uses the same point layout as drawPolygon; i << 1 equals i * 2, so point i is read from
     * indices 2i and 2i+1.
     */
    public final void drawPolygonLine(Canvas canvas,
                         float[] coordinates, int count,
                         int fore, float stroke_width) {
        if (count == 0) {
            return;
        }
        Path path = this.path;
        path.reset();

        float[] c = coordinates;
        path.moveTo(c[0], c[1]);

        for (int i = 1; i < count; i++) {
            path.lineTo(c[i << 1], c[(i << 1) + 1]);
        }

        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke_width);
        paint.setColor(fore);
        canvas.drawPath(path, paint);
    }

    /**
     * pixels must hold width*height*4 bytes, or copyPixelsFromBuffer throws. The bytes are copied
     * in order into a temporary ARGB_8888 bitmap, drawn unscaled at (x1, y1), and recycled right
     * after; x2 and y2 do not size the image.
     */
    public final void drawRGBAImage(Canvas canvas,
                       float x1, float y1, float x2, float y2,
                       int width, int height, byte[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        canvas.drawBitmap(bitmap, x1, y1, paint);
        bitmap.recycle();
    }

    /**
     * Strokes a frame inside the bounds, then fills the area inside the frame with back. A stroke
     * is centred on its path, so insetting by half the width keeps it within the bounds: width 2
     * with x1=0 strokes along x=1, covering 0 to 2, and the fill starts at 2. Width 0 skips the
     * frame and fills the whole rectangle.
     */
    public final void drawRectangle(Canvas canvas,
                       float x1, float y1, float x2, float y2,
                       int fore, float stroke_width, int back) {
        Paint paint = this.paint;
        if (stroke_width != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke_width);
            paint.setColor(fore);
            float hw = stroke_width / 2.0f;
            canvas.drawRect(x1 + hw, y1 + hw, x2 - hw, y2 - hw, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(back);
        canvas.drawRect(x1 + stroke_width, y1 + stroke_width,
                x2 - stroke_width, y2 - stroke_width, paint);
    }

    /**
     * Strokes along the given edges, so half the stroke width falls outside the rectangle.
     */
    public final void drawRectangleFrame(Canvas canvas,
                            float x1, float y1, float x2, float y2,
                            int fore, float stroke_width) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke_width);
        paint.setColor(fore);
        canvas.drawRect(x1, y1, x2, y2, paint);
    }

    /**
     * Fills the bounds with back as a plain rectangle.
     */
    public final void drawRoundedRectangle(Canvas canvas,
                              float x1, float y1, float x2, float y2,
                              int fore, float stroke_width, int back) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(back);
        canvas.drawRect(x1, y1, x2, y2, paint);
    }

    /**
     * Paints the background box before the text so the text lands on top; the first length chars
     * are drawn starting at x1 on baseline ybase.
     */
    public final void drawTextClipped(Canvas canvas,
                         float x1, float y1, float x2, float y2,
                         float ybase, char[] text, int length,
                         int fore, int back,
                         String family, int sizePixels, boolean bold, boolean italic) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(back);
        canvas.drawRect(x1, y1, x2, y2, paint);

        TextPaint textPaint = this.textPaint;
        applyFont(textPaint, family, sizePixels, bold, italic);
        textPaint.setColor(fore);
        canvas.drawText(text, 0, length, x1, ybase, textPaint);
    }

    /**
     * Draws only the text, with no background, starting at x1 on baseline ybase.
     */
    public final void drawTextNoClip(Canvas canvas,
                        float x1, float y1, float x2, float y2,
                        float ybase, char[] text, int length,
                        int fore, int back,
                        String family, int sizePixels, boolean bold, boolean italic) {
        TextPaint textPaint = this.textPaint;
        applyFont(textPaint, family, sizePixels, bold, italic);
        textPaint.setColor(fore);
        canvas.drawText(text, 0, length, x1, ybase, textPaint);
    }

    /**
     * Draws the text the same way as drawTextNoClip; it takes no background color.
     */
    public final void drawTextTransparent(Canvas canvas,
                             float x1, float y1, float x2, float y2,
                             float ybase, char[] text, int length,
                             int fore,
                             String family, int sizePixels, boolean bold, boolean italic) {
        TextPaint textPaint = this.textPaint;
        applyFont(textPaint, family, sizePixels, bold, italic);
        textPaint.setColor(fore);
        canvas.drawText(text, 0, length, x1, ybase, textPaint);
    }

    /**
     * Creates an ARGB_8888 bitmap of the given size and stores it under id, replacing any earlier
     * entry for that id. It returns a Canvas that draws into the new bitmap.
     */
    public final Canvas initBitmap(long id, int width, int height) {
        Bitmap bitmap;
        LongSparseArray bitmaps = this.bitmaps;
        bitmaps.put(id, bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return new Canvas(bitmap);
    }

    /**
     * Returns the vertical DPI fixed at construction.
     */
    public final float logPixelsY() {
        return dpiY;
    }

    /**
     * Writes one advance per char into widths, which needs at least length slots.
     */
    public final void measureWidths(
            char[] text, int length,
            String family, int sizePixels, boolean bold, boolean italic,
            float[] widths) {
        TextPaint paint = textPaint;
        applyFont(paint, family, sizePixels, bold, italic);
        paint.getTextWidths(text, 0, length, widths);
    }

    /**
     * Undoes the latest setClip; restoring more times than the canvas was saved makes
     * Canvas.restore throw.
     */
    public final void popClip(Canvas canvas) {
        canvas.restore();
    }

    /**
     * Drops the table's entry for id; an unknown id is ignored.
     */
    public final void release(long id) {
        LongSparseArray bitmaps = this.bitmaps;
        Bitmap bitmap = (Bitmap) bitmaps.get(id);
        if (bitmap != null) {
            bitmaps.remove(id);
        }
    }

    /**
     * Saves the canvas state, then narrows the clip to the rectangle; the clip stays in force
     * until popClip restores it.
     */
    public final void setClip(Canvas canvas,
                 float x1, float y1, float x2, float y2) {
        canvas.save();
        canvas.clipRect(x1, y1, x2, y2);
    }

    /**
     * Returns the total advance of the first length chars in the given font.
     */
    public final float widthText(char[] text, int length,
                    String family, int pixels, boolean bold, boolean italic) {
        TextPaint paint = textPaint;
        applyFont(paint, family, pixels, bold, italic);
        return paint.measureText(text, 0, length);
    }

    /**
     * Reads the vertical DPI from the default display once, so later display changes are not
     * picked up. Typefaces come from CodeTextWatcher.getInstance.
     */
    public Surface(Context context, ScintillaView editorView) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        dpiY = metrics.ydpi;
        fontSource = CodeTextWatcher.getInstance(context);
    }
}
