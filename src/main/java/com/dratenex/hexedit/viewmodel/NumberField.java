/*
 * Text field model for a number that is read and written either as hex or as unsigned decimal,
 * depending on the hex flag. setText notifies bindings only when the text changes.
 */
package com.dratenex.hexedit.viewmodel;

import com.dratenex.openapi.hex.template.attrs.FormatUtils;

import androidx.databinding.BaseObservable;

public final class NumberField extends BaseObservable {
   public CharSequence initialText = "";
   public boolean hex;
   public CharSequence text;

   /**
    * text is null until setText or setValue runs, so it must be set before this is called.
    */
   public final long getValue() {
      long value;
      if (this.hex) {
         value = FormatUtils.parseUnsignedLong(this.text.toString(), 16);
      } else {
         value = FormatUtils.parseUnsignedLong(this.text.toString());
      }

      return value;
   }

   public final void setValue(long value) {
      if (this.hex) {
         if (value > Long.MAX_VALUE) {
            value = Long.MAX_VALUE;
         }

         // Long.toString with radix 16 keeps the sign, so -1 becomes "-1".
         this.setText(Long.toString(value, 16));
      } else {
         this.setText(FormatUtils.toUnsignedString(value));
      }

   }

   public final void setText(CharSequence text) {
      if (!text.equals(this.text)) {
         this.text = text;
         this.notifyPropertyChanged(169);
      }
   }
}
