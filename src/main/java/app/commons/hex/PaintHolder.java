package app.commons.hex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A wrapper class that holds appropriate paints to work with elements
 * in the HexView canvas.
 */
public final class PaintHolder {
    /**
     * Properties of a char text
     */
    public int baseline;
    public int ascent;
    public int charWidth;
    public int lineHeight;

    /**
     * Gray paint for addresses.
     */
    public final Paint addressPaint;

    /**
     * Gray dim paint.
     */
    public final Paint dimPaint;

    /**
     * Paint for text
     */
    public final Paint textPaint;

    /**
     * Paint for background of text
     */
    public final Paint backgroundPaint;

    /**
     * Character widths
     */
    public final float[] charWidths;

    /**
     * Creates a HexView paint holder.
     */
    public PaintHolder() {
        this.addressPaint = new Paint();
        this.dimPaint = new Paint();
        this.textPaint = new Paint();
        this.backgroundPaint = new Paint();
        // Widths are kept for the 128 ASCII codes.
        this.charWidths = new float[128];

        // This is the starting text size in pixels, applied before any caller sets its own.
        applyTextSize(45);
    }

    /**
     * Apply a new text size to the paint holder.
     */
    public final void applyTextSize(float size) {
        // A monospace font lets one width, measured on "X", stand for every character.
        Typeface tf = Typeface.MONOSPACE;
        Paint tp = textPaint;
        tp.setTypeface(tf);
        tp.setAntiAlias(true);
        tp.setTextSize(size);
        Paint.FontMetrics fm = tp.getFontMetrics();
        // The top metric is negative, so ascent is a negative offset above the baseline.
        this.ascent = (int) Math.ceil(fm.top);

        float[] widths = new float[1];
        tp.getTextWidths("X", widths);

        this.charWidth = (int) Math.ceil(widths[0]);
        // The line height spans from the font's top metric to its bottom metric, rounded up to
        // whole pixels.
        this.lineHeight = (int) Math.ceil(fm.bottom - fm.top);

        tp.setColor(Color.BLACK);
        // Baseline is half the bottom descent, rounded up, not the ascent.
        this.baseline = (int) Math.ceil(fm.bottom) / 2;

        // Prepare the background paint
        backgroundPaint.setColor(Color.BLACK);

        // Prepare the gray paints
        addressPaint.setColor(Color.GRAY);
        dimPaint.setColor(Color.GRAY);
    }
}
