package app.ui.buttons;

import app.ui.shape.CornerSize;
import app.ui.shape.CornerTreatment;

public final class ShapeCorners {

   public static final CornerSize zeroCorner = new CornerSize(0.0F);
   public final CornerTreatment topLeft;
   public final CornerTreatment topRight;
   public final CornerTreatment bottomLeft;
   public final CornerTreatment bottomRight;


   /**
    * Parameter order is topLeft, bottomRight, topRight, bottomLeft, so callers must pass corners
    * in that order.
    */
   public ShapeCorners(CornerTreatment topLeft, CornerTreatment bottomRight, CornerTreatment topRight, CornerTreatment bottomLeft) {
      this.topLeft = topLeft;
      this.topRight = topRight;
      this.bottomLeft = bottomLeft;
      this.bottomRight = bottomRight;
   }
}
