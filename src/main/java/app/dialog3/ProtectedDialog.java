/*
 * An AlertDialog subclass whose dismiss runs in native code; loading the class calls
 * NativeUtil.classesInit0(1) once.
 */
package app.dialog3;

import androidx.appcompat.app.AlertDialog;

import com.dratenex.protect.NativeUtil;

public final class ProtectedDialog extends AlertDialog {
  protected ProtectedDialog() {
    super(null, 0);
  }

  @Override
  public native void dismiss();

  static {
    NativeUtil.classesInit0(1);
  }
}
