/*
 * Orders the buttons of a toggle group: unchecked before checked, then unpressed before pressed,
 * then by position in the group, so buttons in equal states sort by child index.
 */
package app.ui.buttons;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ToggleButtonComparator implements Comparator {

   public final MaterialButtonToggleGroup toggleGroup;

   public ToggleButtonComparator(MaterialButtonToggleGroup toggleGroup) {
      this.toggleGroup = toggleGroup;
   }

   @Override
   public final int compare(Object first, Object second) {
      MaterialButton firstButton = (MaterialButton)first;
      MaterialButton secondButton = (MaterialButton)second;
      // Boolean order puts false first, so comparing a checked button with an unchecked one gives
      // a positive value.
      int result = Boolean.valueOf(firstButton.isChecked()).compareTo(Boolean.valueOf(secondButton.isChecked()));
      if (result != 0) {
         return result;
      } else {
         result = Boolean.valueOf(firstButton.isPressed()).compareTo(Boolean.valueOf(secondButton.isPressed()));
         // Two unchecked, unpressed buttons at child indexes 1 and 3 compare as negative, so index
         // 1 comes first.
         return result != 0 ? result : Integer.valueOf(this.toggleGroup.indexOfChild(firstButton)).compareTo(this.toggleGroup.indexOfChild(secondButton));
      }
   }
}
