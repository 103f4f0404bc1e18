/*
 * Gives a View a lasting transform of translation, rotation about X, Y and Z, pivot-centred scale
 * and alpha by attaching itself as a zero-length Animation that keeps its final state. getInstance
 * keeps one instance per view in a weak map. Callers set the public fields, and
 * applyTransformation rebuilds the matrix from them through applyTransform whenever the framework
 * asks. computeBounds maps the transformed view into parent coordinates, updateBounds stores that
 * area, and invalidateBounds repaints the union of the current and stored areas.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class Transform3dAnimation extends Animation {
    /**
     * True when Build.VERSION.SDK, parsed as an integer, is below 11; Integer.valueOf throws
     * NumberFormatException if that string is not a number.
     */
    public static final boolean isLegacySdk;
    /**
     * Weak keys let a view's entry go once the view is collected; each value reaches its view only
     * through a WeakReference, so it does not keep its own key alive.
     */
    public static final WeakHashMap animationCache;
    public final WeakReference viewRef;
    public final Camera camera;
    public float translationX;
    public float translationY;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float scaleX;
    public float scaleY;
    public boolean hasCustomPivot;
    public float pivotX;
    public float pivotY;
    public float alpha;
    public final RectF viewBounds;
    public final RectF tempBounds;
    public final Matrix matrix;

    public Transform3dAnimation(View view) {
        this.camera = new Camera();
        // Alpha and scale start at 1 and the rest at 0, so a new instance draws the view
        // unchanged.
        this.alpha = 1f;
        this.scaleX = 1f;
        this.scaleY = 1f;
        this.viewBounds = new RectF();
        this.tempBounds = new RectF();
        this.matrix = new Matrix();
        // Zero duration with fill-after leaves the last transformation in force after the
        // animation ends, so the field values keep showing.
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference(view);
    }

    public static Transform3dAnimation getInstance(View obj) {
        WeakHashMap cacheMap;
        Transform3dAnimation animationInstance;
        cacheMap = animationCache;
        animationInstance = (Transform3dAnimation) cacheMap.get(obj);
        // A cached instance is reused only while it is still the view's current animation; if the
        // view's animation was replaced or cleared, a new one is made and attached, starting again
        // from identity values.
        if (animationInstance == null || (animationInstance != obj.getAnimation())) {
            animationInstance = new Transform3dAnimation(obj);
            cacheMap.put(obj, animationInstance);
        }
        return animationInstance;
    }

    public final void computeBounds(RectF rect, View view) {
        rect.set(0f, 0f, view.getWidth(), view.getHeight());
        final Matrix mat = matrix;
        // The shared matrix is scratch space and is reset first, because applyTransform only
        // multiplies onto it when there is no rotation.
        mat.reset();
        applyTransform(view, mat);
        // For a 100x50 view at left 10, top 20, scaled 2x about its centre, (0,0,100,50) maps to
        // (-50,-25,150,75), and the offset moves it into parent coordinates as (-40,-5,160,95).
        mat.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());

        float right = rect.right;
        float left = rect.left;
        // Keeps left <= right and top <= bottom for the union and rounding that callers do.
        if (right < left) {
            rect.right = left;
            rect.left = right;
        }
        float bottom = rect.bottom;
        float top = rect.top;
        if (bottom < top) {
            rect.top = bottom;
            rect.bottom = top;
        }
    }

    @Override
    public final void applyTransformation(float f, Transformation transformation) {
        // The interpolated time is unused: each frame applies the current field values, and once
        // the view is collected nothing is written.
        View view = (View) viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            applyTransform(view, transformation.getMatrix());
        }
    }

    public final void invalidateBounds() {
        View view = (View) viewRef.get();
        // Without a parent there is no area to repaint, so the call does nothing.
        if (!(view == null || view.getParent() == null)) {
            RectF rect = tempBounds;
            computeBounds(rect, view);
            // include the previously stored bounds so the old area is redrawn too
            rect.union(viewBounds);
            ((View) view.getParent()).invalidate(
                    (int) Math.floor(rect.left),
                    (int) Math.floor(rect.top),
                    (int) Math.ceil(rect.right),
                    (int) Math.ceil(rect.bottom));
        }
    }

    /**
     * Records the current transformed area so the next invalidateBounds also repaints it; until
     * this first runs, viewBounds is an empty rectangle, which union ignores.
     */
    public final void updateBounds() {
        View view = (View) viewRef.get();
        if (view != null) {
            computeBounds(viewBounds, view);
        }
    }

    /**
     * Applies rotation, then scale, then translation. With a rotation the camera's matrix
     * overwrites whatever the given matrix held; otherwise the steps multiply onto it, so a caller
     * should pass an identity matrix, as computeBounds does.
     */
    public final void applyTransform(View view, Matrix matrix) {
        float width = view.getWidth();
        float height = view.getHeight();

        // Without a custom pivot the view's centre is used, for example (50,25) for a 100x50 view.
        float pivotX = hasCustomPivot ? this.pivotX : width / 2.0f;
        float pivotY = hasCustomPivot ? this.pivotY : height / 2.0f;

        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if (!(rotationX == 0f && rotationY == 0f && rotationZ == 0f)) {
            final Camera camera = this.camera;
            // save and restore keep these rotations from piling up in the camera across calls.
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the pivot to the origin before the rotation and back after it makes the view
            // turn about the pivot rather than its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        boolean hasScaling = (scaleX != 1f || scaleY != 1f);
        if (hasScaling) {
            // Scaling about the origin moves the pivot. The following translation, (s*w - w) *
            // -(px / w), equals -(s - 1) * px and puts the pivot back; for w 100, px 50 and s 2 it
            // is -50.
            matrix.postScale(this.scaleX, this.scaleY);
            matrix.postTranslate((scaleX * width - width) * -(pivotX / width), (scaleY * height - height) * -(pivotY / height));
        }
        // Translation comes last, so it is in parent pixels and is neither scaled nor rotated.
        matrix.postTranslate(translationX, translationY);
    }

    static {
        boolean legacy;
        legacy = Integer.valueOf(Build.VERSION.SDK) < 11;

        isLegacySdk = legacy;
        animationCache = new WeakHashMap();
    }
}
