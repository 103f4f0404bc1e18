/*
 * Keeps a TextPaint styled by a TextAppearance and the cached width and ascent of the last
 * measured text for a TextDrawableDelegate. setStyle applies a new appearance to the paint, marks
 * the cache dirty and tells the delegate about size and state changes. measure refills the cache
 * and clears the flag.
 */
package app.text;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;
import com.google.android.material.resources.TextAppearance;

import java.lang.ref.WeakReference;

public final class StyledText {
    public float textWidth;
    public float textHeight;
    public final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public final EditorView callback = new EditorView(0, this);
    public TextAppearance style;
    /**
     * A weak reference does not keep the delegate reachable; each use checks for null.
     */
    public WeakReference owner = new WeakReference(null);
    public boolean dirty = true;

    public final void measure(String text) {
        Paint paint = this.paint;
        // Null text measures as zero width and height.
        textWidth = text == null ? 0f : paint.measureText((CharSequence) text, 0, text.length());
        // Height is the font ascent only; ascent is negative, hence the absolute value.
        textHeight = text == null ? 0f : Math.abs(paint.getFontMetrics().ascent);
        dirty = false;
    }

    public final void setStyle(TextAppearance style, Context context) {
        // The same appearance instance does nothing; null still notifies the delegate but leaves
        // the paint as it was.
        if (this.style != style) {
            this.style = style;
            if (style != null) {
                // The owner's drawable state must be set between the two style passes so that
                // updateDrawState sees it.
                style.updateMeasureState(context, paint, callback);
                TextDrawableDelegate layout = (TextDrawableDelegate) owner.get();
                if (layout != null) paint.drawableState = layout.getState();
                style.updateDrawState(context, paint, callback);
                dirty = true;
            }

            // The delegate hears of every change of appearance so it can measure and redraw.
            TextDrawableDelegate layout = (TextDrawableDelegate) owner.get();
            if (layout != null) {
                layout.onTextSizeChange();
                layout.onStateChange(layout.getState());
            }
        }
    }

    public StyledText(TextDrawableDelegate layout) {
        owner = new WeakReference(layout);
    }
}
