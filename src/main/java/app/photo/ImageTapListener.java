/*
 * Handles double and single taps on a zoomable image. A double tap toggles the zoom between just
 * above midScale and minScale, centered on the tap point. A single tap runs the click listener,
 * toggles the viewer's controls and reports whether the tap landed on the drawn image.
 */
package app.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import imageviewer.ImageViewerFragment;
import app.ui.ActionHandler;

public final class ImageTapListener implements GestureDetector.OnDoubleTapListener {
   public final ZoomableView attacher;

   public ImageTapListener(ZoomableView attacher) {
      this.attacher = attacher;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      ZoomableView attacher = this.attacher;
      try {
         float scale = attacher.getScale();
         float x = event.getX();
         float y = event.getY();
         float midScale = attacher.midScale;
         // Below midScale the target sits just above midScale, so a later double tap at that scale
         // takes the other branch back to minScale. An out-of-range index during scaling is
         // swallowed, and the tap still counts as handled.
         if (scale < midScale) {
            attacher.setScale(midScale + 0.0001F, x, y, true);
         } else {
            attacher.setScale(attacher.minScale, x, y, true);
         }
      } catch (ArrayIndexOutOfBoundsException e) {
      }
      return true;
   }

   @Override
   public final boolean onDoubleTapEvent(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent e) {
      ZoomableView attacher = this.attacher;
      ImageView imageView = attacher.imageView;
      View.OnClickListener clickListener = attacher.clickListener;
      if (clickListener != null) {
         clickListener.onClick(imageView);
      }

      // The drawable's intrinsic bounds are mapped through the current draw matrix to get the
      // on-screen image rectangle. It stays null without a drawable, so such taps return false.
      attacher.checkBounds();
      Matrix matrix = attacher.getDrawMatrix();
      RectF displayRect = attacher.displayRect;
      Drawable drawable = imageView.getDrawable();
      if (drawable != null) {
         displayRect.set(0.0F, 0.0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
         matrix.mapRect(displayRect);
      } else {
         displayRect = null;
      }

      float x = e.getX();
      float y = e.getY();
      OnTapListener tapListener = attacher.tapListener;
      if (tapListener != null) {
         ((ImageViewerFragment) ((ActionHandler) tapListener).target).toggleControls();
      }

      // Returns true only when the tap lies inside the mapped image rectangle.
      if (displayRect != null && displayRect.contains(x, y)) {
         displayRect.width();
         displayRect.height();
         return true;
      }
      return false;
   }
}
