/*
 * Immutable pair of an integer option value and its display label.
 */
package com.dratenex.hexedit.viewmodel;

public final class OptionItem {
   public final CharSequence label;
   public final int value;

   public OptionItem(int value, String label) {
      this.value = value;
      this.label = label;
   }
}
