/*
 * Forwards dialog results to a ResultListener: a yes/no answer as a boolean, and three option
 * choices packed into one OptionFlags.
 */
package app.storage.access;

import listeners.ResultListener;

import app.operation.OptionFlags;

import app.dialog4.BooleanCallback;

public final class UmountSessionState implements BooleanCallback {
   public final int kind;
   public final ResultListener target;

   public UmountSessionState(ResultListener target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onConfirm(boolean confirmed) {
      this.target.onResult(confirmed);
   }

   public void onFlagsResult(boolean first, boolean second, boolean third) {
      OptionFlags flags;
      // All kinds, unknown ones included, build the same OptionFlags from the three values in
      // their given order and deliver it.
      switch (this.kind) {
         case 0:
            flags = new OptionFlags(first, second, third);
            this.target.onResult(flags);
            break;
         case 1:
         default:
            flags = new OptionFlags(first, second, third);
            this.target.onResult(flags);
            break;
         case 2:
            flags = new OptionFlags(first, second, third);
            this.target.onResult(flags);
      }

   }
}
