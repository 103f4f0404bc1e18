/*
 * Attaches to an ImageView as its touch and layout listener and drives its image matrix. onTouch
 * handles dragging, velocity tracking and the spring back below minScale itself, then feeds every
 * event to the scale and gesture detectors; pinches reach onScale, and double taps reach
 * ImageTapListener. Every change edits suppMatrix, after which applyMatrix clamps it with
 * checkBounds and sets baseMatrix followed by suppMatrix on the view. update rebuilds baseMatrix
 * from the drawable and the view size and must run again whenever either changes; onLayoutChange
 * does this for size changes.
 */
package app.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import aterm.terminal.FlingRunnable;
import aterm.terminal.TouchGestureListener;

/**
 * Makes an ImageView zoomable: pinch and double tap scale the image, a drag pans it and a fling
 * keeps it moving. The image is fitted centred (baseMatrix); suppMatrix holds the user's scale
 * and pan on top of it, kept inside the view's bounds.
 */
public class ZoomableView implements View.OnTouchListener, View.OnLayoutChangeListener,
        ScaleGestureDetector.OnScaleGestureListener
{
    public final ImageView imageView;
    // the same ImageView, under the names FlingRunnable and TouchGestureListener use
    public final View view;
    public final View targetView;

    /**
     * Fits the drawable into the view; only update rebuilds it.
     */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    // the same matrix as suppMatrix, under the name FlingRunnable uses
    public final Matrix mDrawMatrix = suppMatrix;
    /**
     * Scratch result of getDrawMatrix, overwritten on every call, so a caller that wants to keep
     * it must copy it.
     */
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale, reused so that no array is allocated on each touch event.
     */
    public final float[] values = new float[9];

    /**
     * setScale rejects values outside minScale to maxScale, and onTouch springs back to minScale
     * when a gesture ends below it.
     */
    public float minScale = 1.0f;
    public float midScale = 1.75f;
    public float maxScale = 3.0f;
    public int zoomDuration = 200;
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public final ImageAdapterHost scaleHandler = new ImageAdapterHost(this);

    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public OnTapListener tapListener;

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public final float touchSlop;
    public final float minVelocity;
    public VelocityTracker velocityTracker;
    /**
     * The fling in progress, or null; every new touch down cancels it.
     */
    public FlingRunnable flingRunnable;
    /**
     * The point the last drag step was applied from; until the slop is crossed it stays at the
     * down point.
     */
    public float lastX;
    public float lastY;
    public boolean dragging;

    public ZoomableView(ImageView imageView)
    {
        this.imageView = imageView;
        this.view = imageView;
        this.targetView = imageView;
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // The image matrix that applyMatrix sets only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new TouchGestureListener(2, this));
        gestureDetector.setOnDoubleTapListener(new ImageTapListener(this));
        scaleDetector = new ScaleGestureDetector(context, this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minVelocity = configuration.getScaledMinimumFlingVelocity();
        // The view may not be laid out yet, in which case baseMatrix stays identity until a layout
        // change calls update again.
        update();
    }

    public float getScale()
    {
        suppMatrix.getValues(values);
        // The scale is the length of the x column, the square root of scaleX squared plus skewY
        // squared; for a plain 2x scale, MSCALE_X is 2, MSKEW_Y is 0 and the result is 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate)
    {
        // The range is inclusive; with the defaults of 1 to 3, a scale of 3.5 throws.
        if (scale < minScale || scale > maxScale)
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        if (animate)
        {
            imageView.post(new ZoomAnimation(this, getScale(), scale, focalX, focalY));
        } else
        {
            // setScale replaces suppMatrix, so any pan is dropped, and checkBounds then centres or
            // clamps the result.
            suppMatrix.setScale(scale, scale, focalX, focalY);
            applyMatrix();
        }
    }

    public Matrix getDrawMatrix()
    {
        // The base matrix comes first and suppMatrix is post-concatenated, so the user's scale and
        // pan act in view coordinates on the already fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Moves suppMatrix so the image fills the view where it is large enough and is centred where
     * it is smaller. Returns false when there is no image.
     */
    public boolean checkBounds()
    {
        Drawable d = imageView.getDrawable();
        if (d == null)
            return false;
        // The image's bounds are mapped into view coordinates to measure how far the image sits
        // from the padded content area.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float deltaX;
        float deltaY;
        // Example for a short image: viewHeight 800, mapped height 500 and top 40 give deltaY =
        // 150 - 40 = 110, which centres it; a tall image is only pulled back when one of its edges
        // has come inside the view.
        if (rect.height() <= viewHeight)
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        else if (rect.top > 0)
            deltaY = -rect.top;
        else if (rect.bottom < viewHeight)
            deltaY = viewHeight - rect.bottom;
        else
            deltaY = 0;
        if (rect.width() <= viewWidth)
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        else if (rect.left > 0)
            deltaX = -rect.left;
        else if (rect.right < viewWidth)
            deltaX = viewWidth - rect.right;
        else
            deltaX = 0;
        // The correction goes into suppMatrix, so it persists, and later drags start from the
        // clamped position.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    public void applyMatrix()
    {
        // Without a drawable nothing is set, and the view keeps its previous matrix.
        if (checkBounds())
            imageView.setImageMatrix(getDrawMatrix());
    }

    public void applyTransform()
    {
        applyMatrix();
    }

    /**
     * Fits the image centred in the view and drops the user's scale and pan; call it when the
     * drawable changes.
     */
    public void update()
    {
        Drawable d = imageView.getDrawable();
        // Both matrices are reset even without a drawable, so clearing the image also drops the
        // old zoom.
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null)
        {
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // This is skipped while the view has no size or the drawable has no intrinsic size,
            // leaving baseMatrix as identity; for example, a 400x200 image in a 1000x1000 view
            // scales by 2.5 to 1000x500 and is moved 250 down to centre it.
            if (w > 0 && h > 0 && viewWidth > 0 && viewHeight > 0)
                baseMatrix.setRectToRect(new RectF(0, 0, w, h), new RectF(0, 0, viewWidth, viewHeight),
                        Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Only a real change of bounds rebuilds the matrices, because update also drops the user's
        // zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
            update();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float factor = detector.getScaleFactor();
        // Skips NaN or infinite factors from the detector so that they never reach scaleHandler.
        if (Float.isNaN(factor) || Float.isInfinite(factor))
            return false;
        scaleHandler.setScaleAndPan(factor, detector.getFocusX(), detector.getFocusY(), 0.0f, 0.0f);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Returning true lets the detector go on to report onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev)
    {
        // Without an image the event is left to the view's other handlers.
        if (imageView.getDrawable() == null)
            return false;
        boolean handled = false;
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Asks the parent not to intercept, so a scrolling parent does not take the
                // gesture away while the image is dragged or pinched.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // A new touch stops any running fling, so the finger takes over from the current
                // position.
                cancelFling();
                // One tracker is obtained per gesture and recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null)
                    velocityTracker.addMovement(ev);
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                if (!dragging)
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                // A second finger or an active pinch stops panning and leaves the movement to the
                // scale detector.
                if (dragging && !scaleDetector.isInProgress() && ev.getPointerCount() == 1)
                {
                    suppMatrix.postTranslate(dx, dy);
                    applyMatrix();
                }
                if (dragging)
                {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity only matters for a single-finger drag that actually moved past the
                // slop.
                if (dragging && velocityTracker != null && ev.getPointerCount() == 1)
                {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    // The velocities are negated because the fling scroller counts the image's
                    // offset from the view's left and top; a rightward swipe moves the image
                    // right, which lowers that offset.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minVelocity)
                        fling((int) -vx, (int) -vy);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Runs for both up and cancel through the fall-through, so the tracker is always
                // recycled.
                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Zoomed out below the minimum: spring back to it around the image's centre.
                if (getScale() < minScale)
                {
                    RectF rect = new RectF();
                    Drawable d = imageView.getDrawable();
                    rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    getDrawMatrix().mapRect(rect);
                    // Animates from the current scale up to minScale around the image's centre, so
                    // the image grows in place.
                    v.post(new ZoomAnimation(this, getScale(), minScale, rect.centerX(), rect.centerY()));
                    handled = true;
                }
                break;
        }
        // Both detectors see every event, including the down, whatever was handled above.
        handled |= scaleDetector.onTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        // Reporting a drag as handled keeps the rest of the gesture coming to this listener.
        return handled || dragging;
    }

    public void cancelFling()
    {
        // forceFinished stops the scroller where it is, and the field is cleared so that a later
        // fling starts a new runnable.
        if (flingRunnable != null)
        {
            ((OverScroller) flingRunnable.scroller).forceFinished(true);
            flingRunnable = null;
        }
    }

    /**
     * Starts a FlingRunnable from where the image is now; its scroller positions are the
     * image's offset from the view's top left, clamped so the image stays in view.
     */
    public void fling(int velocityX, int velocityY)
    {
        Drawable d = imageView.getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Example: a 2000 px wide image whose left edge is at -300 in a 1000 px view starts at 300
        // with a range of 0 to 1000.
        int startX = Math.round(-rect.left);
        int startY = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
        int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
        // An image that fits both ways has nothing to scroll, so no runnable is started.
        if (maxX == 0 && maxY == 0)
            return;
        FlingRunnable runnable = new FlingRunnable(this, imageView.getContext());
        // The runnable's state and lastY are seeded with the start position.
        runnable.state = startX;
        runnable.lastY = startY;
        ((OverScroller) runnable.scroller).fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
        flingRunnable = runnable;
        // Posting runs the fling on the view's thread, and flingRunnable keeps the runnable so
        // that cancelFling can stop it.
        imageView.post(runnable);
    }
}
