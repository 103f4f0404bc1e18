/*
 * Draws one glyph from a holder's character array and typeface in place of spanned text. getSize
 * scales the glyph's stored advance by the paint's line height over the glyph's stored height, and
 * caches the resulting width. draw uses that width for the background box, and merges any other
 * character styles on the range before drawing.
 */
package app.font;

import accessibility.tags.AccessibilityTagIterator;
import kotlin.jvm.internal.Intrinsics;
import aterm.terminal.MultiRoleHolder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class GlyphSpan extends ReplacementSpan {

    public final GlyphEntry glyph;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * Width from the most recent getSize call; stays -1 until getSize runs.
     */
    public short glyphWidth = -1;
	public float scale = 1.0f;
	public TextPaint spanPaint;

    public GlyphSpan(GlyphEntry glyph) {
        Intrinsics.checkNotNull(glyph, "rasterizer cannot be null");
        this.glyph = glyph;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(fontMetrics);

		float viewHeight = 1.0f * Math.abs(fontMetrics.descent - fontMetrics.ascent);
		AccessibilityTagIterator table = glyph.getTable();
		int offset = table.readShort(14);
		// Example: ascent -40 and descent 10 give a height of 50, and a stored height (slot 14) of
		// 1000 gives scale 0.05.
		scale = viewHeight / (offset != 0 ? ((ByteBuffer) table.collection).getShort(offset + table.index) : (short) 0);

		// the height is read once more but not used
		table = glyph.getTable();
		offset = table.readShort(14);
		if (offset != 0) {
			((ByteBuffer) table.collection).getShort(offset + table.index);
		}

		table = glyph.getTable();
		offset = table.readShort(12);
        int advanceWidth = offset != 0 ? ((ByteBuffer) table.collection).getShort(offset + table.index) : 0;
		// Slot 12 holds the advance: 600 at scale 0.05 gives width 30, truncated to a short.
		glyphWidth = (short) (advanceWidth * scale);

        // Copying the paint's own metrics keeps the line height unchanged by this span.
        if (fm != null) {
            fm.ascent = fontMetrics.ascent;
            fm.descent = fontMetrics.descent;
            fm.top = fontMetrics.top;
            fm.bottom = fontMetrics.bottom;
        }
        return glyphWidth;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

		TextPaint workPaint = null;
		if (text instanceof Spanned) {
			Spanned sp = (Spanned)text;
			CharacterStyle[] spans = sp.getSpans(start, end, CharacterStyle.class);
			// True when there are two or more styles, or one that is not this span. This span is
			// itself a CharacterStyle, so a list holding only it needs no merged paint.
			if (spans.length != 0 && spans.length != 1 || spans.length != 0 && spans[0] != this) {
				if (spanPaint == null) {
					spanPaint = new TextPaint();
				}
				workPaint = spanPaint;
				// spanPaint is reused across draws, so it is reset from the incoming paint before
				// styles are layered on.
				spanPaint.set(paint);

				for (CharacterStyle update: spans) {
					update.updateDrawState(spanPaint);
				}
			}
			else if (paint instanceof TextPaint) {
				workPaint = (TextPaint)paint;
			}
		}
		else if (paint instanceof TextPaint) {
			workPaint = (TextPaint)paint;
		}
		
		// The fill is as wide as the last getSize result. Colour and style are restored afterwards
		// because the same paint then draws the glyph.
		if (workPaint != null && workPaint.bgColor != 0) {
            float right = x + glyphWidth;
            int color = workPaint.getColor();
			
            Paint.Style style = workPaint.getStyle();
            workPaint.setColor(workPaint.bgColor);
            workPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, right, bottom, workPaint);
            workPaint.setStyle(style);
            workPaint.setColor(color);
        }
		AppSettings.getInstance();
		
        float fontHeight = y;

		Paint textPaint = workPaint;
		if (textPaint == null) {
        	textPaint = paint;
		}
        
		MultiRoleHolder holder = glyph.holder;
		Typeface altTypeface = (Typeface)holder.fourth;
		Typeface typeface = textPaint.getTypeface();
		textPaint.setTypeface(altTypeface);

		// Each glyph owns two consecutive chars, so glyph 5 draws chars 10 and 11 at baseline y in
		// the holder's typeface. The previous typeface is swapped back afterwards.
		int index = 2 * glyph.glyphIndex;
		char[] altText = (char[])holder.second;
        canvas.drawText(altText, index, 2, x, fontHeight, textPaint);
		textPaint.setTypeface(typeface);
    }
}
