/*
 * Holds the four corner sizes of a shape, plus a shared corner of size zero.
 */
package app.ui.buttons;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public final class ShapeCorners {

   public static final CornerSize zeroCorner = new AbsoluteCornerSize(0.0F);
   public final CornerSize topLeft;
   public final CornerSize topRight;
   public final CornerSize bottomLeft;
   public final CornerSize bottomRight;


   /**
    * Arguments come in diagonal order (top-left, bottom-right, top-right, bottom-left), unlike the
    * field order; swapping them puts sizes on the wrong corners without any error.
    */
   public ShapeCorners(CornerSize topLeft, CornerSize bottomRight, CornerSize topRight, CornerSize bottomLeft) {
      this.topLeft = topLeft;
      this.topRight = topRight;
      this.bottomLeft = bottomLeft;
      this.bottomRight = bottomRight;
   }
}
