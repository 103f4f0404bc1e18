/*
 * Constant state for MaterialShapeDrawable that holds its shape appearance, elevation overlay,
 * tinting, padding, transform and paint style settings. newDrawable builds a MaterialShapeDrawable
 * from this state object and marks it createdFromState. The copy constructor starts a second state
 * from the same values.
 */
package app.ui.shape;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import elevation.ElevationOverlayParams;

public class ShapeDrawableState extends Drawable.ConstantState {

    public ShapeAppearanceModel shapeAppearance;
    public ElevationOverlayParams elevationOverlay;
    public float elevation;

    public ColorStateList tint;
    public ColorStateList tintList;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public Rect padding;

    public int alpha;
    public float scaleX;
    public float scaleY;

    public float translationX;
    public float translationY;
    public int pivotX;
    public int pivotY;

    public int shadowRadius;

    public Paint.Style style;

    /**
     * Defaults: no tints or padding, SRC_IN tint mode, unit scale, full alpha of 255, no
     * translation, pivot or shadow, and FILL_AND_STROKE style; elevation is left at the Java
     * default of 0.
     */
    public ShapeDrawableState(ShapeAppearanceModel shapeAppearanceModel) {
        this.padding = null;
        this.tint = null;
        this.tintList = null;
        this.backgroundTint = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;

        scaleX = 1f;
        scaleY = 1f;
        alpha = 255;
        translationX = 0;
        translationY = 0;
        pivotX = 0;
        pivotY = 0;
        shadowRadius = 0;
        style = Paint.Style.FILL_AND_STROKE;

        this.shapeAppearance = shapeAppearanceModel;
        this.elevationOverlay = null;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(this);
        drawable.createdFromState = true;
        return drawable;
    }

    public ShapeDrawableState(ShapeDrawableState shapeDrawableState) {
        this.tintMode = PorterDuff.Mode.SRC_IN;

        scaleX = 1f;
        scaleY = 1f;
        alpha = 255;
        translationX = 0;
        translationY = 0;
        pivotX = 0;
        pivotY = 0;
        shadowRadius = 0;
        style = Paint.Style.FILL_AND_STROKE;

        // The appearance, the overlay and the colour lists are shared by reference with the source
        // state, so mutating one of them in place affects both states.
        this.shapeAppearance = shapeDrawableState.shapeAppearance;
        this.elevationOverlay = shapeDrawableState.elevationOverlay;
        this.elevation = shapeDrawableState.elevation;
        this.tint = shapeDrawableState.tint;
        this.tintList = shapeDrawableState.tintList;
        this.tintMode = shapeDrawableState.tintMode;
        this.backgroundTint = shapeDrawableState.backgroundTint;
        this.alpha = shapeDrawableState.alpha;
        this.scaleX = shapeDrawableState.scaleX;
        this.pivotY = shapeDrawableState.pivotY;
        this.scaleY = shapeDrawableState.scaleY;
        this.translationX = shapeDrawableState.translationX;
        this.translationY = shapeDrawableState.translationY;
        this.pivotX = shapeDrawableState.pivotX;
        this.shadowRadius = shapeDrawableState.shadowRadius;
        this.style = shapeDrawableState.style;

        // Only padding is copied into a new Rect, so changing one state's padding leaves the
        // other's alone; a null source padding stays null here.
        if (shapeDrawableState.padding != null) {
            this.padding = new Rect(shapeDrawableState.padding);
        }
    }
}
