/*
 * Draws and measures text and shapes on Android canvases for native code, which reaches the @Keep
 * methods by name. Drawing and measuring calls share one TextPaint: applyFont sets its typeface
 * and size, and the colour is set just before drawing, so each call overwrites what the previous
 * one left. fontMetrics, path and rect are likewise reused across calls. Offscreen bitmaps live in
 * bitmapCache under a long handle: initBitmap creates one and returns a Canvas onto it, copy draws
 * it, and release removes and recycles it.
 */
package android.zendelor;

import app.typeface.TypefaceCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.WindowManager;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public final class Surface
{
	/**
	 * Filled by ascent and descent on each call, so its values belong to the last font applied.
	 */
	public final Paint.FontMetrics	fontMetrics = new Paint.FontMetrics();
	public final TextPaint			textPaint;
	/**
	 * Vertical pixels per inch of the default display, read once in the constructor and returned
	 * by logPixelsY.
	 */
	public final float				dpiY;
	public       Path				path;
	public       RectF				rect;

	//========================================
	// constructor
	//========================================

	/**
	 * 构造器。
	 *
	 * @param context 上下文引用
	 */
	public Surface(Context context)
	{
		this.path = new Path();
		this.rect = new RectF();
		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		manager.getDefaultDisplay().getMetrics(metrics); //获取屏幕矩阵
		this.dpiY = metrics.ydpi;
		this.typefaceCache = TypefaceCache.getInstance(context);
	}

	//========================================
	// methods
	//========================================

	public void fillRect(final Canvas canvas, final Paint paint, float x, float y, float right, float bottom, int c)
	{
		// Every caller here passes textPaint as paint, so the colour set here is the one the fill
		// uses.
		paint.setColor(c);
		canvas.drawRect(x, y, right, bottom, this.textPaint);
	}

	//
	// for jni
	//

	@Keep
	public void measureWidths(char[] glyphs, int length,
							  String name, int size, boolean bold, boolean italic,
							  float[] widths)
	{
		// widths must hold at least length entries; each gets the advance of the matching char.
		applyFont(textPaint, name, size, bold, italic);
		this.textPaint.getTextWidths(glyphs, 0, length, widths);
	}
	
	@Keep
	public float descent(String name, int size, boolean bold, boolean italic)
	{
		applyFont(textPaint, name, size, bold, italic);
		this.textPaint.getFontMetrics(this.fontMetrics);
		return this.fontMetrics.descent;
	}

	@Keep
	public float ascent(String name, int size, boolean bold, boolean italic)
	{
		applyFont(textPaint, name, size, bold, italic);
		this.textPaint.getFontMetrics(this.fontMetrics);
		// Paint reports ascent as negative, above the baseline; negating gives a positive height,
		// e.g. -12.5 becomes 12.5.
		return -this.fontMetrics.ascent;
	}

	@Keep
	public float widthText(char[] glyphs, int length, String name, int size, boolean bold, boolean italic)
	{
		applyFont(textPaint, name, size, bold, italic);
		return this.textPaint.measureText(glyphs, 0, length);
	}

	@Keep
	public float logPixelsY()
	{
		return this.dpiY;
	}

	@Keep
	public void setClip(Canvas canvas, float x, float y, float right, float bottom)
	{
		// clipRect intersects with the current clip, and the result lasts until the canvas is
		// restored.
		canvas.clipRect(x, y, right, bottom);
	}

	@Keep
	public void drawTextNoClip(Canvas canvas, float x, float y, float right, float bottom, float ybase,
			final char[] glyphs, int length, int fore, int back, String name, int size, boolean bold, boolean italic)
	{
		applyFont(textPaint, name, size, bold, italic);
		this.textPaint.setColor(fore);
		// Draws from x on baseline ybase with no background fill.
		canvas.drawText(glyphs, 0, length, x, ybase, this.textPaint);
	}

	@Keep
	public void drawTextClipped(Canvas canvas, float x, float y, float right, float bottom, float ybase,
			final char[] glyphs, int length, int fore, int back, String name, int size, boolean bold, boolean italic)
	{
		// The background fill runs first because fillRect changes textPaint's colour; the
		// foreground colour is set afterwards for the text.
		fillRect(canvas, textPaint, x, y, right, bottom, back);
		applyFont(textPaint, name, size, bold, italic);
		this.textPaint.setColor(fore);
		canvas.drawText(glyphs, 0, length, x, ybase, this.textPaint);
	}

	@Keep
	public void drawTextTransparent(Canvas canvas, float x, float y, float right, float bottom, float ybase,
			final char[] glyphs, int length, int fore, String name, int size, boolean bold, boolean italic)
	{
		applyFont(textPaint, name, size, bold, italic);
		this.textPaint.setColor(fore);
		canvas.drawText(glyphs, 0, length, x, ybase, this.textPaint);
	}

	@Keep
	public void drawRectangle(Canvas canvas, float x, float y, float right, float bottom, int fillColor, int fore)
	{
		fillRect(canvas, textPaint, x, y, right, bottom, fore);
	}

	@Keep
	public void drawRoundedRectangle(Canvas canvas, float x, float y, float right, float bottom, int fillColor, int fore)
	{
		fillRect(canvas, textPaint, x, y, right, bottom, fore);
	}

	@Keep
	public void drawAlphaRectangle(Canvas canvas, float x, float y, float right, float bottom, int cornerSize, int fillColor, int fore)
	{
		fillRect(canvas, textPaint, x, y, right, bottom, fillColor);
	}

	@Keep
	public void drawEllipse(Canvas canvas, float x, float y, float right, float bottom, int fillColor, int fore)
	{
		RectF rect = this.rect;
		rect.set(x, y, right, bottom);
		this.textPaint.setColor(fillColor);
		canvas.drawOval(rect, textPaint);
	}

	@Keep
	public void drawPolygon(Canvas canvas, float[] xPoints, float[] yPoints, int fillColor, int fore)
	{
		int length = xPoints.length;
		// An empty polygon draws nothing; yPoints must be at least as long as xPoints.
		if (length == 0) return;

		Path path = this.path;
		path.reset();
		path.moveTo(xPoints[0], yPoints[0]);
		// Points are joined in order and the path is left open; the paint's default fill style
		// fills it as if closed.
		for (int idx = 1; idx < length; ++idx) path.lineTo(xPoints[idx], yPoints[idx]);

		this.textPaint.setColor(fillColor);
		canvas.drawPath(path, this.textPaint);
	}

	@Keep
	public void drawRGBAImage(Canvas canvas, float x, float y, float width, float height, int w, int h, byte[] image)
	{
		// image must hold at least w*h*4 bytes, e.g. 24 for 2 by 3, or copyPixelsFromBuffer
		// throws.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(image));
		canvas.drawBitmap(bitmap, x, y, this.textPaint);
		// The temporary bitmap is recycled once drawn, as nothing else holds it.
		bitmap.recycle();
	}

	@Keep
	public void drawFillRectangle(Canvas canvas, float x, float y, float right, float bottom, int fillColor)
	{
		fillRect(canvas, this.textPaint, x, y, right, bottom, fillColor);
	}

	@Keep
	public void drawLine(Canvas canvas, float x, float y, float right, float bottom, int color)
	{
		this.textPaint.setColor(color);
		canvas.drawLine(x, y, right, bottom, this.textPaint);
	}

	//========================================
	// copy pixels during double buffering.
	//========================================

	public LongSparseArray<Bitmap> bitmapCache = new LongSparseArray<>(5);

	@Keep
	public void copy(Canvas canvas, float x, float y, float w, float h, float xdst, float ydst, long bitmap)
	{
		Bitmap bitmapSrc = this.bitmapCache.get(bitmap);
		// An unknown handle draws nothing; a cached bitmap is drawn with its corner at x, y.
		if (bitmapSrc != null)
		canvas.drawBitmap(bitmapSrc, x, y, this.textPaint);
	}

	@Keep
	public Canvas initBitmap(long bitmap, int width, int height)
	{
		Bitmap bitmapInst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The bitmap stays in the cache after the Canvas is returned, so draws through that Canvas
		// land in it until release.
		this.bitmapCache.append(bitmap, bitmapInst);
		return new Canvas(bitmapInst);
	}

	@Keep
	public void release(long bitmap)
	{
		Bitmap bitmapInst = this.bitmapCache.get(bitmap);
		if (bitmapInst != null)
		{
			// Removed before recycling so copy can no longer reach a recycled bitmap; unknown
			// handles are ignored.
			this.bitmapCache.remove(bitmap);
			bitmapInst.recycle();
		}
	}

	//========================================
	// private
	//========================================

	public void applyFont(final Paint p, String name, int size, boolean bold, boolean italic)
	{
		// Style bits combine: bold and italic together give BOLD | ITALIC, i.e. 3.
		int sty = 0;
		if (bold) sty |= Typeface.BOLD;
		if (italic) sty |= Typeface.ITALIC;

		p.setTypeface(Typeface.create(typefaceCache.typefaces.get(name), sty));
		// setTextSize takes pixels, so size is used as a pixel size.
		p.setTextSize(size);
	}

	public final TypefaceCache typefaceCache;
}
