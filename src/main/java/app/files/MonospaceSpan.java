/*
 * Text span that switches the paint to the monospace typeface and turns on subpixel text
 * positioning.
 */
package app.files;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class MonospaceSpan extends MetricAffectingSpan {

  public final Typeface typeface = Typeface.MONOSPACE;

  @Override
  public void updateDrawState(final TextPaint textPaint) {
    textPaint.setTypeface(typeface);
    textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }

  @Override
  public void updateMeasureState(final TextPaint textPaint) {
    // Measuring applies the same typeface and flag as drawing, so widths computed during layout
    // agree with the drawn text.
    textPaint.setTypeface(typeface);
    textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }
}
