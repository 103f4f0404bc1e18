/*
 * In w, the controller is reset at interpolation times angle with angles 180 and 90, then a line
 * goes to (interpolation times angle, 0), since sin 90° is 1 and sin 0° is 0; angle 10 at
 * interpolation 0.5 gives (5, 0).
 */
package app.ui.shape;

public final class TriangleEdgeTreatment extends com.bumptech.glide.c_2 {
    public TriangleEdgeTreatment() {
    }

    @Override
    public final void w(SelectionController selectionController, float angle, float interpolation) {
        selectionController.reset(interpolation * angle, 180.0F, 90.0F);
        double xOffset = Math.sin((double) Math.toRadians(90.0F)) * (double) interpolation * (double) angle;
        double yOffset = Math.sin((double) Math.toRadians(0.0F)) * (double) interpolation * (double) angle;
        selectionController.lineTo((float) xOffset, (float) yOffset);
    }
}
