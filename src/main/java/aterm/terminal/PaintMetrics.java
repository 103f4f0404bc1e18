/*
 * Holds paints and the whole-pixel text metrics derived from one of them. setFont configures
 * measurePaint and recomputes charWidth, lineHeight, ascent and baseline from its font metrics;
 * the constructor applies MONOSPACE at size 35. The paint field is left untouched by setFont.
 */
package aterm.terminal;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class PaintMetrics {
	public final Paint paint = new Paint();

	/**
	 * Separate text paint used for measuring actual character size.
	 */
	public final Paint measurePaint = new Paint();

	public final char[] charBuffer = new char[12];
	public final float[] widthBuffer = new float[64];
	public final ScreenCell screenCells;

	/**
	 * The width of a single character with this metrics.
	 */
	public int charWidth;
	public int lineHeight;
	public int ascent;
	public int baseline;

	public PaintMetrics() {
		screenCells = new ScreenCell(6*256, 256);
		setFont(Typeface.MONOSPACE, 35);
	}

	public final void setFont(Typeface font, float size) {
		final Paint p = this.measurePaint;
		p.setTypeface(font);
		p.setAntiAlias(true);
		p.setTextSize(size);

		Paint.FontMetrics m = p.getFontMetrics();
		// FontMetrics.top is negative, so ascent is negative and ceil rounds it toward zero.
		this.ascent = (int) Math.ceil(m.top);

		float f[] = new float[1];
		// The width of X, rounded up to whole pixels, becomes the width of every cell.
		p.getTextWidths("X", f);
		this.charWidth = (int) Math.ceil(f[0]);
		this.lineHeight = (int) Math.ceil(m.bottom - m.top);
		this.baseline = (int) Math.ceil(m.bottom);
	}
}
