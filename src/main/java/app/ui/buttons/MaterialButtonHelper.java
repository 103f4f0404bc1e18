/*
 * Builds and updates a button's background as a ripple over an inset, two-layer shape stack,
 * keeping shape, stroke, insets and padding in step with the fields here. updateBackground creates
 * the stack: a surface shape at layer 0 and the tinted background shape at layer 1, wrapped in an
 * InsetDrawable that is the ripple's content, plus a separate mask shape. The getters find those
 * drawables again by layer index, so setShapeAppearance, updatePadding and updateTintColors act on
 * the current stack. Before updateBackground has run the getters return null, and those methods
 * only change fields.
 */
package app.ui.buttons;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import in.mfile.R;

import app.ui.shape.MaterialShapeDrawable;
import app.ui.shape.ShapeAppearanceModel;
import app.ui.shape.ShapeDrawableState;
import app.ui.shape.ShapeLayer;

import app.support.ManifestDecoder;

import graphics.DrawableCompat;

import color.ColorStateListCompat;

import viewcompat.ViewStateCache;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
   public final MaterialButton button;
   public ShapeAppearanceModel shapeAppearance;
   public int insetLeft;
   public int insetRight;
   public int insetTop;
   public int insetBottom;
   public int cornerRadius;
   public ColorStateList strokeColor;
   public int strokeWidth;
   public ColorStateList backgroundTint;
   public PorterDuff.Mode backgroundTintMode;
   public ColorStateList rippleColor;
   public RippleDrawable rippleDrawable;
   public int elevation;
   public MaterialShapeDrawable maskDrawable;
   /**
    * When set, the surface layer's color list comes from the theme's colorSurface; otherwise it is
    * 0.
    */
   public boolean useElevationOverlay = false;
   /**
    * When true, updatePadding leaves the current background as it is instead of rebuilding it.
    */
   public boolean isStyleApplied = false;
   public boolean isRippleEnabled = false;
   public boolean isClickable = true;
   public boolean hasCheckedState;

   public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearance) {
      this.button = button;
      this.shapeAppearance = shapeAppearance;
   }

   public final ShapeLayer getInnerShapeDrawable() {
      // With the ripple that updateBackground builds (content plus mask, two layers), this returns
      // layer 1, the mask; layer 2 is used only when a third layer exists.
      if (this.rippleDrawable != null && this.rippleDrawable.getNumberOfLayers() > 1) {
         return this.rippleDrawable.getNumberOfLayers() > 2 ? (ShapeLayer)this.rippleDrawable.getDrawable(2) : (ShapeLayer)this.rippleDrawable.getDrawable(1);
      } else {
         return null;
      }
   }

   // Layer 0 of the inset layer list is the surface, layer 1 the background.
   public final MaterialShapeDrawable getShapeDrawable(boolean surface) {
      // The ripple's layer 0 is the InsetDrawable; unwrapping it gives the two-shape layer list.
      if (this.rippleDrawable != null && this.rippleDrawable.getNumberOfLayers() > 0) {
         LayerDrawable layers = (LayerDrawable)((InsetDrawable)this.rippleDrawable.getDrawable(0)).getDrawable();
         return (MaterialShapeDrawable)layers.getDrawable(surface ? 0 : 1);
      } else {
         return null;
      }
   }

   /**
    * Stores the model for later rebuilds and pushes it into each drawable that exists; missing
    * ones are skipped.
    */
   public final void setShapeAppearance(ShapeAppearanceModel model) {
      this.shapeAppearance = model;
      if (getShapeDrawable(false) != null) {
         this.getShapeDrawable(false).setShapeAppearanceModel(model);
      }

      if (getShapeDrawable(true) != null) {
         this.getShapeDrawable(true).setShapeAppearanceModel(model);
      }

      if (this.getInnerShapeDrawable() != null) {
         this.getInnerShapeDrawable().setShapeAppearanceModel(model);
      }
   }

   /**
    * If insetTop goes from 6 to 10 while the top padding is 12, the new top padding is 16, so the
    * content keeps its place inside the inset background.
    */
   public final void updatePadding(int top, int bottom) {
      WeakHashMap cache = ViewStateCache.cache;
      MaterialButton view = this.button;
      int paddingStart = view.getPaddingStart();
      int paddingTop = view.getPaddingTop();
      int paddingEnd = view.getPaddingEnd();
      int paddingBottom = view.getPaddingBottom();
      int oldTop = this.insetTop;
      int oldBottom = this.insetBottom;
      this.insetBottom = bottom;
      this.insetTop = top;
      // The rebuild comes after the fields are updated, so the new InsetDrawable uses the new
      // insets.
      if (!this.isStyleApplied) {
         this.updateBackground();
      }

      // Shift the vertical padding by how much the insets changed.
      view.setPaddingRelative(paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
   }

   public final void updateBackground() {
      MaterialShapeDrawable background = new MaterialShapeDrawable(this.shapeAppearance);
      MaterialButton view = this.button;
      background.initElevationOverlay(view.getContext());
      // A null backgroundTintMode keeps the drawable's default mode.
      DrawableCompat.setTintList(background, this.backgroundTint);
      PorterDuff.Mode tintMode = this.backgroundTintMode;
      if (tintMode != null) {
         DrawableCompat.setTintMode(background, tintMode);
      }

      float width = (float)this.strokeWidth;
      ColorStateList color = this.strokeColor;
      // The stroke color is stored in the state's tintList field, and onStateChange runs only when
      // it is a different object, so the same list is not applied twice.
      background.state.strokeWidth = width;
      background.invalidateSelf();
      ShapeDrawableState state = background.state;
      if (state.tintList != color) {
         state.tintList = color;
         background.onStateChange(background.getState());
      }

      MaterialShapeDrawable surface = new MaterialShapeDrawable(this.shapeAppearance);
      // The surface layer is tinted transparent; its state color list is colorSurface only when
      // useElevationOverlay is set.
      surface.setTint(0);
      width = (float)this.strokeWidth;
      int surfaceColor = useElevationOverlay ? ManifestDecoder.resolveViewColorAttr(view, in.mfile.R.attr.colorSurface) : 0;
      ShapeDrawableState surfaceState = surface.state;
      surfaceState.strokeWidth = width;
      surface.invalidateSelf();
      ColorStateList surfaceTint = ColorStateList.valueOf(surfaceColor);
      state = surface.state;
      if (state.tintList != surfaceTint) {
         state.tintList = surfaceTint;
         surface.onStateChange(surface.getState());
      }

      // The mask gets its own shape so the ripple follows the button outline; it is kept in
      // maskDrawable.
      DrawableCompat.setTint(this.maskDrawable = new MaterialShapeDrawable(this.shapeAppearance), -1);
      ColorStateList rippleTint = ColorStateListCompat.sanitizeRippleColor(this.rippleColor);
      Drawable[] layers = new Drawable[]{surface, background};
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      int left = this.insetLeft;
      int top = this.insetTop;
      int right = this.insetRight;
      int bottom = this.insetBottom;
      MaterialShapeDrawable mask = this.maskDrawable;
      // The insets shrink the visible shapes inside the view bounds, and updatePadding makes up
      // for them in the padding.
      InsetDrawable inset = new InsetDrawable(layerDrawable, left, top, right, bottom);
      this.rippleDrawable = new RippleDrawable(rippleTint, inset, mask);
      view.setInternalBackground(this.rippleDrawable);
      // Layer 1, the background, gets the configured elevation and the button's current drawable
      // state right after the new ripple is installed.
      MaterialShapeDrawable shapeDrawable = this.getShapeDrawable(false);
      if (shapeDrawable != null) {
         shapeDrawable.setElevation(this.elevation);
         shapeDrawable.setState(view.getDrawableState());
      }

   }

   /**
    * Reapplies stroke width and colors to the existing layers without rebuilding; the surface is
    * updated only when the background exists, and nothing happens before updateBackground.
    */
   public final void updateTintColors() {
      MaterialShapeDrawable background = this.getShapeDrawable(false);
      MaterialShapeDrawable surface = this.getShapeDrawable(true);
      int surfaceColor = 0;
      if (background != null) {
         float width = (float)this.strokeWidth;
         ColorStateList color = this.strokeColor;
         ShapeDrawableState backgroundState = background.state;
         backgroundState.strokeWidth = width;
         background.invalidateSelf();
         ShapeDrawableState state = background.state;
         if (state.tintList != color) {
            state.tintList = color;
            background.onStateChange(background.getState());
         }

         if (surface != null) {
            width = (float)this.strokeWidth;
            surfaceColor = useElevationOverlay ? ManifestDecoder.resolveViewColorAttr(this.button, in.mfile.R.attr.colorSurface) : 0;
            ShapeDrawableState surfaceState = surface.state;
            surfaceState.strokeWidth = width;
            surface.invalidateSelf();
            ColorStateList surfaceTint = ColorStateList.valueOf(surfaceColor);
            state = surface.state;
            if (state.tintList != surfaceTint) {
               state.tintList = surfaceTint;
               surface.onStateChange(surface.getState());
            }
         }
      }

   }
}
