/*
 * Animates a zoom one frame at a time on the image view until the interpolated progress reaches 1.
 * Each frame turns the target scale into a factor relative to the current scale and applies it
 * around the focal point through setScaleAndPan.
 */
package app.photo;

import mathutil.Floats;

public final class ZoomAnimation implements Runnable {
   public final ZoomableView attacher;
   public final float focalX;
   public final float focalY;
   /**
    * Captured at construction, so any delay before the first frame counts toward the duration.
    */
   public final long startTime = System.currentTimeMillis();
   public final float startScale;
   public final float endScale;

   public ZoomAnimation(ZoomableView attacher, float startScale, float endScale, float focalX, float focalY) {
      this.attacher = attacher;
      this.focalX = focalX;
      this.focalY = focalY;
      this.startScale = startScale;
      this.endScale = endScale;
   }

   @Override
   public final void run() {
      ZoomableView attacher = this.attacher;
      // Elapsed time is a fraction of zoomDuration, capped at 1. For example, 50 ms of a 200 ms
      // duration gives 0.25.
      float progress = Math.min(1.0F, (System.currentTimeMillis() - this.startTime) * 1.0F / attacher.zoomDuration);
      float interpolation = attacher.interpolator.getInterpolation(progress);
      float startScale = this.startScale;
      // Dividing by the current scale turns the target into a relative factor. For example, a
      // target of 2.0 at a current scale of 1.6 gives 1.25.
      float deltaScale = Floats.blend(this.endScale, startScale, interpolation, startScale) / attacher.getScale();
      attacher.scaleHandler.setScaleAndPan(deltaScale, this.focalX, this.focalY, 0.0F, 0.0F);
      if (interpolation < 1.0F) {
         attacher.imageView.postOnAnimation(this);
      }

   }
}
