/*
 * Draws line numbers in a margin view beside a ScintillaView, using colors, a typeface name and a
 * text size read from Scintilla and line positions from the editor's TextLayout. updatePaint
 * builds the TextPaint and caches its ascent, and onDraw relies on both, so it runs in the
 * constructor and must run again before new values show. Dismiss callbacks from the editor trigger
 * a redraw, and touches are forwarded to the editor.
 */
package commons.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.adapter.CodeTextWatcher;
import zendelor.Scintilla;

public final class LineNumberView extends View implements Dismissible {
  public final ScintillaView editor;
  public final int gravity;
  public int backgroundColor;
  public TextPaint paint;
  public float ascent;
  public int marginWidth;
  public int textColor;

  public LineNumberView(Context context, ScintillaView editTextView, int gravity2) {
    super(context);
    super.setBackground(null);
    this.editor = editTextView;
    this.gravity = gravity2;
    editTextView.addOnDismissListener(this);
    this.marginWidth = editTextView.getLineNumberMarginWidth();
    updatePaint();
  }

  @Override
  public void onDismiss() {
    invalidate();
  }

  public void updatePaint() {
    long scintilla = editor.getScintilla();
    // Every value here is read at index 33 from the editor's native handle; the typeface arrives
    // as a name and is resolved through the CodeTextWatcher typefaces map.
    int backgroundColor = Scintilla.getCaretForeColorAt(33, scintilla);
    this.backgroundColor = backgroundColor;
    textColor = Scintilla.getMarkerBackColor(33, scintilla);
    String typefaceName = Scintilla.getStyleBackColor(33, scintilla);
    ArrayMap typefaceMap = (ArrayMap) CodeTextWatcher.getInstance(getContext()).typefaces;
    TextPaint paint = new TextPaint();
    this.paint = paint;

    Typeface typeface = (Typeface) typefaceMap.get(typefaceName);
    paint.setTypeface(typeface);
    int textSize = Scintilla.getCaretLineColor(33, scintilla);
    paint.setTextSize(textSize);
    ascent = paint.getFontMetrics().ascent;
  }

  @Override
  public void onDraw(Canvas canvas) {
    float x;
    float endX;
    int width = getWidth();
    int height = getHeight();
    boolean isRightGravity = gravity == 8388613;
    Paint textPaint = paint;
    ScintillaView editor = this.editor;
    TextLayout layout = editor.getLayout();
    int lineHeight = Scintilla.getMarginTypeAt(0, layout.layoutPtr);
    int scrollY = editor.getSciScrollY();
    canvas.save();
    textPaint.setColor(backgroundColor);
    canvas.drawRect(0, 0, width, height, textPaint);
    long layoutHandle = layout.layoutPtr;
    int startLine = NativeUtils.getLineFromLocation0(layoutHandle, 0.0f, scrollY);
    // The range runs one line past what fits in the height, capped at getCodePage minus one; e.g.
    // height 600, lineHeight 30 and startLine 100 give 121 unless the cap is lower.
    int endLine = Math.min((Scintilla.getCodePage(layoutHandle) - 1), (startLine + ((getHeight() / lineHeight) + 1)));
    if(isRightGravity){
      x=Float.valueOf(width);
      endX = 1;
    } else {
      x=0;
      endX = 1;
    }
    int ascentOffset = (int)ascent;
    textPaint.setColor(textColor);
    if(isRightGravity) {
      for(int i = startLine; i<=endLine; i++) {
        String lineText=String.valueOf(i+1);
        // Right-aligned with a one-pixel gap; the baseline is the line offset minus scroll minus
        // the negative ascent, e.g. offset 300, scrollY 280, ascent -12 gives 32.
        canvas.drawText(lineText,x-(textPaint.measureText(lineText)+endX),layout.getLineOffset(i)-scrollY-ascentOffset,textPaint);
      }
    } else { while(startLine<=endLine){
      canvas.drawText(String.valueOf(startLine + 1),1,(layout.getLineOffset(startLine)-scrollY)-ascentOffset,textPaint);
      startLine++;
      }
    }
    canvas.restore();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (gravity == Gravity.START) {
      // Only x changes before the event is passed to the editor.
      event.setLocation(editor.getRight(), event.getY());
    } else {
      event.setLocation(0.0f, event.getY());
    }
    return editor.onTouchEvent(event);
  }

}
