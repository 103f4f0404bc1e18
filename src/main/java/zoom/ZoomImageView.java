/*
 * Ties an ImageView to a ZoomableView that handles zoom and pan. The view is built first, then the
 * attacher, and then the scale type is forced to MATRIX. Each new drawable makes the attacher
 * update.
 */
package zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.photo.ZoomableView;

/**
 * Image view that can be zoomed and panned: its attacher handles the touch gestures and keeps the
 * image matrix, so the scale type is MATRIX.
 */
public class ZoomImageView extends AppCompatImageView {
    public final ZoomableView attacher;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attacher = new ZoomableView(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    /** A new picture is fitted to the view again, unzoomed. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // AppCompatImageView's constructor can apply an src attribute through this method before
        // attacher is assigned, hence the null check.
        if (attacher != null) {
            attacher.update();
        }
    }
}
